/*
 * Script-callable next(). It advances the cursor and returns, as a boolean value, whether the
 * cursor now sits on a row; false also covers a closed cursor or a failed fetch.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class NextFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public NextFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    return new ESObject(cursor.next(), context);
  }
}
