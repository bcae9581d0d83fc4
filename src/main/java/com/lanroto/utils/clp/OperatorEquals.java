package com.lanroto.utils.clp;

import com.lanroto.es.compiler.ASTOperator;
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
         
         child2 = (SimpleNode)n.jjtGetChild(1);
         if (child2 instanceof ASTOperator)
         {
            node2 = (ASTOperator)child2;
            switch (node2.getOperator())
            {
                case 93 : result = true; break;
                case 94 : result = true; break;
                case 95 : result = true; break;
                case 96 : result = true; break;
                case 97 : result = true; break;
                case 98 : result = true; break;
                case 99 : result = true; break;
                case 100 : result = true; break;
                case 101 : result = true; break;
                case 102 : result = true; break;
                case 103 : result = true; break;
                default : result = false;
            }
        }
         return result;
     }
}
