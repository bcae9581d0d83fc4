package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 *DirectoryConstructor is the Object constructor for the
 * Directory interface. It is responsible for creating instances of
 * DirectoryObject.
 *
 */
public class DirectoryConstructor extends ESConstructor {
   /** This constant is specifies the number of parameters to the constructor */
   public static final int ConstructorLength=1;
   /** This constant is the name of the class name */
   public static final String ClassName="Directory";
   /**
    * Constructor for the DirectoryConstructor
    *
    * @param ci the context interface to allow access to the object model.
    */
   public DirectoryConstructor(ContextInterface ci) {
      // Instances inherit from the script's Object prototype. ConstructorLength of one reflects
      // the optional ContextEnvironment argument.
      super(ClassName,
            ConstructorLength,
            ci.getPrototype("Object"),
            ci);
   }

   /**
    * Returns a instance of DirectoryObject.
    * @param esRo the parameters to the 'class' constructor
    *             If instantiated from the Context Environment
    *             the esRo.length will be 1; if just from the context
    *             the esRo.length will be zero.
    * @param ci the context interface
    * @return ESRunObject instance of DirectoryObject
    *
    */
   public ESRunObject call(ESRunObject[] esRo, ContextInterface ci) {
      // A plain call is treated the same as new, so both routes build a DirectoryObject.
      return construct(esRo,ci);
   }

   /**
    * Returns a instance of DirectoryObject.
    * @param esRo the parameters to the 'class' constructor
    *             If instantiated from the Context Environment
    *             the esRo.length will be 1; if just from the context
    *             the esRo.length will be zero.
    * @param ci the context interface
    * @return ESRunObject instance of DirectoryObject
    *
    */
   public ESRunObject construct(ESRunObject[] esRo, ContextInterface ci) {
      // The DirectoryObject constructor checks the arguments. It records problems in its error
      // field instead of throwing, so this always returns an object.
      return (new DirectoryObject(getEsPrototype(),esRo,ci));
   }
}
