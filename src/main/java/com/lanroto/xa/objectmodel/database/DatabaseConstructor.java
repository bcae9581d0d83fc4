/*
 * Script constructor for Database objects, registered with a declared length of 4. A plain call
 * and a construction both create a new DatabaseObject from this constructor's prototype and the
 * given arguments, so calling it without new behaves the same as with new.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;

public class DatabaseConstructor extends ESConstructor
{
  public final static int ConstructorLength = 4;
  public final static String ClassName = "Database";
  
  public DatabaseConstructor(ContextInterface context)
  {
    super(ClassName, ConstructorLength, context.getPrototype("Object"), context);
  }
  
  public ESRunObject call(ESRunObject args[], ContextInterface context)
  {
    return construct(args, context);
  }
  
  public ESRunObject construct(ESRunObject args [], ContextInterface context)
  {
    return new DatabaseObject(getEsPrototype(), args, context);
  }
}
