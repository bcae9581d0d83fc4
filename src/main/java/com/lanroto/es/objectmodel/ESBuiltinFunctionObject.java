package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;

/**
 * The base of the functions written in Java. Subclasses implement call;
 * the object the function was read from, for <code>obj.f()</code>, is in
 * esThis (set by ESObject.get, or by the caller through setEsThis).
 */
public abstract class ESBuiltinFunctionObject extends ESRoot implements ESCallInterface {
	protected ESRunObject esThis;

	/**
	 * @param length the number of arguments the function declares; scripts
	 * cannot read it, so it is not kept
	 */
	public ESBuiltinFunctionObject(int length) {
		esClass = "Function";
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	public String getReferencedName() {
		return "";
	}

	/**
	 * @param esThis the object the function is called on, null for none
	 */
	public void setEsThis(ESRunObject esThis) {
		this.esThis = esThis;
	}
}
