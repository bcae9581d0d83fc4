package com.lanroto.xa;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.xa.objectmodel.fragment.FragFactoryInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Execution context for XA scripts. It adds script location, session, encoding, resource streams,
 * locale and a fragment factory to the base context.
 */
public interface XAContextInterface extends ContextInterface {

	/**
	 * Sets the provider of the root path relative to which the script file is located.
	 *
	 * @param rootPathProvider
	 */
	void setRootPathProvider(RootPathProviderInterface rootPathProvider);

	/**
	 * Sets the path to the directory of the current XA file.
	 * 
	 * @param path the path to the directory of the current XA file
	 */
	void setScriptPath(String path);
	
	/**
	 * Gets the path to the directory of the current XA file.
     *
     * @see {@link setScriptPath(String)}
	 *
	 * @return the path to the directory of the current XA file
	 */
	String getScriptPath();

	/**
	 * Returns the Session ESRunObject for this context.
	 * @param create If true the ESRunObject will be created if necessary.
	 * @return The ESRunObject holding the session
	 */
	ESRunObject createSession(boolean create);

	/**
	 * Declared with no documentation; what the returned path points at is left to each
	 * implementation.
	 */
	String getDocumentRoot();

	/**
	 * Get the encoding of the XA source file.
	 *
	 * @return Encoding name
	 */
	String getEncoding();

	/**
	 * Retrieves the character set for a fragment.
	 *
	 * @param encodingName
	 * @return <code>String</code> containing the name of the character set.
	 */
	String getEncodingConversion(String encodingName);

	/**
	 * Transforms a virtual name into a real path name.
	 *
	 * @param name virtual path component
	 *
	 * @return local real path component
	 */
	String getResourceAsRealPath(String name);

	/**
	 * Returns a input stream for reading a resource
	 *
	 * @param virtualResourceName url for resource
	 *
	 * @return input stream for reading
	 */
	InputStream getResourceAsInputStream(String virtualResourceName) throws Exception;

	/**
	 * Returns a output stream for writing a resource
	 *
	 * @param virtualResourceName url for resource
	 *
	 * @return output stream for writing
	 */
	OutputStream getResourceAsOutputStream(String virtualResourceName) throws Exception;

	/**
	 * Gets the Fragment factory for this execution context.
	 *
	 * @return FragFactoryInterface - object to build Fragments.
	 */
	public FragFactoryInterface getFragmentFactory();

	/**
	 * Sets the Fragment factory for this execution context.
	 *
	 * @param factory FragFactoryInterface - object to build Fragments.
	 */
	public void setFragmentFactory(FragFactoryInterface factory);

	/**
	 * Locale for this context; setLocale replaces the value getLocale returns.
	 */
	public Locale getLocale();
	public void setLocale(Locale newLocale);

	/**
	 * Write counterpart of getEncoding().
	 */
	public void setEncoding(String encodingName);

}
