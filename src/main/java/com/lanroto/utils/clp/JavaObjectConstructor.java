/*
 * Flags composite references that begin with a Java package name such as java or org. The pattern
 * root is the composite reference node class. ESAnalyser matches it against a parsed node's exact
 * class before calling sequenceMatched. Its result decides whether a warning with these texts goes
 * into the xml output.
 */
package com.lanroto.utils.clp;

import com.lanroto.es.compiler.ASTIdentifier;
import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.SimpleNode;

/**
 * Tests for Java Object constructor usage
 *
 */
public class JavaObjectConstructor implements ScriptTestInterface
{
    
    private ClassNode root;
    
    public JavaObjectConstructor()
    {
        try
        {
            Class test = null;
        
            // A missing class leaves root null, and addWatcher then skips this test because null
            // is not a ClassNode.
            test = Class.forName("com.lanroto.es.compiler.ASTCompositeReference");
            root = new ClassNode(test);
            test = Class.forName("com.lanroto.es.compiler.ASTIdentifier");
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
        return "Tests for Java class constructors";
    }
     
    /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#getMessageText()
     */
    public String getMessageText()
    {
        return "Java constructor found";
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

    /**
     * @param string identifier name
     * @return true if the name starts a Java package reference
     */
    protected boolean isJava(String string)
    {
        // Matching is exact and case-sensitive, so "Java" or "javax" return false. string must not
        // be null, since equals is called on it.
        return (string.equals("java") ||
                      string.equals("com") || 
                      string.equals("org") || 
                      string.equals("Packages"));
    }

     /* (non-Javadoc)
     * @see com.lanroto.utils.clp.ScriptTestInterface#sequenceMatched(com.lanroto.es.compiler.SimpleNode)
     */
     public boolean sequenceMatched(SimpleNode n)
     {
         boolean result = false;
         SimpleNode child1;
         ASTIdentifier node1;
         
         child1 = (SimpleNode)n.jjtGetChild(0);
         // For example, a first child identifier named Packages gives true and one named foo gives
         // false. A first child that is not an identifier, null included, also gives false.
         if (child1 instanceof ASTIdentifier)
         {
            // check for java object
            node1 = (ASTIdentifier)child1;
            if (this.isJava(node1.getName()))
                 result = true;
         }
         return result;
     }
}
