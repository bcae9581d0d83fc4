/*
 * Script-callable setRange(start, count). With two arguments it sets the cursor's row window; with
 * one it passes a count of 0, which next() treats as no window; with none it changes nothing. Each
 * path returns a bare ESObject.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class SetRangeFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public SetRangeFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    if (args.length > 1)
    {
      cursor.setRange((ESObject)args[0],(ESObject)args[1]);
    }
    else if (args.length > 0)
    {
      cursor.setRange((ESObject)args[0], new ESObject(0, context));
    }
    else
    {
      return new ESObject(context);
    }
    return new ESObject(context);
  }
}
