/*
 * Exposes the script class Task: calling it as a function or with new both build a
 * DraderaTaskObject from the arguments and this constructor's prototype.
 */
package com.lanroto.xa.objectmodel.proivtask;

import com.dradera.proivbus.DraderaBusTask;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

public class DraderaTaskConstructor extends ESConstructor {
	
	public final static int ConstructorLength = 9;
	
	public final static String ClassName = "Task";	

	public DraderaTaskConstructor(ContextInterface ci) {
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci);
		
		// This is a static call, so it sets the session strategy for every DraderaBusTask each
		// time a constructor is created.
		DraderaBusTask.setSessionStrategy(DraderaBusTask.BLOCKING_POOL_STRATEGY, 0);
	}
	
	public ESRunObject call(ESRunObject[] arguments, ContextInterface ci) {
		return construct(arguments, ci);
	}
	
	
	public ESRunObject construct(ESRunObject[] arguments, ContextInterface ci) {
		return new DraderaTaskObject(getEsPrototype(), arguments, ci);		
	}
}
