/*
 * Flags statements whose first child is a for-var-in statement. ESAnalyser registers it as a
 * warning. The constructor builds a pattern rooted at the statement node class. ESAnalyser looks
 * that root up by a parsed node's exact class and runs compareStructure. It then calls
 * sequenceMatched for the final check and writes the type and message texts into its xml.
 */
package com.lanroto.utils.clp;

import com.lanroto.es.compiler.ASTForVarInStatement;
import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.SimpleNode;

/**
 * Tests for 'For var in' statements
 */
public class ForVarIn implements ScriptTestInterface
{
    private ClassNode root;

    public ForVarIn()
    {
        try
        {
            Class test = null;
        
            // If a class lookup fails, the exception is swallowed and root stays null.
            // getNodeSequence then returns null, and addWatcher, which only accepts a ClassNode,
            // never registers this test.
            test = Class.forName("com.lanroto.es.compiler.ASTStatement");
            root = new ClassNode(test);
            test = Class.forName("com.lanroto.es.compiler.ASTForVarInStatement");
            new ClassNode(test);     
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
        return "Tests for 'For var in' statements";
    }
     
    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getMessageText()
     */
    public String getMessageText()
    {
        return "For var in statement found";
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
     * @see com.lanroto.utils.clp.ScriptTestInterface#sequenceMatched(SimpleNode)
     */
     public boolean sequenceMatched(SimpleNode n)
     {
         boolean result = false;
         SimpleNode child1;
         
         // A null first child fails the instanceof test, so it yields false.
         child1 = (SimpleNode)n.jjtGetChild(0);
         if (child1 instanceof ASTForVarInStatement)
         {
            result = true;
         }
         return result;
     }

}
