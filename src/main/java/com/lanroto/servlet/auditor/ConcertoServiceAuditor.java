package com.lanroto.servlet.auditor;

import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.servlet.script.ScriptRequestInterface;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ServletResourceHogVisitor;
import com.lanroto.xa.XAContext;

/**
 * ConcertoServiceAuditor is an object can return information about an
 * executing Concerto response process, such as the path info, remote host
 * name, and request URI.
 */
public class ConcertoServiceAuditor implements ServiceAuditorInterface {
	/**
	 * Both references may be null: discard() clears them and the setters accept any value, so
	 * every getter checks for null first.
	 */
	protected ScriptRequestInterface req;
	protected XAContext context;

	/**
	 * Create the ConcertoServiceAuditor object.
	 *
	 * @param req the Concerto servlet request interface object for this response.
     * @param context the response process context.
	 */
	public ConcertoServiceAuditor(ScriptRequestInterface req, XAContext context) {
		// The request and context are kept as given; they are not copied.
		this.req = req;
        this.context = context;
	}

    /**
     * Clears the references held by this auditor so that they can
     * be quickly freed by the system.
     */
	public void discard(){
		// After this call every String getter returns "" until setRequest or setContext supplies
		// new references.
		req = null;
        context = null;
	}


	/**
	 * @see ServiceAuditorInterface
	 */
	public String getPathInfo(){
		// A null request and a null value from the request both give "", so callers never receive
		// null from this getter.
		if(req != null){
			String s = req.getPathInfo();
			return (s == null) ? "" : s;
		}else
			return "";
	}


	/**
	 * @see ServiceAuditorInterface
	 */
	public String getRemoteHost(){
		// Same rule as getPathInfo: a missing request or a null host name gives "".
		if(req != null){
			String s = req.getRemoteHost();
			return (s == null) ? "" : s;
		}else
			return "";
	}


	/**
	 * @see ServiceAuditorInterface
	 */
	public String getRequestURI(){
		// Same rule as getPathInfo: a missing request or a null URI gives "".
		if(req != null){
			String s = req.getRequestURI();
			return (s == null) ? "" : s;
		}else
			return "";
	}


    /**
     * Builds a script array from the hogs that accept ServletResourceHogVisitor. This dereferences
     * context without a check, so it is reached only through getResourceHogs. Returns null when
     * the context reports no hogs.
     */
    protected ESRunObject getResourceHogInfo(){
        ESArrayAccessInterface ret = null;
        ResourceFreeInterface[] freeRes = context.getResourceHogs();
        if(freeRes != null){
            int startAt = 0;
            ServletResourceHogVisitor vis = new ServletResourceHogVisitor();
            // The array is sized to every hog, including entries the loop will skip.
            ret = context.newArray(freeRes.length);
            for(int i=0; i < freeRes.length; i++){
                if(freeRes[i] instanceof ResourceHogVisitableInterface){
                    // startAt counts only the visitable hogs, so they are packed from index 0.
                    // With three hogs where the middle one is not visitable, the results go to 0
                    // and 1 and slot 2 is never put.
                    ret.put(startAt++, new ESObject(((ResourceHogVisitableInterface)freeRes[i]).accept(vis), context));
                }
            }
        }
        return ret;
    }

	/**
	 * @see ServiceAuditorInterface
	 */
    public ESRunObject getResourceHogs(){
        // This null check must run before getResourceHogInfo, which dereferences context.
        if(context != null){
            return getResourceHogInfo();
        }else
            return new ESObject(context);
    }


    /**
	 * @see ServiceAuditorInterface
	 */
	public String getScriptPath(){
		// A null context or a null script path gives "".
		if(context != null){
			String s = context.getScriptPath();
			return (s == null) ? "" : s;
		}else
			return "";
	}


    /**
     * Sets the XAContext to be used for getting system information.
     *
     * @param context the response context for this auditor
     */
    public void setContext(XAContext context) {
        // Replacing the context lets the same auditor be reused for another response process.
        this.context = context;
    }


    /**
     * Sets the Concerto servlet request interface for this servlet response
     * process.
     *
     * @param req the request interface for this response process.
     */
    public void setRequest(ScriptRequestInterface req) {
        this.req = req;
    }
}
