package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.cgi.BasicMappingFilter;
import com.lanroto.cgi.JavascriptOnlyMappingFragmentFilter;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.EcmaScript;
import com.lanroto.es.compiler.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * As above but maintains a map of the lines read. Each time a filter
 * is used the input source file is converted to a js only file, and the
 * line numbers local to the original file are lost during this conversion.
 * This loader records the line mapping so the originals can be retained.
 */
public class MappingFragmentLoader extends FragmentLoader {

    protected LineMapInterface lineMap = null;


    /**
     * The implicit super() picks up the file.encoding system property.
     */
    public MappingFragmentLoader() {
        setMap(new BasicLineMap());
    }


    public MappingFragmentLoader(String encoding) {
        super(encoding);
        setMap(new BasicLineMap());
    }

    
    /**
     * Records source-to-output line pairs into lineMap while combined files are being read.
     */
    protected FilterReader getFilter(InputStreamReader reader, File source) {
        return new BasicMappingFilter(reader, source, lineMap);
    }


    /**
     * One map is shared by every load on this loader. setMap affects only filters created
     * afterwards.
     */
    public LineMapInterface getLineMap() {
        return lineMap;
    }


    /**
     * Loads the source, prefixing parse error messages with the source name.
     */
    public ASTProgram load(String source)
            throws LoaderException, ParseException {
        // Only ParseException is rewrapped. The new message is the source name, a space, then the
        // original message, and nothing else from the original exception is carried over.
        try {
            return super.load(source);
        } catch (ParseException e) {
            throw new ParseException(new StringBuffer(source).append(" ")
                    .append(e.getMessage()).toString());
        }
    }


    protected ASTProgram javascriptOnly(File source)
            throws ParseException, java.io.IOException {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(source);
            InputStreamReader isr = new InputStreamReader(fis, scriptEncoding);
            // This filter replaces the base class's Unicode escape reader and records line
            // mappings for plain JavaScript too.
            FilterReader fr = new JavascriptOnlyMappingFragmentFilter(isr,
                    source, lineMap);
            ASTProgram ast = parse(fr);

            ast.setSourceName(source.getCanonicalPath());

            try {
                isr.close();
            } catch (IOException ioe) {
            }
            try {
                fr.close();
            } catch (IOException ioe) {
            }

            return ast;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException x) {
                    // ignoring
                }
            }
        }
    }


    public ASTProgram parse(Reader source)
            throws ParseException {
        EcmaScript parser = new EcmaScript(source);
        ASTProgram astProg = parser.Program();

        // Differs from the base parse only in calling gen(true).
        astProg.gen(true);
        return astProg;
    }


    public void setMap(LineMapInterface map) {
        this.lineMap = map;
    }

}
