/*
 * Exposes one audited request to scripts. The auditor constructor copies the page, client address
 * and name, active flag, start time and resource hogs into properties once; they are not refreshed
 * later. The "kill" builtin forwards to the auditor.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.debug.DebugKillThreadInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.servlet.auditor.DebugProcessAuditorInterface;

public class ServletDebugInfoObject extends ESObject {

  public static final String PAGE="page";
  public static final String CLIENT_ADDRESS="clientAddress";
  public static final String CLIENT_NAME="clientName";
  public static final String IS_ACTIVE="isActive";
  public static final String START_TIME="startTime";
  public static final String RESOURCE_HOGS="resourceHogs";

  public static final String className="ServletDebugInfo";
  protected DebugProcessAuditorInterface dbgProcess;

  /**
   * Sets the type, the builtins, the class and the prototype without an auditor, so kill does
   * nothing on an object built this way.
   */
  public ServletDebugInfoObject (ContextInterface ci) {
    super(ci);
    type=OBJECT;
    scriptFunctions();
    setEsClass(className);
    setEsPrototype(ci.getPrototype("Object"));
  }

  public ServletDebugInfoObject(DebugProcessAuditorInterface dbgProcess,
      ContextInterface ci) {
    this(ci);
    this.dbgProcess = dbgProcess;
    getDebugInfo(dbgProcess,ci);
  }

  /**
   * Nothing is added when the auditor is null.
   */
  public void getDebugInfo (DebugProcessAuditorInterface dpai, ContextInterface ci) {
    if (dpai!=null) {
      put (PAGE,new ESObject(dpai.getPage(),ci));
      put (CLIENT_ADDRESS,new ESObject(dpai.getClientAddress(),ci));
      put (CLIENT_NAME,new ESObject(dpai.getClientHostName(),ci));
      put (IS_ACTIVE,new ESObject(dpai.isActive(),ci));
      put (START_TIME,new ESObject(dpai.getStartTime(),ci));
      // The resource hogs value goes in as returned, without wrapping in ESObject.
      put (RESOURCE_HOGS,(dpai.getResourceHogs()));
    }
  }

  /**
   * The auditor is cast to DebugKillThreadInterface, so an auditor that does not implement it
   * throws ClassCastException.
   */
  public void kill () {
    if (dbgProcess != null)
      ((DebugKillThreadInterface)dbgProcess).kill();
  }

  /**
   * Builtins are hidden from enumeration, unlike the data properties, and are locked against
   * change and deletion.
   */
  protected void putBuiltIn(String name, ESRunObject o) {
    super.put(name,o);
    ESProperty p=(ESProperty)localGet(name);
    p.setReadOnly(true);
    p.setDontEnum(true);
    p.setDontDelete(true);
    p.setReturnCopy(true);
  }

  protected void scriptFunctions() {
    putBuiltIn("kill",new ESBuiltinFunctionObject(0) {
      public ESRunObject call(ESRunObject[] arguments,ContextInterface ci) {
        kill();
        return new ESObject("killed",ci);
      }
    });
  }

}
