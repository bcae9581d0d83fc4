/*
 * Wraps a servlet context as a script object: construction copies the server info, the context
 * init parameters and the servlet API version into locked properties, and the builtins forward
 * attribute, real-path and MIME lookups to the context. Script arguments are read with
 * stringValue, and results are wrapped as ESObject, JavaObject or JavaNull. The context must be
 * set before initStaticProperties runs, because that method reads everything from it.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaNull;
import com.lanroto.es.compiler.JavaObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletContext;

public class ServletContextObject extends ESObjectFunctions {

  public static final String ClassName="ServletContext";
  protected static final String ERROR="error";
  protected static final String INVALID_ARGUMENT="Invalid Argument";

  protected ServletContext servletContext;

  /**
   * The context is stored first because initStaticProperties dereferences it right away.
   */
  public ServletContextObject(ServletContext servletContext, ContextInterface ci) {
    super(ClassName,ci.getPrototype("Object"), ci);
    setServletContext(servletContext);
    initStaticProperties(ci);
  }

  /**
   * The elements are collected into a Vector first because ci.newArray needs the final size up
   * front. Each element is cast to String, so an enumeration holding anything else throws
   * ClassCastException.
   */
  public ESRunObject enumToESArray(Enumeration enumeration, ContextInterface ci) {
    Vector vector=new Vector();
    while (enumeration.hasMoreElements()) {
      vector.add(enumeration.nextElement());
    }
    ESArrayAccessInterface array=ci.newArray(vector.size());
    for (int i=0;i<vector.size();i++)
      array.put(i,new ESObject((String)vector.elementAt(i),ci));
    return array;
  }

  public Object getAttribute(String key) {
    return servletContext.getAttribute(key);
  }

  public ESRunObject getAttributeNames(ContextInterface ci) {
    return enumToESArray(servletContext.getAttributeNames(),ci);
  }

  /**
   * A name with no dot, such as "readme", gets an "Invalid Argument" object. That object is
   * returned and also stored under this object's "error" property, which later valid calls never
   * clear. A name like "a.html" goes to the context.
   */
  public ESRunObject getMimeType(String file, ContextInterface ci) {
    if (file.indexOf(".")==-1) {
      ESObject invalidArg=new ESObject(INVALID_ARGUMENT,ci);
      put(ERROR,invalidArg);
      return invalidArg;
    }
    return new ESObject(servletContext.getMimeType(file),ci);
  }

  public String getRealPath(String file) {
    return servletContext.getRealPath(file);
  }

  /**
   * Runs once, from the constructor, so later changes to the context's info or parameters are not
   * reflected in these properties.
   */
  public void initStaticProperties(ContextInterface ci) {
    putProperty(this,"info",new ESObject(servletContext.getServerInfo(),ci));

    // Each init parameter becomes a locked property of this nested object, which is then exposed
    // as "params".
    ESObject params=new ESObject(ci);

    Enumeration e=servletContext.getInitParameterNames();
    while(e.hasMoreElements()) {
      String name=(String)e.nextElement();
      putProperty(params,name,new ESObject(servletContext.getInitParameter(name),ci));
    }
    putProperty(this,"params",params);

    int major=servletContext.getMajorVersion();
    int minor=servletContext.getMinorVersion();
    // With major 2 and minor 4, the "version" value is the string "2.4", and it carries numeric
    // "major" and "minor" sub-properties.
    ESObject version=new ESObject(""+major+"."+minor,ci);
    putProperty(version,"major",new ESObject(major,ci));
    putProperty(version,"minor",new ESObject(minor,ci));
    putProperty(this,"version",version);
  }

  /**
   * Flags the property as read-only, enumerable and undeletable. If localGet finds no local
   * property, the flags are skipped.
   */
  public void putProperty(ESObject obj, String name, ESObject value) {
    obj.put(name,value);
    ESProperty p=(ESProperty)obj.localGet(name);
    if (p!=null) {
      p.setReadOnly(true);
      p.setDontEnum(false);
      p.setDontDelete(true);
    }
  }

  public void removeAttribute(String key) {
    servletContext.removeAttribute(key);
  }

  protected void scriptFunctions() {
    // Called with no argument, this returns an empty object instead of a path.
    putBuiltIn("getRealPath", new ESBuiltinFunctionObject(1) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        if (arguments.length>0) {
          return new ESObject(getRealPath(((ESObject)arguments[0]).stringValue()),ci);
        } else
          return new ESObject(ci);
      }
    });

    putBuiltIn("getAttribute", new ESBuiltinFunctionObject(1) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        if (arguments.length>0) {
          Object obj=getAttribute(((ESObject)arguments[0]).stringValue());
          // A missing attribute becomes JavaNull, so scripts can tell it apart from the empty
          // object returned when no key is passed.
          if (obj!=null) {
            return new JavaObject(obj);
          } else {
            return new JavaNull();
          }
        } else
          return new ESObject(ci);
      }
    });

    putBuiltIn("removeAttribute", new ESBuiltinFunctionObject(1) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        if (arguments.length>0) {
          removeAttribute(((ESObject)arguments[0]).stringValue());
          // Removal is confirmed by reading the key back. The result is also true when nothing was
          // ever stored under the key.
          boolean removed=(getAttribute(((ESObject)arguments[0]).stringValue())==null);
          return new ESObject(removed,ci);
        } else
          return new ESObject(ci);
      }
    });

    putBuiltIn("setAttribute", new ESBuiltinFunctionObject(2) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        boolean added=false;
        // Only wrapped Java values are stored. A plain script value, or fewer than two arguments,
        // stores nothing and returns false.
        if (arguments.length>1&&(arguments[1] instanceof JavaObject)) {
          Object obj=((JavaObject)arguments[1]).getObject();
          String key=((ESObject)arguments[0]).stringValue();
          setAttribute(key,obj);
          added=true;
        }
        return new ESObject(added,ci);
      }
    });

    putBuiltIn("getAttributeNames", new ESBuiltinFunctionObject(0) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        return getAttributeNames(ci);
      }
    });

    putBuiltIn("getMimeType", new ESBuiltinFunctionObject(1) {
      public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
        // Exactly one argument is required; zero or extra arguments give an empty object.
        if (arguments.length==1) {
          return getMimeType(((ESObject)arguments[0]).stringValue(),ci);
        }
        return new ESObject(ci);
      }
    });

  }

  public void setAttribute(String key, Object o) {
    servletContext.setAttribute(key,o);
  }

  public void setServletContext(ServletContext servletContext) {
    this.servletContext=servletContext;
  }
}
