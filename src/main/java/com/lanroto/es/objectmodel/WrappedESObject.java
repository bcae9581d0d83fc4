package com.lanroto.es.objectmodel;

/**
 * Holds a script object where Java keeps it, as in a session attribute.
 */
public class WrappedESObject {
	protected ESObject object;

	public WrappedESObject(ESObject object) {
		this.object = object;
	}

	public ESObject getESObject() {
		return object;
	}
}
