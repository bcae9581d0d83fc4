package com.lanroto.es.compiler;

/**
 * A statement: child 0 the concrete statement (a VariableStatement gives one VariableDeclaration child each). The debugger steps and stops on statements.
 */
public class ASTStatement extends SimpleNode {
	public ASTStatement(int id) {
		super(id);
	}

	public ASTStatement(EcmaScript p, int id) {
		super(p, id);
	}

	/** Accept the visitor. */
	public Object jjtAccept(EcmaScriptVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * Stops if the context is asked to, then runs the statement. A runtime
	 * error that leaves it unstamped gets this statement and the source name.
	 */
	public ESRunObject run(ContextInterface context) {
		if (context instanceof ExecutionControlInterface && ((ExecutionControlInterface) context).interruptRequested()) {
			((ExecutionControlInterface) context).interrupt(this, context);
		}
		try {
			return super.run(context);
		} catch (ESRuntimeException e) {
			if (!e.hasSourceAndLineNumber()) {
				ASTProgram program = getProgram();
				e.setStatement(this);
				e.setSource(program == null ? null : program.getSourceName());
			}
			throw e;
		}
	}
}
