/*
 * Double-dispatch interface over the syntax tree, with one visit overload per node class. Each
 * overload takes a caller-supplied data object and returns an arbitrary result. Java picks the
 * overload from the argument's compile-time type, so a node held in a SimpleNode variable reaches
 * the SimpleNode overload even when its runtime class has a dedicated overload here.
 */
package com.lanroto.es.compiler;

public interface EcmaScriptVisitor {
	Object visit(ASTAllocationExpression allocationexpression, Object obj);

	Object visit(ASTAndExpressionSequence andexpressionsequence, Object obj);

	Object visit(ASTAssignmentExpression assignmentexpression, Object obj);

	Object visit(ASTBinaryExpressionSequence binaryexpressionsequence, Object obj);

	Object visit(ASTBreakStatement breakstatement, Object obj);

	Object visit(ASTCompositeReference compositereference, Object obj);

	Object visit(ASTConditionalExpression conditionalexpression, Object obj);

	Object visit(ASTContinueStatement continuestatement, Object obj);

	Object visit(ASTEmptyExpression emptyexpression, Object obj);

	Object visit(ASTExpressionList expressionlist, Object obj);

	Object visit(ASTForInStatement forinstatement, Object obj);

	Object visit(ASTForStatement forstatement, Object obj);

	Object visit(ASTForVarInStatement forvarinstatement, Object obj);

	Object visit(ASTForVarStatement forvarstatement, Object obj);

	Object visit(ASTFormalParameterList formalparameterlist, Object obj);

	Object visit(ASTFunctionCallParameters functioncallparameters, Object obj);

	Object visit(ASTFunctionDeclaration functiondeclaration, Object obj);

	Object visit(ASTIdentifier identifier, Object obj);

	Object visit(ASTIfStatement ifstatement, Object obj);

	Object visit(ASTLiteral literal, Object obj);

	Object visit(ASTOperator operator, Object obj);

	Object visit(ASTOrExpressionSequence orexpressionsequence, Object obj);

	Object visit(ASTPostfixExpression postfixexpression, Object obj);

	Object visit(ASTProgram program, Object obj);

	Object visit(ASTPropertyIdentifierReference propertyidentifierreference, Object obj);

	Object visit(ASTPropertyValueReference propertyvaluereference, Object obj);

	Object visit(ASTReturnStatement returnstatement, Object obj);

	Object visit(ASTStatement statement, Object obj);

	Object visit(ASTStatementList statementlist, Object obj);

	Object visit(ASTThisReference thisreference, Object obj);

	Object visit(ASTUnaryExpression unaryexpression, Object obj);

	Object visit(ASTVariableDeclaration variabledeclaration, Object obj);

	Object visit(ASTWhileStatement whilestatement, Object obj);

	Object visit(ASTWithStatement withstatement, Object obj);

	/**
	 * Catch-all overload, chosen when the compile-time type is SimpleNode or a node type whose
	 * only applicable overload is this one.
	 */
	Object visit(SimpleNode simplenode, Object obj);
}
