package com.lanroto.resource;

import com.lanroto.es.compiler.RunInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/** The <code>LoaderInterface</code> is used to load and wrap server-side scripts
 */
public interface LoaderInterface {

    /**
     * Encoding used to decode script source passed to loadSource.
     */
    String getScriptEncoding();
    
    /**
     * Loads previously compiled code rather than source.
     */
    RunInterface loadCompiled(java.io.InputStream is) throws LoadException;
    
    /**
     * This method will create an instance of RunInterface that can be
     * executed.
     * @param needsPreProcessing whether preparsing readers need inserting.
     * @param istream the script source.
     * @param lineMapInterface the line map for the source.
     * @return a RunInterface implementation.
     * @throws LoadException if the script cannot be loaded.
     */
    RunInterface loadSource(boolean needsPreProcessing,
                            java.io.InputStream istream,
                            LineMapInterface lineMapInterface) throws LoadException;

    void setScriptEncoding(String value);

}//end of interface
