/*
 * Script-callable columnName(index). It converts the first argument with the cursor's toInteger
 * and returns the name of that zero-based column, or a bare ESObject when the cursor returns null
 * after an error or when it is closed.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class ColumnNameFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public ColumnNameFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    int i = (int)cursor.toInteger((ESObject)args[0]);
    String s = cursor.columnName(i);
    
    if (s != null)
    {
      return new ESObject(s, context);
    }
    else
    {
      return new ESObject(context);
    }
  }
}
