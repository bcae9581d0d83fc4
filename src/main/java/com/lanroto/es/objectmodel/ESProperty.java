package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;

/**
 * The slot of a property: its value and its attributes. ReadOnly values
 * cannot be replaced, DontEnum ones are not enumerated, DontDelete ones
 * cannot be deleted; a ReturnCopy slot hands out a copy of its value.
 * All attributes are false at first.
 */
public class ESProperty implements ESRunObject {
	protected ESRunObject value;
	protected boolean readOnly;
	protected boolean dontEnum;
	protected boolean dontDelete;
	protected boolean returnCopy;

	public ESProperty(ESRunObject value) {
		this.value = value;
	}

	/**
	 * Visits the value.
	 */
	public void accept(ESRunObjectVisitorInterface visitor) {
		if (value != null) {
			value.accept(visitor);
		}
	}

	public ESRunObject getValue() {
		return value;
	}

	public boolean isDontDelete() {
		return dontDelete;
	}

	public boolean isDontEnum() {
		return dontEnum;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isReturnCopy() {
		return returnCopy;
	}

	public void setDontDelete(boolean dontDelete) {
		this.dontDelete = dontDelete;
	}

	public void setDontEnum(boolean dontEnum) {
		this.dontEnum = dontEnum;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setReturnCopy(boolean returnCopy) {
		this.returnCopy = returnCopy;
	}

	public void setValue(ESRunObject value) {
		this.value = value;
	}
}
