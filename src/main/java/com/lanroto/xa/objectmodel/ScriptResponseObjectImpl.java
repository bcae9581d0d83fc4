/*
 * Exposes the servlet response to scripts as a Response object whose binaryMode and isCommitted
 * properties and matching built-in functions read or change the context's XA writer. The content
 * type is stored once as an ordinary property at construction, while the two mode properties are
 * computed on each read and only appended to the enumeration list. The context must be an
 * XAContext whose writer implements XAWriterInterface, or the casts fail.
 */
package com.lanroto.xa.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.servlet.script.ScriptResponseHelper;
import com.lanroto.servlet.script.ScriptResponseInterface;
import com.lanroto.xa.XAContext;
import com.lanroto.xa.XAWriterInterface;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

public class ScriptResponseObjectImpl extends ESObjectFunctions implements ScriptResponseInterface {
   private static final String XA_CONTENT_TYPE_NAME = "contentType";
   private static final String XA_BINARY_MODE       = "binaryMode";
   private static final String XA_COMMITTED         = "isCommitted";

   protected boolean binaryMode  = false;
   protected boolean isCommitted = false;

   public static final String ClassName = "Response";
   protected HttpServletResponse response;

   public ScriptResponseObjectImpl(String contentType, ContextInterface context, HttpServletResponse response) {
      super(ClassName, context.getPrototype("Object"), context);

      this.response = response;

      put(XA_CONTENT_TYPE_NAME, context.newStringPrimitive(contentType));
   }

   /**
    * Adds the binary mode and committed properties to the enumerated fields.
    */

   public Enumeration fields() {
      // Copies the inherited property names, then appends the two computed names so enumeration
      // shows them even though they are never stored.
      Enumeration basicFields = super.fields();
      Vector fields = new Vector();
      while (basicFields.hasMoreElements()) {
         fields.add(basicFields.nextElement());
      }

      fields.add(XA_BINARY_MODE);
      fields.add(XA_COMMITTED);

      return fields.elements();
   }

   public ESRunObject get(String key) throws NoSuchFieldException {
      // Checked before the stored properties, so these names reflect the writer's current state on
      // every read.
      if (XA_BINARY_MODE.equals(key)) {
         return (context.newBooleanPrimitive(((XAWriterInterface) ((XAContext) context).getWriter()).getBinaryMode()));
      }

      if (XA_COMMITTED.equals(key)) {
         return (context.newBooleanPrimitive(((XAWriterInterface) ((XAContext) context).getWriter()).isCommitted()));
      }

      return super.get(key);
   }

   public boolean getBinaryMode() {
      return (((XAWriterInterface) ((XAContext) context).getWriter()).getBinaryMode());
   }

   public boolean isCommitted() {
      return (((XAWriterInterface) ((XAContext) context).getWriter()).isCommitted());
   }

   /**
    * Adds the response methods to this object.
    */

   protected void scriptFunctions() {
      putBuiltIn("getBinaryMode",
                 new ESBuiltinFunctionObject(0) {
            public ESRunObject call(ESRunObject[] args, ContextInterface cx) {
               // Each built-in wraps the Java boolean result in a new script object for the
               // caller's context.
               return (new ESObject(ScriptResponseObjectImpl.this.getBinaryMode(), cx));
            }
         });

      putBuiltIn("setBinaryMode",
                 new ESBuiltinFunctionObject(0) {
            public ESRunObject call(ESRunObject[] args, ContextInterface cx) {
               return (new ESObject(ScriptResponseObjectImpl.this.setBinaryMode(), cx));
            }
         });

      putBuiltIn("isCommitted",
                 new ESBuiltinFunctionObject(0) {
            public ESRunObject call(ESRunObject[] args, ContextInterface cx) {
               return (new ESObject(ScriptResponseObjectImpl.this.isCommitted(), cx));
            }
         });
   }

   public boolean setBinaryMode() {
      // Headers are updated from the response and context before the writer is asked to switch to
      // binary mode.
      ScriptResponseHelper.UpdateHeaders(response, context, false, null);

      return (((XAWriterInterface) ((XAContext) context).getWriter()).setBinaryMode());
   }
}
