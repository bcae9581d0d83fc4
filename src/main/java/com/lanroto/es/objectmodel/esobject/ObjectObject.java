package com.lanroto.es.objectmodel.esobject;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * A plain script object, as <code>new Object()</code> makes it.
 */
public class ObjectObject extends ESObject {
	public ObjectObject(ESRunObject prototype, ContextInterface context) {
		super(context);
		type = OBJECT;
		setEsClass(ObjectPrototype.ClassName);
		esPrototype = prototype;
	}
}
