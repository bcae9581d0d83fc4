/*
 * Node-type ids, plus the printable names that SimpleNode.toString looks up by id. Each constant
 * equals the position of its name in jjtNodeName, so JJTSTEP, 12, selects "Step". Adding or
 * reordering a type means changing both together.
 */
package com.lanroto.xml.xpath;

public interface XPathParserTreeConstants {
    /**
     * Ids start at 0 and rise by one with no gaps, so they can index jjtNodeName directly.
     */
    public int JJTNCNAME = 0;

    public int JJTVOID = 1;

    public int JJTQNAME = 2;

    public int JJTPATTERN = 3;

    public int JJTLOCATIONPATHPATTERN = 4;

    public int JJTIDKEYPATTERN = 5;

    public int JJTRELATIVEPATHPATTERN = 6;

    public int JJTSTEPPATTERN = 7;

    public int JJTXPATH = 8;

    public int JJTLOCATIONPATH = 9;

    public int JJTABSOLUTELOCATIONPATH = 10;

    public int JJTRELATIVELOCATIONPATH = 11;

    public int JJTSTEP = 12;

    public int JJTAXISSPECIFIER = 13;

    public int JJTAXISNAME = 14;

    public int JJTNODETEST = 15;

    public int JJTPREDICATE = 16;

    public int JJTPREDICATEEXPR = 17;

    public int JJTABBREVIATEDABSOLUTELOCATIONPATH = 18;

    public int JJTABBREVIATEDRELATIVELOCATIONPATH = 19;

    public int JJTABBREVIATEDSTEP = 20;

    public int JJTABBREVIATEDAXISSPECIFIER = 21;

    public int JJTEXPR = 22;

    public int JJTPRIMARYEXPR = 23;

    public int JJTNUMBER = 24;

    public int JJTLITERAL = 25;

    public int JJTFUNCTIONCALL = 26;

    public int JJTARGUMENT = 27;

    public int JJTUNIONEXPR = 28;

    public int JJTPATHEXPR = 29;

    public int JJTFILTEREXPR = 30;

    public int JJTOREXPR = 31;

    public int JJTANDEXPR = 32;

    public int JJTEQUALITYEXPR = 33;

    public int JJTRELATIONALEXPR = 34;

    public int JJTADDITIVEEXPR = 35;

    public int JJTMULTIPLICATIVEEXPR = 36;

    public int JJTUNARYEXPR = 37;

    public int JJTFUNCTIONNAME = 38;

    public int JJTVARIABLEREFERENCE = 39;

    public int JJTWILDCARDNAME = 40;

    /**
     * This is the highest id, 41, so jjtNodeName must hold at least 42 names.
     */
    public int JJTNODETYPE = 41;


    /**
     * The order must match the ids above: index 0 is "NCName" and index 41 is "NodeType", giving
     * 42 entries. Java array initialisers allow the comma after the last entry.
     */
    public String[] jjtNodeName = {
        "NCName",
        "void",
        "QName",
        "Pattern",
        "LocationPathPattern",
        "IdKeyPattern",
        "RelativePathPattern",
        "StepPattern",
        "XPath",
        "LocationPath",
        "AbsoluteLocationPath",
        "RelativeLocationPath",
        "Step",
        "AxisSpecifier",
        "AxisName",
        "NodeTest",
        "Predicate",
        "PredicateExpr",
        "AbbreviatedAbsoluteLocationPath",
        "AbbreviatedRelativeLocationPath",
        "AbbreviatedStep",
        "AbbreviatedAxisSpecifier",
        "Expr",
        "PrimaryExpr",
        "Number",
        "Literal",
        "FunctionCall",
        "Argument",
        "UnionExpr",
        "PathExpr",
        "FilterExpr",
        "OrExpr",
        "AndExpr",
        "EqualityExpr",
        "RelationalExpr",
        "AdditiveExpr",
        "MultiplicativeExpr",
        "UnaryExpr",
        "FunctionName",
        "VariableReference",
        "WildcardName",
        "NodeType",
    };
}
