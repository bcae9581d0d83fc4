package com.lanroto.utils.clp;

import com.lanroto.es.compiler.Node;

/**
 * Pattern node for a test: a class to match plus child patterns compared by position. Parent is
 * stored but never read here.
 */
public class ClassNode implements Node
{
   private Class instanceType;
   private Node parent = null;
   private Node[] children;

   public ClassNode(Class instanceType)
   {
      this.instanceType = instanceType;
   }

   /**
    * Returns the instanceType.
    * @return Class
    */
   public Class getInstanceType()
   {
      return instanceType;
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtAddChild(Node, int)
    */
   public void jjtAddChild(Node n, int position)
   {
      if (this.children == null)
      {
         // Grows the array to exactly position + 1. Adding at 0 then 1 gives length 2. Skipped
         // positions stay null but still count as children.
         children = new Node[position + 1];
      }
      else if (position >= children.length)
      {
         Node c[] = new Node[position + 1];
         System.arraycopy(children, 0, c, 0, children.length);
         children = c;
      }

      children[position] = n;
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtClose()
    */
   public void jjtClose()
   {
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtGetChild(int)
    */
   public Node jjtGetChild(int i)
   {
      if (children != null)
         return children[i];
      else
         return null;
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtGetNumChildren()
    */
   public int jjtGetNumChildren()
   {
      // This is the highest position added plus one, not the number of non-null children.
      if (children != null)
         return children.length;
      else
         return 0;
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtGetParent()
    */
   public Node jjtGetParent()
   {
      return parent;
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtOpen()
    */
   public void jjtOpen()
   {
   }

   /**
    * @see com.lanroto.es.compiler.Node#jjtSetParent(Node)
    * This is included to satisfy the interface requirements
    */
   public void jjtSetParent(Node n)
   {
      parent = n;
   }

	/**
	 * Sets the instanceType.
	 * @param instanceType The instanceType to set
	 */
	public void setInstanceType(Class instanceType)
	{
		this.instanceType = instanceType;
	}

}
