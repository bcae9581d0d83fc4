/*
 * Declares five getters, each handing out one of the bean objects imported from the jmx.mbeans
 * package, so callers reach all of them through one interface.
 */
package com.lanroto.servlet.script;

import com.lanroto.utils.jmx.mbeans.ErrorPages;
import com.lanroto.utils.jmx.mbeans.FileUpload;
import com.lanroto.utils.jmx.mbeans.General;
import com.lanroto.utils.jmx.mbeans.Logs;
import com.lanroto.utils.jmx.mbeans.ScriptDebugger;

public interface ConcertoServletMBeanInterface {
    ErrorPages getErrorPagesMBean();
    
    
    FileUpload getFileUploadMBean();
    
    
    General getGeneralMBean();
    
    
    Logs getLogsMBean();
    
    
    ScriptDebugger getScriptDebuggerMBean();
}
