package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

import com.lanroto.xml.xpath.ASTAbbreviatedAxisSpecifier;
import com.lanroto.xml.xpath.ASTAbbreviatedRelativeLocationPath;
import com.lanroto.xml.xpath.ASTAxisName;
import com.lanroto.xml.xpath.ASTEqualityExpr;
import com.lanroto.xml.xpath.ASTLiteral;
import com.lanroto.xml.xpath.ASTNCName;
import com.lanroto.xml.xpath.ASTNodeType;
import com.lanroto.xml.xpath.ASTQName;
import com.lanroto.xml.xpath.ASTRelativeLocationPath;
import com.lanroto.xml.xpath.ASTStep;
import com.lanroto.xml.xpath.ASTWildcardName;
import com.lanroto.xml.xpath.Node;
import com.lanroto.xml.xpath.XPathParserConstants;

import org.xml.sax.Attributes;

/**
 * LocationStep
 * one step of a parsed xpath, matched against the start of an element.
 * supports the child axis with a name, prefix:name, prefix:*, * or node()
 * test, and predicates on the attributes of the element: [@name],
 * [@name = 'value'] and [@name != 'value'].
 */
public class LocationStep implements Cloneable
{
	private static String UNSUPPORTED = "Unsupported in a location step: ";

	protected Node nameTest;
	/** the name test of the attribute of each predicate */
	protected Node[] attributeTests;
	/** the value each predicate compares with, null when the attribute need only exist */
	protected String[] values;
	/** true for a predicate whose value must differ */
	protected boolean[] unequal;

	/**
	 * location step constructor.
	 *
	 * @param  node                the step node of the optimised xpath tree
	 * @exception  XPathParseError  if the step uses what is not supported, or is
	 *                              no step: an abbreviated one, or the first child
	 *                              of what is no location path (a union, a variable ...)
	 */
	public LocationStep(Node node)
	{
		if (!(node instanceof ASTStep))
		{
			throw new XPathParseError(UNSUPPORTED + (node.jjtGetParent() instanceof ASTRelativeLocationPath ? node : node.jjtGetParent()));
		}
		ASTStep step = (ASTStep) node;
		if (step.jjtGetParent() instanceof ASTAbbreviatedRelativeLocationPath)
		{
			throw new XPathParseError(UNSUPPORTED + "//");
		}
		nameTest = nodeTest(step, "child");

		int count = step.jjtGetNumChildren() - 2;
		attributeTests = new Node[count];
		values = new String[count];
		unequal = new boolean[count];
		for (int i = 0; i < count; i++)
		{
			Node predicate = step.jjtGetChild(i + 2).jjtGetChild(0);
			if (predicate instanceof ASTEqualityExpr && predicate.jjtGetChild(1) instanceof ASTLiteral)
			{
				values[i] = ((ASTLiteral) predicate.jjtGetChild(1)).getImage();
				unequal[i] = ((ASTEqualityExpr) predicate).getOperator() == XPathParserConstants.NE;
				predicate = predicate.jjtGetChild(0);
			}
			// the attribute is a path of one step with no predicate
			if (!(predicate instanceof ASTRelativeLocationPath) || predicate.jjtGetNumChildren() != 1
					|| !(predicate.jjtGetChild(0) instanceof ASTStep) || predicate.jjtGetChild(0).jjtGetNumChildren() != 2)
			{
				throw new XPathParseError(UNSUPPORTED + "predicate");
			}
			attributeTests[i] = nodeTest((ASTStep) predicate.jjtGetChild(0), "attribute");
		}
	}

	/**
	 * the node test of a step on the axis given.
	 *
	 * @param  step                the step
	 * @param  axis                the name of the axis the step must be on
	 * @return                     the node test
	 * @exception  XPathParseError  if the step is on another axis
	 */
	protected static Node nodeTest(ASTStep step, String axis)
	{
		Node axisNode = step.jjtGetChild(0);
		String name;
		if (axisNode instanceof ASTAxisName)
		{
			name = ((ASTAxisName) axisNode).getImage();
		}
		else
		{
			name = "@".equals(((ASTAbbreviatedAxisSpecifier) axisNode).getImage()) ? "attribute" : "child";
		}
		if (!name.equals(axis))
		{
			throw new XPathParseError(UNSUPPORTED + name + " axis");
		}
		return step.jjtGetChild(1);
	}

	/**
	 * whether a qualified name passes a node test.
	 *
	 * @param  test  the node test
	 * @param  name  the qualified name of an element or attribute
	 * @return       true if the name passes
	 */
	protected static boolean matches(Node test, String name)
	{
		if (test instanceof ASTNCName)
		{
			return name.equals(((ASTNCName) test).getImage());
		}
		if (test instanceof ASTQName)
		{
			return name.equals(((ASTNCName) test.jjtGetChild(0)).getImage() + ":" + ((ASTNCName) test.jjtGetChild(1)).getImage());
		}
		if (test instanceof ASTWildcardName)
		{
			return test.jjtGetNumChildren() == 0 || name.startsWith(((ASTNCName) test.jjtGetChild(0)).getImage() + ":");
		}
		return test instanceof ASTNodeType && "node".equals(((ASTNodeType) test).getImage());
	}

	/**
	 * clone the step.
	 *
	 * @return    location step
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			throw new InternalError(cnse.toString());
		}
	}

	/**
	 * process the start of an element.
	 *
	 * @param  name        name of the element
	 * @param  attributes  attributes of the element
	 * @return             true if the element matches this step
	 */
	public boolean startElement(String name, Attributes attributes)
	{
		if (!matches(nameTest, name))
		{
			return false;
		}
		for (int i = 0; i < attributeTests.length; i++)
		{
			String value = null;
			for (int j = 0; j < attributes.getLength() && value == null; j++)
			{
				if (matches(attributeTests[i], attributes.getQName(j)))
				{
					value = attributes.getValue(j);
				}
			}
			if (value == null || (values[i] != null && value.equals(values[i]) == unequal[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * set the step back to its state before any element; a step keeps no
	 * state between elements.
	 */
	public void reset()
	{}
}
