package com.lanroto.es.compiler;

/**
 * <code>new M [(args)]</code>: children the constructor reference and, if given, its FunctionCallParameters.
 */
public class ASTAllocationExpression extends SimpleNode {
	public ASTAllocationExpression(int id) {
		super(id);
	}

	public ASTAllocationExpression(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Constructs an object with the constructor and the arguments.
	 */
	public ESRunObject run(ContextInterface context) {
		SimpleNode constructor = (SimpleNode) children[0];
		ESRunObject c = constructor.run(context);
		ESRunObject[] args = jjtGetNumChildren() > 1 ? ((ASTFunctionCallParameters) children[1]).getArguments(context) : new ESRunObject[0];
		if (!(c instanceof ESConstructorInterface)) {
			Node name = constructor instanceof ASTCompositeReference ? constructor.jjtGetChild(constructor.jjtGetNumChildren() - 1) : constructor;
			throw context.newRuntimeException((name instanceof IDInterface ? ((IDInterface) name).getName(context) : ToString(c))
					+ " is not a constructor");
		}
		ESRunObject object = ((ESConstructorInterface) c).construct(args, context);
		return object == null ? Undefined(context) : object;
	}
}
