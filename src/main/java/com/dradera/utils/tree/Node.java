package com.dradera.utils.tree;

/**A named element of a tree, which knows the node above it.*/

public class Node{

	/**The name of the element.*/
	protected String name;

	/**The node above this element, or null at the root.*/
	protected Node parent;

/**Constructor.
@param name The name of the element.*/
public Node(String name){
	this.name = name;
}

/**Returns the name of the element.
@return The name.*/
public String getName(){
	return name;
}

/**Places the element below a node.
@param parent The node above this element.*/
public void setParent(Node parent){
	this.parent = parent;
}

/**Returns the path of the element: the names from the root down to it.
@param separator The text put between the names.
@return The path.*/
public String getAbsolutePath(String separator){
	if(parent == null)
		return name;
	return parent.getAbsolutePath(separator) + separator + name;
}
}
