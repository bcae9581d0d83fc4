/*
 * Object() and new Object() act alike, since call forwards to construct, and both give either
 * their first argument or a new plain object with the Object prototype.
 */
package com.lanroto.es.objectmodel.esobject;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * <code>Object()</code> and <code>new Object()</code>: a new plain object,
 * or the object given.
 */
public class ObjectConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;

	public ObjectConstructor(ContextInterface context) {
		super(ObjectPrototype.ClassName, ConstructorLength, context.getPrototype(ObjectPrototype.ClassName), context);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return construct(args, context);
	}

	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		// Any non-null argument that is not a primitive value is returned as it is. A missing,
		// null or primitive argument falls through to a new empty object.
		if (args.length > 0 && args[0] != null
				&& !(args[0] instanceof ESObjectValueInterface && ((ESObjectValueInterface) args[0]).isPrimitive())) {
			return args[0];
		}
		return new ObjectObject(getEsPrototype(), context);
	}
}
