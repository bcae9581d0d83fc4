package com.lanroto.resource;

import com.dradera.cgi.UnicodeEscapeReader;
import com.lanroto.cgi.JavascriptOnlyMappingFragmentFilter;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.EcmaScript;
import com.lanroto.es.compiler.ParseException;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

/** LoaderInterfaceImpl loads compiled and source scripts into runnable programs.
 */
public class LoaderInterfaceImpl implements LoaderInterface {

    /**
     * Compiled files are always read as UTF-8, whatever scriptEncoding is, to match what
     * ESCompiler writes.
     */
    private static final String ENCODING = "UTF-8";

    protected String scriptEncoding = null;

    /**
     * Runs on every program before it is returned; subclasses override it to change the flag
     * passed to gen.
     */
    protected void genProgram(ASTProgram program) {
        program.gen(false);
    }

    /** Return the default encoding to be used if not overriden
     * @return the default encoding
     */
    private String getDefaultEncoding() {

        // Reports the platform default charset under its historical name, such as "UTF8".
        OutputStreamWriter writer = new OutputStreamWriter(new ByteArrayOutputStream());
        return writer.getEncoding();

    }
    /**
     * Gets the script encoding.
     * @return the script value
     */
    public String getScriptEncoding() {
        return scriptEncoding;
    }

    /**
     * Hook for subclasses to wrap the reader before parsing.
     * @param reader to insert preparsing readers into
     * @return The modified reader if required
     */
    protected Reader insertPreParseReaders(Reader reader) throws java.io.IOException {
        // Applied after the filters, so overrides receive already filtered text.
        return reader;
    }

    /** <b>loadCompiled</b> loads compiled script file
     */
    public RunInterface loadCompiled(java.io.InputStream is) throws LoadException {

        GZIPInputStream gzis = null;

        try {

            Reader r = null;
            ASTProgram program = null;

            // Any failure here, a parse error included, is wrapped through the Exception
            // constructor.
            gzis = new GZIPInputStream(is);
            r = new java.io.InputStreamReader(gzis, ENCODING);

            program = new ASTProgram(r);

            genProgram(program);

            return program;

        } catch (Exception e) {
        	
            throw new LoadException(e);

        } finally {
        
        	// Closing gzis also closes is, so the caller's stream ends up closed.
        	if (gzis != null) {
        		try {
        			gzis.close();
        		}catch(Exception ignore){}
			}
        }

    }

    /**
     * Basic implementation of loadSource. Note that some of the methods in this
     * class are protected - this is because subclasses need to override the way
     * in which some of the logic executes.
     */
    public RunInterface loadSource(
        boolean needsPreProcessing,
        java.io.InputStream istream,
        LineMapInterface lineMapInterface) throws LoadException {

        InputStreamReader r = null;

        try {
            Reader mr = null;
            ASTProgram program = null;

            // Preprocessed sources go through MarkupFilter. Script-only sources use the JavaScript
            // fragment filter plus Unicode escape decoding instead.
            if (needsPreProcessing) {

                r = new InputStreamReader(istream, getScriptEncoding());
                mr = new MarkupFilter(r, lineMapInterface);

                mr = insertPreParseReaders(mr);

                program = parse(mr);

            } else {

                r = new java.io.InputStreamReader(istream, getScriptEncoding());
                mr = new JavascriptOnlyMappingFragmentFilter(r, lineMapInterface);

                mr = new UnicodeEscapeReader(mr);
                mr = insertPreParseReaders(mr);

                program = parse(mr);

            }

            if (program == null)
                throw new LoadException("Parsed to null program");

            genProgram(program);

            return program;

        } catch (ParseException e) {

            // Only ParseException and IOException are wrapped; unchecked exceptions pass through
            // as they are.
            throw new LoadException(e);

        } catch (java.io.IOException e) {

            throw new LoadException(e);

        } finally {
        
        	// Closing r closes istream as well.
        	if (r != null) {
        		try {
        			r.close();
        		}catch(java.io.IOException ignore){}
			}
        }

    }

    protected ASTProgram parse(Reader r) throws ParseException {

        return new EcmaScript(r).Program();

    }

    //--------------------- Construction ----------------------------------//

    /**
     * Creates a new instance of LoaderInterfaceImpl using the default encoding.
     */
    public LoaderInterfaceImpl() {
        // The default is the platform charset, not the UTF-8 used for compiled files.
        this.setScriptEncoding(getDefaultEncoding());
    }

    /** used to provide encoding.
     */
    public LoaderInterfaceImpl(String encoding) {
        this.setScriptEncoding(encoding);
    }

    // --------------------- Implementation -------------------------------//
    /**
     * Sets the script encoding, falling back to the default if unsupported.
     */
    public void setScriptEncoding(String value) {
        boolean validEncoding = false;
        try {
            // Any bytes do here; only whether the charset name resolves matters.
            byte[] testArray = { 0x01, 0x02, 0x03 };
            new String(testArray, value);
            validEncoding = true;
        } catch (java.io.UnsupportedEncodingException uee) {
            validEncoding = false;
        }
        // An unsupported name falls back to the platform default, so scriptEncoding keeps a name
        // that decoding accepts.
        if (!validEncoding) {
            value = getDefaultEncoding();
        }
        scriptEncoding = value;
    }

}//end of class
