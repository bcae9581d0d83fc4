/*
 * Wraps one JAXP Transformer as a script object whose transformFile, transformString and
 * transformURL functions all feed a synchronized transformSource that writes the result into a
 * string. The object is also the transformer's ErrorListener and URIResolver: listener callbacks
 * append to the "error" property and set the error flag, which makes transformSource return false
 * even when transform() returns normally, while the resolver refuses every lookup. Each public
 * transform call first deletes the previous error, so the property describes only the latest call.
 * Callers get a string object on success and a false object on failure.
 */
package com.lanroto.xa.objectmodel.xmltemplate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.NoneModifyingBaseESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLTransformObject extends NoneModifyingBaseESObject implements ErrorListener, URIResolver
{
	public final static String ClassName = "XMLTransform";
	private final static String ERROR = "error";
	private final static String INSUFFICIENT_PARAMS = "Insufficient number of parameters.";
	private final static String MISSING_TRANSFORM = "No tranform available";
	private final static String UNABLE_TO_RESOLVE_FILE = "Unable to resolve parameter to file.";
	private final static String UNABLE_TO_OPEN_SOURCE = "Failed to get resource as stream";
	protected Transformer transform;
	/**
	 * Set by addToError and cleared at the start of each transformSource; warning puts back its
	 * previous value.
	 */
	protected boolean error = false;

	public XMLTransformObject(ContextInterface ci)
	{
		this(null, ci);
	}

	/**
	* Creates XMLTransformObject
	* @param transformer the transformer to use fo this object
	* @param ci Context interface
	*/
	public XMLTransformObject(Transformer transformer, ContextInterface ci)
	{
		super(ci);

		type = OBJECT;
		setEsClass(XMLTransformObject.ClassName);
		setEsPrototype(ci.getPrototype("Object"));

		// Functions are registered before the transformer is stored, so they exist even when the
		// transformer is null.
		scriptFunctions();

		setTransform(transformer);
		if (transformer != null)
		{
			// Routes the transformer's error reports to this object instead of the default
			// listener.
			transformer.setErrorListener(this);
		}
	}

	public void addToError(Exception ex, ContextInterface ci)
	{
		addToError(ex.getMessage(), ci);
	}

	/**
	 * Appends to an existing error string rather than replacing it, e.g. existing " Error: A" plus
	 * " FatalError: B" gives " Error: A FatalError: B"; when get throws NoSuchFieldException the
	 * property is created. If the string conversion fails, the message is dropped but the flag
	 * stays set.
	 */
	public void addToError(String message, ContextInterface ci)
	{
		error = true;
		try
		{
			ESRunObject sr = get(ERROR);
			try
			{
				((ESObjectValueInterface)sr).setStringValue(toString(sr)+message);
			}
			catch(ESConversionException ex1)
			{
			}
		}
		catch(NoSuchFieldException ex2)
		{
			put(ERROR, ci.newStringPrimitive(message));
		}
	}

	/**
	 * The listener interface passes no context, so the object's stored context is used.
	 */
	public void error(TransformerException tex)
	{
		addToError(" Error: "+tex.toString(), context);
	}

	public void fatalError(TransformerException tex)
	{
		addToError(" FatalError: "+tex.toString(), context);
	}

	/**
	* get the transformer from this object
	* @return Transformerer associated with this object
	*/
	public Transformer getTransform()
	{
		return transform;
	}

	/**
	 * Makes each built-in read-only, non-enumerable and non-deletable, so scripts cannot overwrite
	 * or remove the transform functions.
	 */
	protected void putBuiltIn(String name, ESRunObject obj)
	{
		super.put(name, obj);
		ESProperty prop = (ESProperty)localGet(name);
		prop.setReadOnly(true);
		prop.setDontEnum(true);
		prop.setDontDelete(true);
		prop.setReturnCopy(true);
	}

	/**
	 * Every lookup made during a transform, such as a document() or include href, fails here after
	 * printing to standard output.
	 */
	public Source resolve(String href, String base)
		throws TransformerException
	{
		System.out.println("resolve: href:"+href+" base:"+base);
		throw new TransformerException("no resovle - got hang over");
	}

	/**
	* Constructs XMLTransformObject scipt functions
	*/
	protected void scriptFunctions()
	{
		putBuiltIn("transformFile", new TransformFileFunction(this, 1));
		putBuiltIn("transformString", new TransformStringFunction(this, 1));
		putBuiltIn("transformURL", new TransformURLFunction(this, 1));
	}

	public void setTransform(Transformer transform)
	{
		this.transform = transform;
	}

	/**
	 * Resolves the path against the script path and reads the resource through the context, like
	 * the template constructor; the stream is closed after transformSource returns.
	 */
	public ESRunObject transformFile(ESRunObject[] objects, ContextInterface ci)
	{
		delete(ERROR);
		ESRunObject result = null;
		if (objects.length >= 1)
		{
			String url = UriPathResolver.ResolveUriPath(toString(objects[0]), ((XAContextInterface)ci).getScriptPath());
			if (url != null)
			{
				InputStream is = null;
				try
				{
					is = ((XAContextInterface)ci).getResourceAsInputStream(url);
					if (is != null)
					{
						result = transformSource(new StreamSource(is), ci);
					}
					else
					{
						throw new Exception(UNABLE_TO_OPEN_SOURCE);
					}
				}
				catch(Exception ex)
				{
					// Open failures replace the error text, and result stays null, so false is
					// returned.
					put(ERROR, ci.newStringPrimitive(ex.getMessage()));
				}
				finally
				{
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch(Exception ex2)
						{
						}
						is = null;
					}
				}
			}
			else
			{
				put(ERROR, ci.newStringPrimitive(UNABLE_TO_RESOLVE_FILE));
			}
		}
		else
		{
			put(ERROR, ci.newStringPrimitive(INSUFFICIENT_PARAMS));
		}
		if (result == null)
		{
			result = new ESObject(false, false, ci);
		}

		return result;
	}

	/**
	* Runs the transformer over the source
	*
	* @param source - source to transform
	* @param ci - Contex interface
	*
	* @return ESRunObject holding the output, or false on error
	*/
	protected synchronized ESRunObject transformSource(Source source, ContextInterface ci)
	{
		// Cleared so that an error from an earlier call does not fail this one.
		error = false;
		ESRunObject result = null;
		if (transform != null)
		{
			try
			{
				transform.setURIResolver(this);
				StreamResult streamResult = new StreamResult(new StringWriter());
				transform.transform(source, streamResult);
				// A listener may report an error without transform() throwing; in that case the
				// output is discarded and false is returned.
				if (!error)
				{
					result = new ESObject(streamResult.getWriter().toString(), ci);
				}
			}
			catch(TransformerException tex)
			{
				// Appended rather than put, so messages the listener reported earlier in the same
				// call are kept.
				addToError(tex, ci);
			}
		}
		else
		{
			put(ERROR, ci.newStringPrimitive(MISSING_TRANSFORM));
		}

		if (result == null)
		{
			result = new ESObject(false, false, ci);
		}

		return result;
	}

	public ESRunObject transformString(ESRunObject[] objects, ContextInterface ci)
	{
		delete(ERROR);
		if (objects.length >= 1)
		{
			// The argument's text is parsed as the XML document itself.
			return transformSource(new StreamSource(new StringReader(toString(objects[0]))), ci);
		}
		put(ERROR, ci.newStringPrimitive(INSUFFICIENT_PARAMS));
		return new ESObject(false, false, ci);
	}

	public ESRunObject transformURL(ESRunObject[] objects, ContextInterface ci)
	{
		delete(ERROR);
		if (objects.length >= 1)
		{
			// The argument is passed straight through as the source system id, with no resolution
			// against the script path and no use of the context's resource loader.
			return transformSource(new StreamSource(toString(objects[0])), ci);
		}
		put(ERROR, ci.newStringPrimitive(INSUFFICIENT_PARAMS));
		return new ESObject(false, false, ci);
	}

	public void warning(TransformerException tex)
	{
		boolean failed = error;
		addToError(" Warning: "+tex.toString(), context);
		// Only the message is kept; the flag is restored, so a transform that produces only
		// warnings still returns its output.
		error = failed;	// a warning alone does not fail the transform
	}
}
