/*
 * Flags compound assignments such as += or >>>= in parsed scripts. The constructor builds a
 * two-level pattern: an assignment expression with two children. The first child may be any node,
 * since compareClasses accepts SimpleNode or any subclass. The second child must be an operator
 * node. ESAnalyser first matches that shape with compareStructure, then sequenceMatched reads the
 * operator token to decide.
 */
package com.lanroto.utils.clp;

import com.lanroto.es.compiler.ASTOperator;
import com.lanroto.es.compiler.EcmaScriptConstants;
import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.SimpleNode;

/**
 * Checks for assignment operators
 */
public class OperatorEquals implements ScriptTestInterface
{
     private ClassNode root;
     
    /**
     * Constructor
     */
    public OperatorEquals()
    {   
        ClassNode node1;
        ClassNode node2;
        
        try
        {
            Class test = null;
        
            test = Class.forName("com.lanroto.es.compiler.ASTAssignmentExpression");
            root = new ClassNode(test);
            test = Class.forName("com.lanroto.es.compiler.SimpleNode");
            node1 = new ClassNode(test);     
            // Positions matter because compareStructure pairs pattern child i with parsed child i,
            // so the operator pattern must sit at index 1. ClassNode grows its array to position
            // plus one, which leaves two children here.
            root.jjtAddChild(node1, 0); 
            test = Class.forName("com.lanroto.es.compiler.ASTOperator");
            node2 = new ClassNode(test);
            root.jjtAddChild(node2, 1);  
        }
        catch (ClassNotFoundException e)
        {
            // ignored
        }
        
    }

    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getDescription()
     */
    public String getDescription()
    {
        return "Tests for assignment operators";
    }
     
    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getMessageText()
     */
    public String getMessageText()
    {
        return "Assignment operator found";
    }

    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getNodeSequence()
     */
    public Node getNodeSequence()
    {
        return root;
    }

    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getTypeText()
     */
    public String getTypeText()
    {
        return "Warning";
    }
    
     /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#sequenceMatched(com.lanroto.es.compiler.SimpleNode)
     */
     public boolean sequenceMatched(SimpleNode n)
     {
         boolean result = false;
         SimpleNode child2;
         ASTOperator node2;
         
         // Only the second child is read, the one the pattern requires to be an operator node. The
         // first child, the assignment target, is left to the structural match.
         child2 = (SimpleNode)n.jjtGetChild(1);
         if (child2 instanceof ASTOperator)
         {
            node2 = (ASTOperator)child2;
            // The eleven compound operators listed return true, so x += 1 yields true. Any token
            // not listed, such as a plain =, reaches default and yields false.
            switch (node2.getOperator())
            {
                case EcmaScriptConstants.PLUSASSIGN : result = true; break;
                case EcmaScriptConstants.MINUSASSIGN : result = true; break;
                case EcmaScriptConstants.STARASSIGN : result = true; break;
                case EcmaScriptConstants.SLASHASSIGN : result = true; break;
                case EcmaScriptConstants.ANDASSIGN : result = true; break;
                case EcmaScriptConstants.ORASSIGN : result = true; break;
                case EcmaScriptConstants.XORASSIGN : result = true; break;
                case EcmaScriptConstants.REMASSIGN : result = true; break;
                case EcmaScriptConstants.LSHIFTASSIGN : result = true; break;
                case EcmaScriptConstants.RSIGNEDSHIFTASSIGN : result = true; break;
                case EcmaScriptConstants.RUNSIGNEDSHIFTASSIGN : result = true; break;
                default : result = false;
            }
        }
         return result;
     }
}
