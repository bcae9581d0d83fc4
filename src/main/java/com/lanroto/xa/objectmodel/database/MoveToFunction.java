/*
 * Script-callable moveTo(row). It forwards the first argument to the cursor's moveTo, or -1
 * (meaning read to the end) when no argument is given. The cursor returns -1 only when it is
 * closed, which becomes a bare ESObject; otherwise the row number reached is returned.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class MoveToFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public MoveToFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    int position = -1;
    int where = position;

    if (args.length > 0)
    {
      where = cursor.moveTo((ESObject)args[0]);
    }
    else
    {
      where = cursor.moveTo(new ESObject(position, context));
    }
    if (where != position)
    {
      return new ESObject(where, context);
    }
    else
    {
      return new ESObject(context);
    }
  }
}
