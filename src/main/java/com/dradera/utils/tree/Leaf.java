package com.dradera.utils.tree;

/**An element at the end of a tree, which acts when it is visited.*/

public abstract class Leaf extends Node{

/**Constructor.
@param name The name of the leaf.*/
public Leaf(String name){
	super(name);
}

/**Does the work of the leaf.
@param added The object the leaf works for.
@return True if the leaf did its work.*/
public abstract boolean action(Object added);
}
