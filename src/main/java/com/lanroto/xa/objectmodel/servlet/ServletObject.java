/*
 * Wraps a GenericServlet for scripts. The servlet info and init parameters become read-only
 * properties, and the servlet context is exposed as a nested ServletContextObject under "context".
 * Builtins forward log messages and build audit snapshots. getAuditInfo returns an array of
 * per-request records only when the servlet implements ServiceAuditorListInterface, is auditing
 * and reports at least one auditor; otherwise it returns an empty object. The servlet must be set
 * before getServletData or log is used, because both dereference it.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.servlet.auditor.ServiceAuditorInterface;
import com.lanroto.servlet.auditor.ServiceAuditorListInterface;

import java.util.Enumeration;

import javax.servlet.GenericServlet;

public class ServletObject extends ESObjectFunctions {

  public static final String ClassName="Servlet";
  public static final String SERVLET_PARAMS="params";
  public static final String SERVLET_INFO="info";
  public static final String CONTEXT="context";
  public static final String URI="uri";
  public static final String REMOTE_HOST="remoteHost";
  public static final String PATH_INFO="pathInfo";
  public static final String SCRIPT_PATH="scriptPath";
  public static final String RESOURCE_HOGS="resourceHogs";

  protected GenericServlet servlet;

  /**
   * Leaves servlet null, so setServlet must be called before getServletData or log, which would
   * otherwise throw NullPointerException.
   */
  public ServletObject(ContextInterface ci) {
    super(ClassName,ci.getPrototype("Object"),ci);
  }

  public ServletObject(GenericServlet servlet, ContextInterface ci) {
    super(ClassName,ci.getPrototype("Object"),ci);
    setServlet(servlet);
    getServletData(ci);
  }

  /**
   * Synchronized on this object. The array is sized from getAuditorsCount, while the fill walks
   * the enumeration, so two auditors land at indices 0 and 1. Each record holds the URI, remote
   * host, path info, script path and resource hogs.
   */
  public synchronized ESRunObject getAuditInfo (ContextInterface ci) {
    if (servlet instanceof ServiceAuditorListInterface) {
      ServiceAuditorListInterface sa=(ServiceAuditorListInterface)servlet;
      if (sa.isAuditing()) {
        int auditors=sa.getAuditorsCount();
        if (auditors>0) {
          Enumeration en=sa.getAuditors();
          ESArrayAccessInterface esArray=ci.newArray(auditors);
          int position=0;
          while (en.hasMoreElements()) {
            ESObject o=new ESObject(ci);
            ServiceAuditorInterface s=((ServiceAuditorInterface)en.nextElement());
            o.put(URI,new ESObject(s.getRequestURI(),ci));
            o.put(REMOTE_HOST,new ESObject(s.getRemoteHost(),ci));
            o.put(PATH_INFO,new ESObject(s.getPathInfo(),ci));
            o.put(SCRIPT_PATH,new ESObject(s.getScriptPath(),ci));
            o.put(RESOURCE_HOGS,(s.getResourceHogs()));
            esArray.put(position++,o);
          }
          return esArray;
        }
      }
    }
    return new ESObject(ci);
  }

  protected String getInitParameter(String name) {
    return servlet.getInitParameter(name);
  }

  public void getServletData(ContextInterface ci) {
    putProperty(this,"info",new ESObject(servlet.getServletInfo(),ci));
    // The context is added with a plain put, without the flag changes that putProperty applies.
    put(CONTEXT,new ServletContextObject(servlet.getServletContext(),ci));

    ESObject params=new ESObject(ci);

    Enumeration e=servlet.getInitParameterNames();
    while(e.hasMoreElements()) {
      String name=(String)e.nextElement();
      putProperty(params,name,new ESObject(getInitParameter(name),ci));
    }
    putProperty(this,"params",params);
  }

  public void log(String out) {
    servlet.log(out);
  }

  /**
   * By default a property is read-only, enumerable and undeletable.
   */
  public void putProperty(ESObject obj, String name, ESObject value) {
    putProperty(obj,name,value,true,false,true);
  }

  /**
   * If localGet finds no local property after the put, the flags are left unchanged.
   */
  public void putProperty(ESObject obj, String name, ESObject value, boolean readOnly, boolean dontEnum, boolean dontDelete) {
    obj.put(name,value);
    ESProperty p=(ESProperty)obj.localGet(name);
    if (p!=null) {
      p.setReadOnly(readOnly);
      p.setDontEnum(dontEnum);
      p.setDontDelete(dontDelete);
    }
  }

  protected void scriptFunctions() {
    putBuiltIn("log",new ESBuiltinFunctionObject(1) {
      public ESRunObject call(ESRunObject[] arguments,ContextInterface ci) {
        // With no argument nothing is logged; the call still returns an empty object.
        if (arguments.length>0) {
          log(((ESObject)arguments[0]).stringValue());
        }
        return new ESObject(ci);
      }
    });
    // Declared with arity one, but the arguments are ignored.
    putBuiltIn("getAuditInfo",new ESBuiltinFunctionObject(1) {
      public synchronized ESRunObject call(ESRunObject[] arguments,ContextInterface ci) {
        return getAuditInfo(ci);
      }
    });
  }

  public void setServlet(GenericServlet servlet) {
    this.servlet=servlet;
  }
}
