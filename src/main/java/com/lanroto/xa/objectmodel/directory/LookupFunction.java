package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

/**
 * LookupFunction builtin object that calls the lookup method of the DirectoryObject
 * associated with it.
 */
class LookupFunction extends ESBuiltinFunctionObject {
   private final DirectoryObject owner;

   public LookupFunction(DirectoryObject directoryObject,int length) {
      super(length);
      owner = directoryObject;
   }

   /**
    * Arguments and result pass straight through. The owner checks the count and records any error
    * itself.
    */
   public ESRunObject call(ESRunObject[] esRunObjects, ContextInterface ci) {
      return owner.lookup(esRunObjects,ci);
   }
}
