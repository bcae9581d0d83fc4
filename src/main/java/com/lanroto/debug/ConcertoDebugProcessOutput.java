package com.lanroto.debug;

import com.lanroto.es.compiler.ContextInterface;

import java.io.CharArrayWriter;

/**
 * Pairs a script context with the writer holding its captured body. Both are stored as given.
 */
public class ConcertoDebugProcessOutput{
	//The context
	protected ContextInterface context;

	//The captured body
	protected CharArrayWriter body;

	//The empty case
	public ConcertoDebugProcessOutput(){
	}

	//A simple constructor
	public ConcertoDebugProcessOutput(ContextInterface contextIntf,CharArrayWriter contextBody){
		setContext(contextIntf);
		setBody(contextBody);
	}

	public CharArrayWriter getBody(){
		return(this.body);
	}

	public ContextInterface getContext(){
		return(this.context);
	}

	//We internally have this guy
	public void setBody(CharArrayWriter contextBody){
		this.body = contextBody;
	}

	//We internally have this guy
	public void setContext(ContextInterface contextIntf){
		this.context = contextIntf;
	}
}
