/*
 * A Node subclass that only passes its name to the Node constructor.
 */
package com.lanroto.utils.scriptdoc;

import com.dradera.utils.tree.Node;

public class FileNode extends Node
{

  public FileNode(String name)
  {
    super(name);
  }


}
