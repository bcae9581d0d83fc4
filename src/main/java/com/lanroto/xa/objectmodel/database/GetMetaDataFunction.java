/*
 * Script-callable getMetaData(). It ignores its arguments and returns the cursor's cached metadata
 * wrapper, or a bare ESObject when the cursor returns null because it is closed or has no
 * metadata.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

class GetMetaDataFunction extends ESBuiltinFunctionObject
{
  private final CursorObject cursor;
  
  public GetMetaDataFunction(CursorObject cursorobj, int length)
  {
    super(length);
    cursor = cursorobj;
  }
  
  public ESRunObject call(ESRunObject[] args, ContextInterface context)
  {
    ESRunObject meta = cursor.getMetaData();

    if (meta != null)
    {
      return meta;
    }
    else
    {
      return new ESObject(context);
    }
  }
}
