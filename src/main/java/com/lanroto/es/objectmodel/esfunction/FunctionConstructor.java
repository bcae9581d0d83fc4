package com.lanroto.es.objectmodel.esfunction;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.esobject.ObjectObject;

/**
 * A script function as a value (what ContextInterface.newFunctionWrapper
 * gives): calling it calls the function; <code>new f(...)</code> makes an
 * object whose prototype is <code>f.prototype</code> and calls the function
 * with that object as <code>this</code>.
 */
public class FunctionConstructor extends ESObject implements ESConstructorInterface {
	public static final String ClassName = "Function";
	public static final String THIS = "this";

	protected String name;
	protected ESCallInterface function;

	/**
	 * @param name the name of the function
	 * @param function the function
	 * @param context the context; <code>f.prototype</code> starts as a new Object
	 */
	public FunctionConstructor(String name, ESCallInterface function, ContextInterface context) {
		super(context);
		type = OBJECT;
		setEsClass(ClassName);
		esPrototype = new ObjectObject(context.getPrototype("Object"), context);
		this.name = name;
		this.function = function;
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return function.call(args, context);
	}

	/**
	 * Calls the function in a frame that holds the new object as "this".
	 * @return the object the function returns, else the new object
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		ESRunObject object = new ObjectObject(getEsPrototype(), context);
		ESRunObject result;
		context.link(THIS);
		try {
			context.put(THIS, object);
			result = function.call(args, context);
		} finally {
			context.unlink();
		}
		if (result != null && !(result instanceof ESObjectValueInterface && ((ESObjectValueInterface) result).isPrimitive())) {
			return result;
		}
		return object;
	}

	public String getReferencedName() {
		return name;
	}

	public String stringValue() {
		return "function " + name;
	}
}
