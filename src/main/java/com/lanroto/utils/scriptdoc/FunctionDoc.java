/*
 * A FragmentDoc for one function that also keeps the bracketed parameter text FileLeaf cut from
 * its declaration line.
 */
package com.lanroto.utils.scriptdoc;

import java.util.Vector;

public class FunctionDoc extends FragmentDoc {

  private String params;


  public FunctionDoc(String name, Vector comments, String params) {
    super(name, comments);
    this.params = params;
  }

  public String getParams() { return params; }


}
