/*
 * Builds script Reality objects; both call and construct pass the whole argument array, meant as
 * host, database, user and account, straight to RealityObject without checking its length here.
 */
package com.lanroto.xa.objectmodel.reality;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * Constructs a Reality object: <code>new Reality(host, dbase, user, account)</code>.
 */
public class RealityConstructor extends ESConstructor {
	/**
	 * 4 is the number of arguments the script form takes, given to ESConstructor as its length.
	 */
	public final static int ConstructorLength = 4;
	public final static String ClassName = "Reality";

	public RealityConstructor(ContextInterface ci) {
		super(ClassName, ConstructorLength, ci.getPrototype("Object"), ci);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		return construct(args, ci);
	}

	public ESRunObject construct(ESRunObject[] args, ContextInterface ci) {
		return new RealityObject(getEsPrototype(), args, ci);
	}
}
