package com.lanroto.es.compiler;

import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;

/**
 * <code>x.y[z](a)</code>: child 0 the base, then a flat chain of PropertyIdentifierReference, PropertyValueReference and FunctionCallParameters.
 */
public class ASTCompositeReference extends SimpleNode {
	/** true once genned for the debugger */
	protected boolean debug;

	public ASTCompositeReference(int id) {
		super(id);
	}

	public ASTCompositeReference(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * @return the value of the whole chain
	 */
	public ESRunObject run(ContextInterface context) {
		return evaluate(jjtGetNumChildren(), context);
	}

	public void gen(boolean debug) {
		this.debug = debug;
		super.gen(debug);
	}

	/**
	 * @return the object whose property the last reference is; a chain that
	 * ends with a call is no reference
	 */
	protected ESRunObject referenceBase(ContextInterface context) {
		if (children[children.length - 1] instanceof ASTFunctionCallParameters) {
			return super.referenceBase(context);
		}
		return evaluate(children.length - 1, context);
	}

	protected String referenceName(ContextInterface context) {
		return ((IDInterface) children[children.length - 1]).getName(context);
	}

	/**
	 * Evaluates the base and the property references and calls before end.
	 * A function read as a property is called on the object it was read
	 * from; a name called inside a <code>with</code> on the object that holds it.
	 */
	protected ESRunObject evaluate(int end, ContextInterface context) {
		SimpleNode first = (SimpleNode) children[0];
		ESRunObject value = first.run(context);
		ESRunObject object = null;
		String name = first instanceof ASTIdentifier ? ((ASTIdentifier) first).getName() : null;
		if (name != null && end > 1 && children[1] instanceof ASTFunctionCallParameters && isInWith()) {
			object = ScopeObject(name, context);
		}
		for (int i = 1; i < end; i++) {
			if (children[i] instanceof ASTFunctionCallParameters) {
				ESRunObject[] args = ((ASTFunctionCallParameters) children[i]).getArguments(context);
				value = call(name, value, object, args, context);
				object = null;
				name = null;
			} else {
				object = value;
				name = ((IDInterface) children[i]).getName(context);
				value = GetProperty(object, name, context);
			}
		}
		return value;
	}

	/**
	 * Calls a function on an object, or on none. A built-in function gets
	 * the object as its esThis; any other function finds it as the frame
	 * variable "this".
	 * In debug mode (gen(true)) the debugger's
	 * DebugSupportInterface.preFunctionCall(name, this, function, args) and
	 * postFunctionCall(name, function) go around the call.
	 * @param name the name the function was read under, or null
	 * @return the result, undefined for none
	 */
	protected ESRunObject call(String name, ESRunObject function, ESRunObject object, ESRunObject[] args, ContextInterface context) {
		if (!(function instanceof ESCallInterface)) {
			throw context.newRuntimeException((name == null ? ToString(function) : name) + " is not a function");
		}
		ESCallInterface f = (ESCallInterface) function;
		if (debug && context instanceof DebugSupportInterface) {
			name = name == null ? f.getReferencedName() : name;
			((DebugSupportInterface) context).preFunctionCall(name, this, f, args);
			try {
				return call(f, object, args, context);
			} finally {
				((DebugSupportInterface) context).postFunctionCall(name, f);
			}
		}
		return call(f, object, args, context);
	}

	private ESRunObject call(ESCallInterface f, ESRunObject object, ESRunObject[] args, ContextInterface context) {
		ESRunObject result;
		if (f instanceof ESBuiltinFunctionObject) {
			((ESBuiltinFunctionObject) f).setEsThis(object);
			result = f.call(args, context);
		} else if (object != null) {
			context.link(ASTThisReference.THIS);
			try {
				context.put(ASTThisReference.THIS, object);
				result = f.call(args, context);
			} finally {
				context.unlink();
			}
		} else {
			result = f.call(args, context);
		}
		return result == null ? Undefined(context) : result;
	}

	/**
	 * @return true if the node is in a <code>with</code> statement of its function or program
	 */
	private boolean isInWith() {
		for (Node n = parent; n != null && !(n instanceof ASTFunctionDeclaration); n = n.jjtGetParent()) {
			if (n instanceof ASTWithStatement) {
				return true;
			}
		}
		return false;
	}
}
