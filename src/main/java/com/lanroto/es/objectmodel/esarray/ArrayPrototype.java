/*
 * Registers the array methods on a prototype that chains to the Object prototype, each as a
 * built-in put with putDontEnum. Every method first passes its receiver through ThisArray, which
 * throws a script runtime error unless the receiver is an ArrayObject, and then delegates to that
 * array's join, reverse or sort. toString and join return a new string value, while reverse and
 * sort change the array itself and return that same array.
 */
package com.lanroto.es.objectmodel.esarray;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESPrototype;

/**
 * The prototype of arrays: <code>toString()</code>, <code>join(separator)</code>,
 * <code>reverse()</code> and <code>sort(compare)</code>.
 */
public class ArrayPrototype extends ESPrototype {
	public static final String ClassName = "Array";

	public ArrayPrototype(ContextInterface context) {
		super(ClassName, context.getPrototype("Object"), context);
	}

	/**
	 * @return the array the function is called on
	 */
	protected static ArrayObject ThisArray(ESRunObject esThis, ContextInterface context) {
		if (esThis instanceof ArrayObject) {
			return (ArrayObject) esThis;
		}
		throw context.newRuntimeException("Array function called on a value that is not an Array");
	}

	protected void scriptFunctions() {
		putDontEnum("toString", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				return new ESObject(ThisArray(esThis, context).join(","), context);
			}
		});
		putDontEnum("join", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				String separator = ",";
				// A missing argument, an undefined one or one that is not an
				// ESObjectValueInterface keeps ",", so join() and join(undefined) both give "a,b"
				// for a two-element array.
				if (args.length > 0 && args[0] instanceof ESObjectValueInterface && !((ESObjectValueInterface) args[0]).isUndefined()) {
					separator = ArrayPrototype.this.toString(args[0]);
				}
				return new ESObject(ThisArray(esThis, context).join(separator), context);
			}
		});
		putDontEnum("reverse", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				ArrayObject array = ThisArray(esThis, context);
				array.reverse();
				return array;
			}
		});
		putDontEnum("sort", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				ArrayObject array = ThisArray(esThis, context);
				// Any compare argument that is not an ESCallInterface, or no argument at all,
				// reaches sort as null.
				array.sort(args.length > 0 && args[0] instanceof ESCallInterface ? (ESCallInterface) args[0] : null, context);
				return array;
			}
		});
	}
}
