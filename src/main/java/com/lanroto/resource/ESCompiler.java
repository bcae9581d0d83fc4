package com.lanroto.resource;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;

import java.io.File;

/** <p>
 *  <b>ESCompiler</b> compiles the program to a file. It must have write access to the directories containing the scripts.
 *  @see com.lanroto.es.compiler.ASTProgram ASTProgram
 *  </p>
 */
public class ESCompiler extends LoaderInterfaceImpl {

    static public final String OBJECT_EXTENSION = ".obf";
    static public final String ENCODING = "UTF-8";

    /** <b>ConvertSourceFileNameToObjectFileName</b> converts a file name on disk to the extension for object code as defined by <code>OBJECT_EXTENSION</code>.
     */
    static public File ConvertSourceFileNameToObjectFileName(File sourcefile) throws LoadException {

        // The canonical path means the extension search sees the resolved name. An IOException
        // keeps only its message.
        String sourceName;
        try {
            sourceName = sourcefile.getCanonicalPath();
        } catch (java.io.IOException ioe) {
            throw new LoadException(ioe.getMessage());
        }

        File objectFile;

        if ( !sourcefile.isDirectory() ) {

            int idxSlash = sourceName.lastIndexOf(File.separator);
            int idxDot = sourceName.lastIndexOf(".");

            // The extension is replaced only when the dot follows the last separator and is not
            // the final character: "/x/a.es" gives "/x/a.obf", "/x.d/a" gives "/x.d/a.obf",
            // "/x/a." gives "/x/a..obf".
            if ( idxDot > -1 && idxDot > idxSlash && idxDot < sourceName.length()-1) {
                String neoSource = sourceName.substring(0, idxDot);
                objectFile = new File(neoSource + OBJECT_EXTENSION);
            } else {
                objectFile = new File(sourceName + OBJECT_EXTENSION);
            }

        } else {

            String d = "Source " + sourceName + " is a directory. ";

            throw new LoadException(d);

        }

        return objectFile;
    }

    
    /** compile this file
     */
    public boolean compile(File sourcefile) {

        try {
            java.io.InputStream is = new java.io.FileInputStream(sourcefile);

            RunInterface program = loadSource(needsPreProcessing(sourcefile),
                                              is,
                                              new NoneMappingLineMapImpl("compiler"));

            if (!(program instanceof ASTProgram)) {
                String msg = "program is instanceof " + program.getClass().getName() + " and should be ASTProgram";
                throw new LoadException(msg);
            }

            File objectFile = ConvertSourceFileNameToObjectFileName(sourcefile);

            java.io.FileOutputStream fos = new java.io.FileOutputStream(objectFile);
            boolean written = false;
            try {
                // Object code is always gzip-compressed UTF-8 XML whatever the script encoding,
                // which is the form loadCompiled reads.
                java.util.zip.GZIPOutputStream gzos = new java.util.zip.GZIPOutputStream(fos);
                java.io.OutputStreamWriter oswriter = new java.io.OutputStreamWriter(gzos, ENCODING);

                ((ASTProgram)program).writeXML(oswriter, 0);

                oswriter.flush();

                gzos.flush();
                // Closing the gzip stream writes its trailer and closes fos. written is set only
                // after that, so an incomplete file is deleted.
                gzos.close();

                fos.flush();
                written = true;
            } finally {
                fos.close();
                if (!written) objectFile.delete();	// no half-written object file
            }

            return true;

        } catch (Exception e) {
        	// Every failure is printed and reported as false; nothing is thrown.
        	System.out.println(e);
        }

        return false;
    }

 
	
	
    /**
     * Creates a new instance of <code>ESCompiler</code>.
     */
    public ESCompiler() {
        super(ENCODING);
    }
    /** used to provide encoding.
     */
    public ESCompiler(String encoding) {
        super(encoding);
    }
    /**
     * Returns true if the file needs to insert preparsing readers,
     * that is unless its name ends with the script-only extension.
     * @param sourceFile the file to check
     * @return true if preparsing readers should be inserted
     */
    protected boolean needsPreProcessing(File sourceFile) {
        // The test is case-sensitive, so "a.JS" still gets preprocessing.
        String name = sourceFile.getName();
        boolean needs = true;
        if (name != null) {
            needs = !name.endsWith(SCRIPT_ONLY_EXTENSION);
        }
        return needs;
    }

    //
    // CONSTANTS
    //

    protected static final String SCRIPT_ONLY_EXTENSION = ".js";

}//end of class
