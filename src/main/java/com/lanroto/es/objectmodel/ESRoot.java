package com.lanroto.es.objectmodel;

import com.lanroto.es.ESHashtable;
import com.lanroto.es.compiler.ESRunObject;

/**
 * The root of the script objects: a class name and a table of own
 * properties, each held in an ESProperty slot.
 */
public abstract class ESRoot {
	protected String esClass = "Object";
	protected ESHashtable esProperties = new ESHashtable();

	public String getEsClass() {
		return esClass;
	}

	/**
	 * @return the own slot (an ESProperty) of the property, or null
	 */
	public ESRunObject localGet(String name) {
		if (name == null) {
			return null;
		}
		return (ESRunObject) esProperties.get(name);
	}
}
