/*
 * Turns a script path into a generated ASTProgram, either by reading a gzip-compressed UTF-8
 * object file or by parsing the source text. load compares the timestamps of the source and of its
 * object file, whose path GetObjectFileName derives by swapping the extension for .obf, and takes
 * one of the two routes. Source parsing splits on extension: .js files only pass through a
 * Unicode-escape reader, while any other file goes through the filter from getFilter so that
 * script blocks can be pulled out of it. Both source routes end in parse, which runs the parser
 * and then gen; getFilter, javascriptOnly and parse are the hooks a subclass overrides.
 */
package com.lanroto.xa.objectmodel.fragment;

import com.dradera.cgi.UnicodeEscapeReader;
import com.lanroto.cgi.BasicFilter;
import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.EcmaScript;
import com.lanroto.es.compiler.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

/**
 * This the basic loader for script files.
 * The loader loads a script from its compiled object file when that file
 * is newer than the source, otherwise it parses the source.
 */
public class FragmentLoader {
    /**
     * Object files sit beside their source, with this extension in place of the source's own.
     */
    protected static final String OBJECT_EXTENSION = ".obf";
    protected static final String JS_EXTENSION = ".js";
    /**
     * Object files are always decoded with this charset, whatever scriptEncoding holds.
     */
    protected static final String UTF_ENCODING = "UTF-8";
    /**
     * Charset used to decode source files; the no-argument constructor takes it from the
     * file.encoding system property.
     */
    protected String scriptEncoding;


    public FragmentLoader() {
        this(System.getProperty("file.encoding"));
    }


    public FragmentLoader(String encoding) {
        scriptEncoding = encoding;
    }


    public static File GetObjectFileName(File source)
            throws LoaderException {
        String oName;
        int i;
        File result;
        
        try {
            oName = source.getCanonicalPath();
            // Directories are rejected before any name is built, and a failure to resolve the
            // canonical path is rethrown as LoaderException in the catch below.
            if (source.isDirectory()) {
                throw new LoaderException(new StringBuffer("Source ")
                        .append(oName).append(" is a directory. ").toString());
            }
            i = oName.lastIndexOf('.');
            // A dot counts as an extension only if it comes after the last separator:
            // /app/page.esp becomes /app/page.obf, while /app.d/page keeps its whole name and
            // becomes /app.d/page.obf.
            if (i > oName.lastIndexOf(File.separatorChar)) {
                oName = oName.substring(0, i);
                result = new File(new StringBuffer(oName).append(OBJECT_EXTENSION).toString());
            } else {
                result = new File(new StringBuffer(oName).append(OBJECT_EXTENSION).toString());
            }
            return result;
        } catch (IOException e) {
            throw new LoaderException(e.getMessage());
        }
    }


    /**
     * Reports whether load would parse the source: false if the source is missing or its path
     * cannot be resolved, true if no object file exists, and otherwise true only when the source
     * is strictly newer than the object file.
     */
    public static boolean WillLoadFromSource(String name) {
        File sFile;
        File oFile;

        sFile = new File(name);
        try {
            oFile = GetObjectFileName(sFile);
            if (!sFile.exists()) {
                return false;
            }
            if (!oFile.exists()) {
                return true;
            }
            return sFile.lastModified() > oFile.lastModified();
        } catch (LoaderException e) {
            return false;
        }
    }


    /**
     * Combine a javascript file with script blocks that exist within 
     * a complex ESP file. 
     */
    protected ASTProgram combined(File source)
            throws ParseException, java.io.IOException {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(source);
            // The filter from getFilter reads decoded characters, so the file must be in
            // scriptEncoding.
            InputStreamReader isr = new InputStreamReader(fis, scriptEncoding);
            ASTProgram ast = parse(getFilter(isr, source));

            ast.setSourceName(source.getCanonicalPath());

            try {
                isr.close();
            } catch (IOException ioe) {
            }
            try {
                fis.close();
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


    public ASTProgram createProgramFromObject(File objectFile)
            throws IOException {
        // The object file is a gzip stream of UTF-8 text that the ASTProgram constructor reads
        // directly; the whole reader chain is closed before gen runs.
        FileInputStream fis = new FileInputStream(objectFile);
        GZIPInputStream gzis = new GZIPInputStream(fis);
        InputStreamReader zipReader = new InputStreamReader(gzis, UTF_ENCODING);
        ASTProgram astProg = new ASTProgram(zipReader);

        try {
            zipReader.close();
        } catch (IOException ioe) {
        }
        try {
            gzis.close();
        } catch (IOException ioe) {
        }
        try {
            fis.close();
        } catch (IOException ioe) {
        }
        // The program is named after the object file, not after the source it was built from.
        astProg.setSourceName(objectFile.getCanonicalPath());
        astProg.gen();
        return astProg;
    }


    /**
     * Creates the program from the source file based on the file extension.
     * If the extension is .js the file is simply Javascript, otherwise it is
     * combined HTML and Javascript.
     */
    public ASTProgram createProgramFromSource(File source)
            throws ParseException, java.io.IOException {
        // The test is case-insensitive on the canonical path, so Main.JS is also treated as plain
        // script.
        if (source.getCanonicalPath().toLowerCase().endsWith(JS_EXTENSION)) {
            return javascriptOnly(source);
        } else {
            return combined(source);
        }
    }


    /**
     * Hook for combined files; MappingFragmentLoader overrides it to return a filter that records
     * line mappings.
     */
    protected FilterReader getFilter(InputStreamReader reader, File source) {
        return new BasicFilter(reader, source);
    }


    /**
     * Compile a javascript only file.
     */
    protected ASTProgram javascriptOnly(File source)
            throws ParseException, java.io.IOException {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(source);
            InputStreamReader isr = new InputStreamReader(fis, scriptEncoding);
            // Plain script gets only Unicode-escape decoding, with no block extraction.
            ASTProgram ast = parse(new UnicodeEscapeReader(isr));

            ast.setSourceName(source.getCanonicalPath());

            try {
                isr.close();
            } catch (IOException ioe) {
            }
            try {
                fis.close();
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


    public ASTProgram load(String name)
            throws LoaderException, ParseException {
        File sFile;
        File oFile;

        try {
            sFile = new File(name);
            oFile = GetObjectFileName(sFile);
            // File.lastModified gives 0 for a missing file, so with no object file the source is
            // parsed, and with no source an existing object file is loaded. Only a strictly newer
            // object file is used; equal times fall through to the source.
            if (oFile.lastModified() > sFile.lastModified()) {
                return createProgramFromObject(oFile);
            } else {
                return createProgramFromSource(sFile);
            }
        } catch (IOException e) {
            // IO failures from either route surface as LoaderException, while ParseException
            // passes through unchanged.
            throw new LoaderException(e.toString());
        }
    }


    public ASTProgram parse(Reader source)
            throws ParseException {
        EcmaScript parser = new EcmaScript(source);
        ASTProgram astProg = parser.Program();

        // createProgramFromObject also calls gen itself, so a program returned by load has been
        // through gen on either route.
        astProg.gen();
        return astProg;
    }
    
}
