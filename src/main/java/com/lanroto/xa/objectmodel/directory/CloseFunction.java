package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * This class acts as the interface between the scripting hosts ESFunctionObject
 * and the Java object.
 */
class CloseFunction extends ESBuiltinFunctionObject {
   private final DirectoryObject owner;

   public CloseFunction(DirectoryObject directoryObject,int length) {
      super(length);
      owner = directoryObject;

   }

   /**
    * Any arguments are ignored. A failure while closing is recorded in the directory's error field
    * rather than returned, so the script gets an empty object.
    */
   public ESRunObject call(ESRunObject[] esRunObjects, ContextInterface ci) {
      owner.close();
      return new ESObject(ci);
   }
}
