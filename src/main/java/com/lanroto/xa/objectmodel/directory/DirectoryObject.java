package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ResourceHogVisitorInterface;
import com.lanroto.xa.ResourceTerminationInterface;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;

/**
 *DirectoryObject is the wrapper class that provides scripting hosts with
 * access to a naming services context.
 */
public class DirectoryObject extends ESObjectFunctions
implements ResourceFreeInterface,
           ResourceHogVisitableInterface, ResourceTerminationInterface  {

   /* the names of the fields set up by the object */
   protected final static String ERROR="error";
   protected final static String CLOSED="Attempting to access a directory that has been closed.";
   protected final static String NO_INITIAL_CONTEXT="Unable to initialise object";
   protected final static String INVALID_ARGUMENT="Invalid parameter supplied";
   protected final static String INVALID_ARGUMENT_COUNT="Invalid number of parameters supplied";

   /**the directory itself */
   private InitialContext directory;
   /* a flag indicating if the directory is open or closed */
   private boolean closed;

   /**
    * create the reference to the naming context
    *
    * @param prototype ESRunObject
    * @param esRo the arguments supplied to the create construct
    * @param ci ContextInterface
    *
    */
   public DirectoryObject(ESRunObject prototype, ESRunObject[] esRo, ContextInterface ci) {
      super("Directory",prototype,ci);
      // Construction never throws on bad input. A wrong argument type or count, or a naming
      // failure, is stored as text in the error field, and directory stays null.
      if ( esRo.length == 1 ) {
         /* we can create a context from a context environment */
         if ( esRo[0] != null && esRo[0] instanceof ContextEnvironmentObject ) {
            ContextEnvironmentObject ceo = (ContextEnvironmentObject)esRo[0];
            try {
               directory=new InitialContext(ceo.getProperties());
               closed=false;
               // Registration happens only after the context has been built, so a failed
               // construction is never registered for cleanup.
               ci.addResourceUser(this);
            } catch (NoInitialContextException nicexp ) {
               put(ERROR,new ESObject(NO_INITIAL_CONTEXT+": "+nicexp.getMessage(),ci));
            } catch (NamingException namexp) {
               put(ERROR,new ESObject(namexp.getMessage(),ci));
            }
         } else {
            put(ERROR,new ESObject(INVALID_ARGUMENT,ci));
         }
      } else if ( esRo.length == 0 ) {
            /* create an empty initial context */
         try {
            // Here closed keeps its default of false, the same as after a successful build from an
            // environment.
            directory=new InitialContext();
            ci.addResourceUser(this);
         } catch (NamingException namexp) {
            put(ERROR,new ESObject(namexp.getMessage(),ci));
         }
      } else {
         put(ERROR,new ESObject(INVALID_ARGUMENT_COUNT,ci));
      }
   }

   /* used in resource delete sweeps */
   public String accept(ResourceHogVisitorInterface rhvi) {
      return rhvi.visit(this);
   }

   /**
    * close the connection to the directory by calling close.
    *
    */
   final void close() {
      // A stale error from an earlier call is cleared first, so afterwards the field reflects only
      // this close.
      delete(ERROR);
      try {
        if (directory != null)
          directory.close();
      } catch (NamingException namexp) {
        put(ERROR,new ESObject("", context));
      }
      // This is set even when closing failed or no context existed, so any later lookup throws.
      closed=true;
   }

   /**
    * free the resources held by the object. This is a method from
    * ResourceFreeInterface
    */
   public void freeResources() {
      close();
   }

   /**
    * Returns the environment to the directory
    */
   public Hashtable getEnvironment() {
      // A naming failure returns null rather than an exception.
      try {
         return directory.getEnvironment();
      } catch (NamingException namexp) {
         /* do nothing */
      }
      return null;
   }

    /**
    * return an object representing the data stored in the directory context
    */
   final ESRunObject lookup(ESRunObject[] args, ContextInterface ci) {
      // The error is cleared before the closed check. A lookup on a closed directory therefore
      // throws and leaves no error field behind.
      delete(ERROR);
      throwExceptionIfClosed();
      if ( directory == null ) {
         /* no context was built: the error of the construction holds again */
         put(ERROR,new ESObject(NO_INITIAL_CONTEXT,ci));
      } else if ( args.length == 1 ) {
         try {
            return new JavaObject(directory.lookup(toString(args[0])));
         } catch (NoInitialContextException nicexp) {
            put(ERROR,new ESObject(NO_INITIAL_CONTEXT,ci));
         } catch (NamingException namexp) {
            put(ERROR,new ESObject(namexp.getMessage(),ci));
         }
      } else {
         put(ERROR,new ESObject(INVALID_ARGUMENT_COUNT,ci));
      }
      // Every failure path ends here with an empty object. Scripts must read the error field to
      // tell a failure apart from a real result.
      return new ESObject(ci);
   }

   /**
    * add the script level methods to the directory object
    */
   protected void scriptFunctions() {
      // The numbers are the arities the script sees: lookup takes one name, and close takes none.
      putBuiltIn("lookup",new LookupFunction(this,1));
      putBuiltIn("close",new CloseFunction(this,0));
   }

   /* free resources. Used by ResourceTerminationInterface */
   public void terminate() {
      freeResources();
   }
   /**
    * Unlike other failures, use after close is raised as an exception and is not stored in the
    * error field.
    */
   private void throwExceptionIfClosed() {
      if ( closed ) {
         throw new RuntimeException(CLOSED);
      }
   }
}
