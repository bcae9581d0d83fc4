package com.lanroto.xml.xpath;

/**
 * Overloads are chosen at compile time from the static type passed to visit. Each AST class's
 * jjtAccept passes this typed as itself, selecting its own handler. SimpleNode.jjtAccept reaches
 * only visit(SimpleNode), so a node class without its own jjtAccept override falls back there.
 * jjtAccept returns whatever the handler returns, while SimpleNode.childrenAccept discards each
 * child's result and returns the data it was given.
 */
public interface XPathParserVisitor {
	/** Visits all nodes that aren't otherwise handled. **/
	public Object visit(SimpleNode node, Object data);

	/** Visit handler for XPath. */
	public Object visit(ASTXPath node, Object data);

	/** Visit handler for Literal. */
	public Object visit(ASTLiteral node, Object data);

	/** Visit handler for VariableReference. */
	public Object visit(ASTVariableReference node, Object data);

	/** Visit handler for FunctionCall. */
	public Object visit(ASTFunctionCall node, Object data);

	/** Visit handler for FilterExpr. */
	public Object visit(ASTFilterExpr node, Object data);

	/** Visit handler for PathExpr. */
	public Object visit(ASTPathExpr node, Object data);

	/** Visit handler for LocationPath. */
	public Object visit(ASTLocationPath node, Object data);

	/** Visit handler for AbsoluteLocationPath. */
	public Object visit(ASTAbsoluteLocationPath node, Object data);

	/** Visit handler for RelativeLocationPath. */
	public Object visit(ASTRelativeLocationPath node, Object data);

	/** Visit handler for Step. */
	public Object visit(ASTStep node, Object data);

	/** Visit handler for AxisSpecifier. */
	public Object visit(ASTAxisSpecifier node, Object data);

	/** Visit handler for AxisName. */
	public Object visit(ASTAxisName node, Object data);

	/** Visit handler for NodeTest. */
	public Object visit(ASTNodeTest node, Object data);

	/** Visit handler for WildcardName. */
	public Object visit(ASTWildcardName node, Object data);

	/** Visit handler for NodeType. */
	public Object visit(ASTNodeType node, Object data);

	/** Visit handler for Predicate. */
	public Object visit(ASTPredicate node, Object data);

	/** Visit handler for Expr. */
	public Object visit(ASTExpr node, Object data);

	/** Visit handler for PrimaryExpr. */
	public Object visit(ASTPrimaryExpr node, Object data);

	/** Visit handler for FunctionName. */
	public Object visit(ASTFunctionName node, Object data);

	/** Visit handler for Argument. */
	public Object visit(ASTArgument node, Object data);

	/** Visit handler for UnionExpr. */
	public Object visit(ASTUnionExpr node, Object data);

	/** Visit handler for OrExpr. */
	public Object visit(ASTOrExpr node, Object data);

	/** Visit handler for AndExpr. */
	public Object visit(ASTAndExpr node, Object data);

	/** Visit handler for EqualityExpr. */
	public Object visit(ASTEqualityExpr node, Object data);

	/** Visit handler for RelationalExpr. */
	public Object visit(ASTRelationalExpr node, Object data);

	/** Visit handler for AdditiveExpr. */
	public Object visit(ASTAdditiveExpr node, Object data);

	/** Visit handler for MultiplicativeExpr. */
	public Object visit(ASTMultiplicativeExpr node, Object data);

	/** Visit handler for UnaryExpr. */
	public Object visit(ASTUnaryExpr node, Object data);

	/** Visit handler for Number. */
	public Object visit(ASTNumber node, Object data);

	/** Visit handler for Pattern. */
	public Object visit(ASTPattern node, Object data);

	/** Visit handler for LocationPathPattern. */
	public Object visit(ASTLocationPathPattern node, Object data);

	/** Visit handler for IdKeyPattern. */
	public Object visit(ASTIdKeyPattern node, Object data);

	/** Visit handler for RelativePathPattern. */
	public Object visit(ASTRelativePathPattern node, Object data);

	/** Visit handler for StepPattern. */
	public Object visit(ASTStepPattern node, Object data);

	/** Visit handler for PredicateExpr. */
	public Object visit(ASTPredicateExpr node, Object data);

	/** Visit handler for AbbreviatedAbsoluteLocationPath. */
	public Object visit(ASTAbbreviatedAbsoluteLocationPath node, Object data);

	/** Visit handler for AbbreviatedRelativeLocationPath. */
	public Object visit(ASTAbbreviatedRelativeLocationPath node, Object data);

	/** Visit handler for AbbreviatedStep. */
	public Object visit(ASTAbbreviatedStep node, Object data);

	/** Visit handler for AbbreviatedAxisSpecifier. */
	public Object visit(ASTAbbreviatedAxisSpecifier node, Object data);

	/** Visit handler for QName. */
	public Object visit(ASTQName node, Object data);

	/** Visit handler for NCName. */
	public Object visit(ASTNCName node, Object data);
}
