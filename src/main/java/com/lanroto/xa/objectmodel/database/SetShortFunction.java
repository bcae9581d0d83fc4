/*
 * Script builtin tied to one PreparedStatementObject. It forwards the argument array to the
 * owner's setShort only when owner.reqNumberArgs returns true for it. It returns a new empty
 * ESObject in every case.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class SetShortFunction extends ESBuiltinFunctionObject {
   private final PreparedStatementObject owner;

   public SetShortFunction(PreparedStatementObject pso,int a_length) {
      super(a_length);
      owner = pso;
   }

   public ESRunObject call(ESRunObject[] esRunObjects, ContextInterface ci) {
      if ( owner.reqNumberArgs(esRunObjects) ) {
         owner.setShort(esRunObjects);
      }
      return new ESObject(ci);
   }
}
