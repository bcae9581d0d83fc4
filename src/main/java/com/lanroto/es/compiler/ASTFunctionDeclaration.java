package com.lanroto.es.compiler;

/**
 * <code>function f(a, b) { ... }</code>: children the Identifier of the name,
 * the FormalParameterList and the StatementList of the body.
 * The declaration is itself the function: the program binds it through
 * ContextInterface.newFunctionWrapper, and a call runs the body in a frame
 * of its own.
 */
public class ASTFunctionDeclaration extends SimpleNode implements ESCallInterface, CallParameterNamesListInterface {
	/** the names of the variables the body declares, filled by gen */
	protected String[] variables;

	public ASTFunctionDeclaration(int id) {
		super(id);
	}

	public ASTFunctionDeclaration(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public void accept(ESRunObjectVisitorInterface visitor) {
		visitor.visitESRunObject(this);
	}

	/**
	 * Calls the function: links a frame of its name, puts the variables the
	 * body declares (undefined) and the parameters (undefined where no
	 * argument is given), runs the body and unlinks the frame.
	 * @return the value of the return statement, else undefined
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		String[] names = getVariables();
		String[] parameters = getParameterNamesList();
		context.link(getName());
		try {
			for (int i = 0; i < names.length; i++) {
				context.put(names[i], Undefined(context));
			}
			for (int i = 0; i < parameters.length; i++) {
				context.put(parameters[i], i < args.length && args[i] != null ? Copy(args[i]) : Undefined(context));
			}
			((SimpleNode) children[2]).run(context);
			return Undefined(context);
		} catch (JumpException e) {
			return e.value;
		} finally {
			context.unlink();
		}
	}

	/**
	 * Collects the variables of the body.
	 */
	public void gen(boolean debug) {
		variables = Variables(children[2]);
		super.gen(debug);
	}

	/**
	 * @return the name of the function
	 */
	public String getName() {
		return ((ASTIdentifier) children[0]).getName();
	}

	/**
	 * @return the names of the parameters, in order
	 */
	public String[] getParameterNamesList() {
		SimpleNode list = (SimpleNode) children[1];
		String[] names = new String[list.jjtGetNumChildren()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ASTIdentifier) list.jjtGetChild(i)).getName();
		}
		return names;
	}

	public String getReferencedName() {
		return getName();
	}

	/**
	 * @return the names of the variables the body declares
	 */
	protected String[] getVariables() {
		if (variables == null) {
			variables = Variables(children[2]);
		}
		return variables;
	}

	/**
	 * A declaration as a statement does nothing: the program has bound it.
	 */
	public ESRunObject run(ContextInterface context) {
		return Undefined(context);
	}
}
