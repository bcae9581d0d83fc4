/*
 * Builds arrays with the Array prototype registered in the context; calling it as a function and
 * calling it with new give the same result.
 */
package com.lanroto.es.objectmodel.esarray;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * <code>Array(...)</code> and <code>new Array(...)</code>: an array of the
 * arguments, or of the length given as the only, numeric, argument.
 */
public class ArrayConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;

	public ArrayConstructor(ContextInterface context) {
		super(ArrayPrototype.ClassName, ConstructorLength, context.getPrototype(ArrayPrototype.ClassName), context);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return construct(args, context);
	}

	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		// Only a single numeric argument sets the length: new Array(3) is empty with length 3,
		// while new Array("3") and new Array(1, 2) hold their arguments as elements, and new
		// Array() is empty with length 0.
		if (args.length == 1 && args[0] instanceof ESObjectValueInterface && ((ESObjectValueInterface) args[0]).isNumeric()) {
			ArrayObject array = new ArrayObject(getEsPrototype(), context);
			array.put(ArrayObject.LENGTH, args[0]);
			return array;
		}
		return new ArrayObject(getEsPrototype(), args, args.length, context);
	}
}
