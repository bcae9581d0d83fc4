package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 *ContextEnvironmentConstructor is the Object constructor for the ContextEnvironment
 * interface. It is responsible for creating instances of ContextEnvironmentObject.
 *
 */
public class ContextEnvironmentConstructor extends ESConstructor {
   /** This constant is specifies the number of parameters to the constructor */
   public static final int ConstructorLength=0;
   /** This constant is the name of the class name */
   public static final String ClassName="ContextEnvironment";
   /**
    * Constructor for the ContextEnvironmentConstructor
    *
    * @param ci the context interface to allow access to the object model.
    */
   public ContextEnvironmentConstructor(ContextInterface ci) {
      // Instances inherit from the script's Object prototype. ConstructorLength of zero is the
      // arity declared to the script host.
      super(ClassName,
            ConstructorLength,
            ci.getPrototype("Object"),
            ci);
   }

   /**
    * Returns a instance of ContextEnvironmentObject. It ignores the arguments passed.
    * @param esRo the parameters to the 'class' constructor
    * @param ci the context interface
    * @return ESRunObject instance of ContextEnvironmentObject
    *
    */
   public ESRunObject call(ESRunObject[] esRo, ContextInterface ci) {
      // A plain call behaves exactly like new, so both forms give a ContextEnvironmentObject.
      return construct(esRo,ci);
   }

   /**
    * Returns a instance of ContextEnvironmentObject. It ignores the arguments passed.
    * @param esRo the parameters to the 'class' constructor
    * @param ci the context interface
    * @return ESRunObject instance of ContextEnvironmentObject
    *
    */
   public ESRunObject construct(ESRunObject[] esRo, ContextInterface ci) {
      // The arguments are passed on but never read. The object's settings come from fields the
      // script sets afterwards.
      return (new ContextEnvironmentObject(getEsPrototype(),esRo,ci));
   }
}
