/*
 * Script-callable columnCount(). It returns the cursor's column count as a number, or a bare
 * ESObject when the cursor reports -1 because it is closed or the metadata lookup failed.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class ColumnCountFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public ColumnCountFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    int i = cursor.columnCount();
    
    if (i != -1)
    {
      return new ESObject(i, context);
    }
    else
    {
      return new ESObject(context);
    }
  }
}
