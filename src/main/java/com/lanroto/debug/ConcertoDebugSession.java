package com.lanroto.debug;

import com.dradera.cgi.PJSSourceRef;
import com.dradera.genericServer.ConnectionHandlerInterface;
import com.dradera.pjsdebug.interfaces.DebugEventProcessorInterface;
import com.dradera.pjsdebug.interfaces.PageWatcherInterface;
import com.dradera.pjsdebug.server.ClientStatusMessageInterface;
import com.dradera.pjsdebug.server.ExecutionCompleteState;
import com.dradera.pjsdebug.server.PJSDebugServerRuntimeException;
import com.dradera.utils.logfile.StampedLeveledSerialLogInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.VarEcmaScriptEvaluationResult;
import com.lanroto.es.objectmodel.ESRunObjectTruncatingXMLVisitor;
import com.lanroto.es.objectmodel.ESRunObjectXMLVisitor;
import com.lanroto.resource.ResourceAccessorInterface;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The session of one debugger client: it reads the client's commands (see
 * ConcertoDebugMessageProcessor), watches pages for it, and controls the page
 * it debugs. The client's id is the address of its connection; a page that a
 * browser of that address requests while the client watches it runs under a
 * ConcertoDebugProcess, stopped before its first statement.
 * <P>
 * The session sends the client one element per event, each in its own
 * message: PAGE page; STOPPED file line reason (breakpoint, step or
 * interrupt); OUTPUT, the page's output (or reset="true" when the output
 * starts again); RUNTIMEERROR id, the message; PARSEERROR file line, the
 * message; COMPLETE success [file line] redirected; RESULT command, of EVAL,
 * VARIABLES and CALLSTACK; ERROR command, why a command cannot be done now.
 * <P>
 * The session that the debug server is given is a prototype: it makes the
 * session of each connection, and closing it closes them all.
 */
public class ConcertoDebugSession extends Thread
implements PageWatcherInterface,ConcertoDebugProcessNotificationInterface,ClientStatusMessageInterface,
		DebugEventProcessorInterface,ConnectionHandlerInterface{
	//The longest text shown of a value
	static final int MAX_VALUE_LENGTH = 1024;

	protected ThreadGroup threadGroup;
	protected ResourceAccessorInterface resourceAccessor;

	//The element that frames each message
	protected String msgKey;

	//The commands accepted
	protected String[] messages;

	protected DebugManagerInterface dbgManager;
	protected StampedLeveledSerialLogInterface log;

	//The connection, null in the prototype
	protected Socket socket;
	protected Writer out;
	protected String clientId;
	protected boolean registered = false;
	protected boolean closed = false;

	//Between the page being accessed and its completion
	protected boolean busy = false;

	//The process of the page, once it runs
	protected ConcertoDebugProcessControlInterface debugProcess;

	//True while the page waits for the client
	protected boolean stopped = false;

	//The breakpoints, each PJSSourceRef keyed by itself
	protected Hashtable breakpoints = new Hashtable();

	protected boolean stepOpRequested = false;
	protected int stepOp = 0;
	protected boolean interruptRequested = false;

	//Resumes the page once it runs, for a GO or STEP sent before that
	protected WaitForPageToBeHitThread waiter;

	/**
	 * @param threadGroup the group of the sessions' threads
	 * @param rai the accessor of the pages
	 * @param msgKey the element that frames each message, "MSG"
	 * @param messages the commands accepted, of ConcertoDebugMessageProcessor.COMMANDS
	 * @param dbgManager the manager of the clients and the pages they watch
	 * @param log the debug log
	 */
	public ConcertoDebugSession(ThreadGroup threadGroup,
			ResourceAccessorInterface rai,
			String msgKey,
			String[] messages,
			DebugManagerInterface dbgManager,
			StampedLeveledSerialLogInterface log){
		super(threadGroup,"ConcertoDebugSession");
		setDaemon(true);
		this.threadGroup = threadGroup;
		this.resourceAccessor = rai;
		this.msgKey = msgKey;
		this.messages = messages;
		this.dbgManager = dbgManager;
		this.log = log;
	}

	//The session of a connection, made like this one
	public Runnable createHandler(Socket socket) throws IOException{
		ConcertoDebugSession s = new ConcertoDebugSession(threadGroup,resourceAccessor,msgKey,messages,dbgManager,log);
		s.socket = socket;
		s.clientId = socket.getInetAddress().getHostAddress();
		s.out = new OutputStreamWriter(socket.getOutputStream(),"UTF-8");
		s.setName("ConcertoDebugSession " + s.clientId + ":" + socket.getPort());
		return(s);
	}

	//Read the client's commands until it leaves
	public void run(){
		log(1,"Debug client connected: " + clientId);
		registered = dbgManager.addDebugClient(clientId,this);
		try{
			if (registered){
				new ConcertoDebugMessageProcessor(this,socket.getInputStream(),messages).startMessageProcessing();
			} else{
				error("MSG","A debug client of this address is connected already");
			}
		} catch (PJSDebugServerRuntimeException e){
			log(3,"Debug client " + clientId + ": " + e.getMessage());
		} catch (IOException e){
			log(1,"Debug client " + clientId + ": " + e);
		} finally{
			closeDebugHandler();
		}
	}

	//Close the connection and end its page; the prototype closes all sessions
	public void closeDebugHandler(){
		if (socket == null){
			Thread[] threads = new Thread[threadGroup.activeCount() + 1];
			int n = threadGroup.enumerate(threads);
			for (int i = 0; i < n; i++){
				if (threads[i] instanceof ConcertoDebugSession && threads[i] != this){
					((ConcertoDebugSession)threads[i]).closeDebugHandler();
				}
			}
			return;
		}
		ConcertoDebugProcessControlInterface p;
		synchronized(this){
			if (closed){
				return;
			}
			closed = true;
			if (registered){
				dbgManager.removeDebugClient(clientId);
			}
			if (waiter != null){
				waiter.abort();
			}
			p = debugProcess;
			interruptRequested = true;
		}
		if (p != null){
			p.setAbortRequested(true);
			p.resumeExecution();
		}
		try{
			socket.close();
		} catch (IOException e){
		}
		log(1,"Debug client closed: " + clientId);
	}

	public ConcertoDebugProcessControlInterface getDebugProcess(){
		return(debugProcess);
	}

	//-------------------------------------------------------------------------
	//PageWatcherInterface

	public synchronized boolean isBusy(){
		return(busy || closed);
	}

	public void pageAccessed(String pageId){
		synchronized(this){
			busy = true;
		}
		send(new StringBuffer("<PAGE").append(attr("page",pageId)).append("/>"));
	}

	//-------------------------------------------------------------------------
	//ConcertoDebugProcessNotificationInterface

	public void captureBrowserOutput(String facet,int lineNumber,int position){
		send(new StringBuffer("<OUTPUT>").append(text(facet)).append("</OUTPUT>"));
	}

	public synchronized void clearStepOpRequested(){
		stepOpRequested = false;
	}

	public void executionComplete(ExecutionCompleteState executionStatus,boolean wasRedirected){
		synchronized(this){
			busy = false;
			debugProcess = null;
			if (waiter != null){
				waiter.abort();
				waiter = null;
			}
			stopped = false;
			stepOpRequested = false;
			interruptRequested = false;
		}
		StringBuffer sb = new StringBuffer("<COMPLETE").append(attr("success",String.valueOf(executionStatus.isSuccess())));
		PJSSourceRef ref = executionStatus.getErrorLocation();
		if (ref != null){
			sb.append(attr("file",ref.getFilename())).append(attr("line",String.valueOf(ref.getLineNum())));
		}
		send(sb.append(attr("redirected",String.valueOf(wasRedirected))).append("/>"));
	}

	public Hashtable getBreakpoints(){
		return(breakpoints);
	}

	public String getClientHostName(){
		return(socket == null ? null : socket.getInetAddress().getHostName());
	}

	public String getClientIPAddress(){
		return(clientId);
	}

	public void hitBreakPoint(PJSSourceRef ref,ContextInterface contextIntf){
		stop(ref,"breakpoint");
	}

	public synchronized boolean interruptRequested(){
		return(interruptRequested);
	}

	public void interrupted(PJSSourceRef ref,ContextInterface contextIntf){
		synchronized(this){
			interruptRequested = closed;
		}
		stop(ref,"interrupt");
	}

	public void log(int severity,String theMsg){
		if (log != null){
			log.log(severity,theMsg);
		}
	}

	public void resetOutput(boolean newPage){
		if (newPage){
			send(new StringBuffer("<OUTPUT reset=\"true\"/>"));
		}
	}

	//The page runs: apply the breakpoints, and a step asked for already
	public void setDebugProcessControlIntf(ConcertoDebugProcessControlInterface cdpcIntf){
		Enumeration refs;
		boolean abort;
		synchronized(this){
			debugProcess = cdpcIntf;
			stopped = waiter == null;
			refs = ((Hashtable)breakpoints.clone()).elements();
			abort = closed;
		}
		while (refs.hasMoreElements()){
			cdpcIntf.setBreakPoint((PJSSourceRef)refs.nextElement());
		}
		if (stepOpRequested){
			cdpcIntf.setStepOp(stepOp);
		}
		if (abort){
			cdpcIntf.setAbortRequested(true);
			cdpcIntf.resumeExecution();
		}
	}

	public void step(PJSSourceRef sourceRef,ContextInterface contextIntf,int stepOp){
		stop(sourceRef,"step");
	}

	public synchronized boolean stepOpRequested(){
		return(stepOpRequested);
	}

	//-------------------------------------------------------------------------
	//ClientStatusMessageInterface

	public void parseError(String file,int line,String msg){
		synchronized(this){
			busy = false;
			if (waiter != null){
				waiter.abort();
				waiter = null;
			}
		}
		send(new StringBuffer("<PARSEERROR").append(attr("file",file)).append(attr("line",String.valueOf(line)))
				.append(">").append(text(msg)).append("</PARSEERROR>"));
	}

	public void runtimeError(String msg,String errorId){
		send(new StringBuffer("<RUNTIMEERROR").append(attr("id",errorId)).append(">").append(text(msg)).append("</RUNTIMEERROR>"));
	}

	//-------------------------------------------------------------------------
	//DebugEventProcessorInterface: the client's commands

	public void watch(String page){
		if (!dbgManager.watchPageForClient(clientId,page)){
			error("WATCH","The client is not registered");
		}
	}

	public void unwatch(String page){
		if (!dbgManager.stopWatchingPageForClient(clientId,page)){
			error("UNWATCH","The page is not watched");
		}
	}

	public void unwatchAll(){
		dbgManager.stopWatchingAllPagesForClient(clientId);
	}

	public void setBreakPoint(PJSSourceRef sourceRef){
		ConcertoDebugProcessControlInterface p;
		synchronized(this){
			breakpoints.put(sourceRef,sourceRef);
			p = debugProcess;
		}
		if (p != null){
			p.setBreakPoint(sourceRef);
		}
	}

	public void clearBreakPoint(PJSSourceRef sourceRef){
		ConcertoDebugProcessControlInterface p;
		synchronized(this){
			if (breakpoints.remove(sourceRef) == null){
				error("CLEARBP","No breakpoint is set there");
				return;
			}
			p = debugProcess;
		}
		if (p != null){
			p.clearBreakPoint(sourceRef);
		}
	}

	public void go(){
		resume("GO",false,0);
	}

	public void stepExecution(int stepOp){
		resume("STEP",true,stepOp);
	}

	public synchronized void interruptExecution(){
		if (!busy || stopped){
			error("INTERRUPT","No page is running");
		} else{
			interruptRequested = true;
		}
	}

	public void abortExecution(){
		ConcertoDebugProcessControlInterface p;
		synchronized(this){
			p = debugProcess;
			if (p == null){
				error("ABORT","No page is running");
				return;
			}
			interruptRequested = true;
			stopped = false;
		}
		p.setAbortRequested(true);
		p.resumeExecution();
	}

	public void evaluate(String expression){
		ConcertoDebugProcessControlInterface p = stoppedProcess("EVAL");
		if (p != null){
			VarEcmaScriptEvaluationResult r = (VarEcmaScriptEvaluationResult)p.evaluateExpression(expression);
			if (r.getParseException() != null){
				error("EVAL",r.getParseException().getMessage());
			} else if (r.getError() != null){
				error("EVAL",r.getError());
			} else{
				ESRunObjectXMLVisitor xml = new ESRunObjectTruncatingXMLVisitor(expression,false,MAX_VALUE_LENGTH);
				r.getValue().accept(xml);
				result("EVAL",xml.getXML());
			}
		}
	}

	public void variables(){
		ConcertoDebugProcessControlInterface p = stoppedProcess("VARIABLES");
		if (p != null){
			result("VARIABLES",((XMLGenerationInterface)p.getContextIntf()).toXML(false,MAX_VALUE_LENGTH));
		}
	}

	public void callStack(){
		ConcertoDebugProcessControlInterface p = stoppedProcess("CALLSTACK");
		if (p != null){
			result("CALLSTACK",((DebugFragContext)p.getContextIntf()).getCallStack().toXML());
		}
	}

	public void bye(){
		closeDebugHandler();
	}

	public void commandError(String command,String msg){
		error(command,msg);
	}

	//-------------------------------------------------------------------------

	//GO or STEP: resume the stopped page, or the page once it runs
	protected void resume(String command,boolean step,int op){
		ConcertoDebugProcessControlInterface p;
		synchronized(this){
			p = debugProcess;
			if (!busy || (p != null && !stopped) || (p == null && waiter != null)){
				error(command,busy ? "The page is running" : "No page is being debugged");
				return;
			}
			stepOpRequested = step;
			stepOp = op;
			stopped = false;
			if (p == null){
				waiter = new WaitForPageToBeHitThread(this);
				waiter.setDaemon(true);
				waiter.start();
				return;
			}
		}
		if (step){
			p.setStepOp(op);
		}
		p.resumeExecution();
	}

	//The process if the page is stopped, else an ERROR
	protected synchronized ConcertoDebugProcessControlInterface stoppedProcess(String command){
		if (!stopped){
			error(command,"No page is stopped");
			return(null);
		}
		return(debugProcess);
	}

	//The page stopped before a statement
	protected void stop(PJSSourceRef ref,String reason){
		synchronized(this){
			stopped = true;
			waiter = null;
		}
		send(new StringBuffer("<STOPPED").append(attr("file",ref == null ? "" : ref.getFilename()))
				.append(attr("line",String.valueOf(ref == null ? 0 : ref.getLineNum()))).append(attr("reason",reason)).append("/>"));
	}

	protected void result(String command,String xml){
		send(new StringBuffer("<RESULT").append(attr("command",command)).append(">").append(xml).append("</RESULT>"));
	}

	protected void error(String command,String msg){
		log(2,"Debug client " + clientId + ": " + command + ": " + msg);
		send(new StringBuffer("<ERROR").append(attr("command",command)).append(">").append(text(msg)).append("</ERROR>"));
	}

	//Send one event in its own message
	protected void send(StringBuffer event){
		if (out == null){
			return;
		}
		log(4,"To debug client " + clientId + ": " + event);
		synchronized(out){
			try{
				out.write("<" + msgKey + ">" + event + "</" + msgKey + ">\n");
				out.flush();
			} catch (IOException e){
				log(3,"Debug client " + clientId + ": " + e);
			}
		}
	}

	static String attr(String name,String value){
		return(" " + name + "=\"" + text(value) + "\"");
	}

	//The text with the XML markup characters as entities
	static String text(String s){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; s != null && i < s.length(); i++){
			char c = s.charAt(i);
			switch (c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return(sb.toString());
	}
}
