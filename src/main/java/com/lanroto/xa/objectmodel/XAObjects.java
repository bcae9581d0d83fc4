/*
 * Builds a script object holding the XA constructors, such as BinaryFile, Database and XMLParser,
 * together with the exit, redirect and forward methods and the createSession and getTmpDir
 * functions. Every entry goes through putBuiltIn, which stores it and marks the property
 * read-only, not enumerable and not deletable, so scripts can use these names but not replace,
 * list or delete them. The constructor fills the table in fixed order, constructors and methods
 * first, then the two functions. Those functions cast the calling context to XAContext and
 * delegate to it.
 */
package com.lanroto.xa.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.xa.ExitMethod;
import com.lanroto.xa.ForwardMethod;
import com.lanroto.xa.RedirectMethod;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.objectmodel.binaryfile.BinaryFileConstructor;
import com.lanroto.xa.objectmodel.database.DatabaseConstructor;
import com.lanroto.xa.objectmodel.directory.ContextEnvironmentConstructor;
import com.lanroto.xa.objectmodel.directory.DirectoryConstructor;
import com.lanroto.xa.objectmodel.email.EmailConstructor;
import com.lanroto.xa.objectmodel.file.FileConstructor;
import com.lanroto.xa.objectmodel.filereader.FileReaderConstructor;
import com.lanroto.xa.objectmodel.filewriter.FileWriterConstructor;
import com.lanroto.xa.objectmodel.fragment.FragmentConstructor;
import com.lanroto.xa.objectmodel.internationalfragment.InternationalFragmentConstructor;
import com.lanroto.xa.objectmodel.internationaltokens.InternationalTokensConstructor;
import com.lanroto.xa.objectmodel.library.LibraryConstructor;
import com.lanroto.xa.objectmodel.objectfile.ObjectFileConstructor;
import com.lanroto.xa.objectmodel.proivtask.DraderaTaskConstructor;
import com.lanroto.xa.objectmodel.properties.PropertiesConstructor;
import com.lanroto.xa.objectmodel.reality.RealityConstructor;
import com.lanroto.xa.objectmodel.xmlparser.XMLParserConstructor;
import com.lanroto.xa.objectmodel.xmltemplate.XMLTemplateConstructor;
import com.lanroto.xa.objectmodel.xmlwriter.XMLWriterConstructor;

/**
 * The XA Objects Object.
 * <P>
 * Creates the XA Page Functions and Objects and adds them to
 * the script Context.
 */

class XAObjects extends ESObject {
   private final static String XAOBJECTS = "XA Objects";
   private final static String EXIT      = "exit";
   private final static String REDIRECT  = "redirect";
   private final static String FORWARD   = "forward";

   public XAObjects(ContextInterface context) {
      super(context);

      // Both calls run during construction, so the object is complete before any script can reach
      // it.
      constants();    // Adds XA Objects to script Context
      scriptFunctions(); // Adds XA Functions to script Context
   }

   private final void constants() {
      putBuiltIn("BinaryFile",
                 new BinaryFileConstructor(context));
      putBuiltIn("ContextEnvironment",
                 new ContextEnvironmentConstructor(context));
      putBuiltIn("Database",
                 new DatabaseConstructor(context));
      putBuiltIn("Directory",
                 new DirectoryConstructor(context));
      putBuiltIn("Email",
                 new EmailConstructor(context));
      putBuiltIn("File",
                 new FileConstructor(context));
      putBuiltIn("FileReader",
                 new FileReaderConstructor(context));
      putBuiltIn("FileWriter",
                 new FileWriterConstructor(context));
      putBuiltIn("Fragment",
                 new FragmentConstructor(context));
      putBuiltIn("InternationalFragment",
                 new InternationalFragmentConstructor(context));
      putBuiltIn("Properties",
                 new PropertiesConstructor(context));
      putBuiltIn("InternationalTokens",
                 new InternationalTokensConstructor(context));
      putBuiltIn("Library",
                 new LibraryConstructor(context));
      putBuiltIn("ObjectFile",
                 new ObjectFileConstructor(context));
      putBuiltIn("Task",
                 new DraderaTaskConstructor(context));
      putBuiltIn("Reality",
                 new RealityConstructor(context));
      putBuiltIn("XMLParser",
                 new XMLParserConstructor(context));
      putBuiltIn("XMLWriter",
                 new XMLWriterConstructor(context));
      putBuiltIn("XMLTemplate",
                 new XMLTemplateConstructor(context));
      // Unlike the constructors above, exit, redirect and forward are created without a context.
      putBuiltIn(EXIT,
                 new ExitMethod());
      putBuiltIn(REDIRECT,
                 new RedirectMethod());
      putBuiltIn(FORWARD,
                 new ForwardMethod());
   }

   final ESRunObject createSession(ContextInterface cx) {
      // Passing true asks the context to create the session if there is none yet, rather than only
      // returning an existing one.
      return ((XAContext) cx).createSession(true);
   }

   final ESRunObject getTmpDir(ContextInterface cx) {
      return ((XAContext) cx).getTmpDir();
   }

   /**
    * Adds a built in object. It is visible on the script Context
    * but cannot be modified, enumerated or deleted.
    *
    * @param name
    * @param obj
    */

   protected void putBuiltIn(String name, ESRunObject obj) {
      // The property must be stored first, because localGet then fetches that same slot to set its
      // flags; the cast assumes the slot holds an ESProperty.
      super.put(name, obj);

      ESProperty p = (ESProperty) localGet(name);
      p.setReadOnly(true);
      p.setDontEnum(true);
      p.setDontDelete(true);
   }

   protected void scriptFunctions() {
      putBuiltIn("createSession",
                 new ESBuiltinFunctionObject(0) {
            // Declared with zero arguments and args is ignored; the session comes from the calling
            // context cx, not from the context this object was built with.
            public ESRunObject call(ESRunObject[] args, ContextInterface cx) {
               return XAObjects.this.createSession(cx);
            }
         });

      putBuiltIn("getTmpDir",
                 new ESBuiltinFunctionObject(0) {
            // As with createSession, the temporary directory is looked up on the calling context
            // at each call.
            public ESRunObject call(ESRunObject[] args, ContextInterface cx) {
               return XAObjects.this.getTmpDir(cx);
            }
         });
   }
}
