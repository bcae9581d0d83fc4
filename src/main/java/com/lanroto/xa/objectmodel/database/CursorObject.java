/*
 * Exposes a JDBC result set to scripts as a cursor object. Scripts advance it with next(),
 * moveTo() or a setRange() window, and read the current row's columns as properties, by column
 * name or by zero-based index. Row values are loaded lazily: processNext() throws away the
 * previous row's maps, and getData() fills them on the first get() or fields() call for that row.
 * The built-in functions registered in scriptFunctions() forward to the public methods here. Most
 * methods clear the error property on entry, and they store a message there on failure or when the
 * cursor is closed instead of throwing.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.NoneModifyingBaseESObject;
import com.lanroto.utils.logfile.Trace;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class CursorObject extends NoneModifyingBaseESObject 
{
  protected static final String COLUMN_COUNT = "columnCount";
  protected static final String CLOSED = "Attempting to access a cursor that has been closed.";
  protected static final String ERROR = "error";
  
  protected static final String BLOB = "BLOB";
  protected static final String CLOB = "CLOB";
  
  public static final String clazz = "Cursor";
  
  /**
   * The current result set. It is null until setResultSet runs and becomes null again after close.
   */
  protected ResultSet results;
  /**
   * Only executeQuery sets this, so close() can release the statement that executeQuery created.
   */
  protected Statement statement;
  protected ResultSetMetaData meta;
  protected boolean closed;
  private String rows[] = new String[2];
  private StringReader sr;
  private int numberOfRows = 2;
  /**
   * Counts the rows fetched by processNext(), so it is 0 before the first fetch and then gives the
   * 1-based number of the current row.
   */
  private int currentRow;
  private boolean initialised = false;
  /**
   * Maps column name to value for the current row and is rebuilt for each row. Columns whose
   * string value is null are left out, so get() falls back to the object's own properties for
   * them.
   */
  private Hashtable<String, ESObject>properties = new Hashtable<String, ESObject>();
  /**
   * Maps a zero-based column index, written as a decimal string, to its column name; getData()
   * fills it so numeric property names can be resolved.
   */
  private Hashtable<String, String>numColXRef;
  /**
   * False after each advance until getData() has loaded the row.
   */
  private boolean haveData;
  /**
   * True while the cursor sits on a fetched row; get() only looks up column values while it is
   * set.
   */
  private boolean inCursorData;
  private long rowCount;
  /**
   * Holds the number of rows to skip before the setRange() window; the window applies only while
   * this is at least 0 and range is greater than 0.
   */
  private int startRow;
  private int range;
  private DatabaseObject dbase;
  /**
   * Built on the first getMetaData() call and reused afterwards.
   */
  private MetaDataObject metaDataObj;
  
  /**
   * Registers the built-in functions first. The startRow of -1 and range of 0 leave next() reading
   * row by row with no window.
   */
  public CursorObject(ContextInterface context)
  {
    super(context);
    type = OBJECT;
    scriptFunctions();
    setEsClass(clazz);
    setEsPrototype(context.getPrototype("Object"));
    closed = false;
    inCursorData = false;
    rowCount = 0;
    currentRow = 0;
    startRow = -1;
    range = 0;
  }
  
  /**
   * dbase is assigned before the query is handed to the database object, so close() can later
   * deregister this cursor from it.
   */
  public CursorObject(DatabaseObject dbase, String query, ContextInterface context)
  {
    this(context);
    this.dbase = dbase;
    
    this.dbase.setQueryForCursor(this, query);
  }
  
  /**
   * Wraps an existing result set; with no statement and no owning database, close() only closes
   * the result set.
   */
  public CursorObject(ResultSet results, ContextInterface context) throws SQLException
  {
    this(context);
    setResultSet(results);
  }
  
  /**
   * Closes the result set before its statement, deregisters from any owning database and drops the
   * cached row data. Calls after the first one only clear the error property.
   */
  public void close() throws SQLException
  {
    delete(ERROR);
    if (!closed)
    {
      if (results != null)
      {
        Trace.TraceMethodEntry("results.close", null);
        results.close();
        Trace.TraceMethodExit("results.close", null);
        results = null;
      }
      
      if (statement != null)
      {
        Trace.TraceMethodEntry("statement.close", null);
        statement.close();
        Trace.TraceMethodExit("statement.close", null);
        statement = null;
      }
      
      // Cursors built directly from a ResultSet have no owning database
      if (dbase != null)
      {
        dbase.removeCursor(this);
      }
      dbase = null;
      
      meta = null;
      
      properties = new Hashtable<String, ESObject>();
      numColXRef = new Hashtable<String, String>();
      // Setting this keeps get() from calling getData() against the released result set.
      haveData = true;
      
      closed = true;
    }
  }
  
  /**
   * The script-facing form of close(): an SQLException is traced and its message is stored in the
   * error property rather than thrown.
   */
  public void closeResultSet(ContextInterface context)
  {
    delete(ERROR);
    try
    {
      close();
    }
    catch (SQLException e)
    {
      Trace.TraceException(e);
      put(ERROR, new ESObject(e.getMessage(), context));
    }
  }
  
  /**
   * Returns -1 when the cursor is closed or the lookup fails, so the loop in getData() then runs
   * zero times.
   */
  public int columnCount()
  {
    delete(ERROR);
    
    if (!closed)
    {
      try
      {
        Trace.TraceMethodEntry("meta.getColumnCount", null);
        int i = meta.getColumnCount();
        Trace.TraceMethodExit("meta.getColumnCount", new Integer(i));
        return i;
      }
      catch (SQLException e)
      {
        Trace.TraceException(e);
        put(ERROR, new ESObject(e.getMessage(), context));
      }
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    
    return -1;
  }
  
  /**
   * The index is zero-based and the +1 maps it to JDBC's 1-based column numbers, so index 0 reads
   * column 1. A negative index gives a new empty String rather than null.
   */
  public String columnName (int index)
  {
    delete(ERROR);
    
    if (!closed)
    {
      if (index < 0)
      {
        return new String();
      }
      else
      {
        try
        {
          String name;
          Trace.TraceMethodEntry("meta.getColumnName", new Object [] { new Integer (index+1) });
          name = meta.getColumnName(index+1);
          Trace.TraceMethodExit("meta.getColumnName", name);
          return name;
        }
        catch (SQLException e)
        {
          Trace.TraceException(e);
          put(ERROR, new ESObject(e.getMessage(), context));
          return null;
        }
      }
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    return null;
  }
  
  /**
   * Uses the same zero-based indexing as columnName; getData() compares the type name it returns
   * with BLOB and CLOB.
   */
  public String columnTypeName (int index)
  {
    delete(ERROR);
    
    if (!closed)
    {
      if (index < 0)
      {
        return new String();
      }
      else
      {
        try
        {
          String typeName;
          Trace.TraceMethodEntry("meta.getColumnTypeName", new Object [] { new Integer (index+1) });
          typeName = meta.getColumnTypeName(index+1);
          Trace.TraceMethodExit("meta.getColumnTypeName", typeName);
          return typeName;
        }
        catch (SQLException e)
        {
          Trace.TraceException(e);
          put(ERROR, new ESObject(e.getMessage(), context));
          return null;
        }
      }
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    return null;
  }
    
  /**
   * Keeps the statement so close() can release it. An SQLException here reaches the caller instead
   * of being stored in the error property.
   */
  public void executeQuery(Connection con, String query) throws SQLException
  {
    delete(ERROR);
    
    Trace.TraceMethodEntry("connection.createStatement", null);
    statement = con.createStatement();
    Trace.TraceMethodExit("connection.createStatement", null);
    
    Trace.TraceMethodEntry("connection.executeQuery", new Object [] { query });
    results = statement.executeQuery(query);
    Trace.TraceMethodExit("connection.executeQuery", null);
    setResultSet(results);
  }
  
  /**
   * Returns the names of the current row's columns that have values, loading the row first if
   * nothing has been cached for it yet.
   */
  public Enumeration fields()
  {
    if (((properties == null) || (properties.size() == 0)) && inCursorData) getData();
    return properties.keys();
  }
  
  /**
   * Releases the JDBC resources if the cursor is never closed explicitly; any failure is ignored.
   */
  public void finalize()
  {
    try
    {
      close();
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * While on a row, a numeric name such as "0" is mapped through numColXRef to the first column's
   * name. Unknown indexes and names that are not columns fall through to the normal property
   * lookup, which also finds the built-in functions.
   */
  public ESRunObject get(String name) throws NoSuchFieldException
  {
    if (inCursorData)
    {
      if (!haveData) getData();
      String returnName = name;
      
      try
      {
        int x = Integer.parseInt(name);
        returnName = numColXRef.get(Integer.toString(x));
        if (returnName == null) returnName = name;	// no such column
      }
      catch (NumberFormatException e)
      {
        // This is a string based reference so no translation required
      }
      
      ESRunObject propValue = properties.get(returnName);
      if (propValue == null)
      {
        propValue = super.get(returnName);
      }
      
      return propValue;
    }
    else
    {
      return super.get(name);
    }
  }
  
  /**
   * A column is treated as BLOB or CLOB when either the driver's type name or the JDBC type code
   * says so, and is wrapped in BlobObject or ClobObject; every other column is read as a string.
   * An SQLException becomes a RuntimeException here, not an entry in the error property.
   */
  private void getData()
  {
    String columnName;
    String columnType;
    BlobObject blob;
    ClobObject clob;
    int maxCount;
    
    try
    {
      maxCount = columnCount();
      
      for (int i = 0; i < maxCount; i++)
      {
        columnName = columnName(i);
        
        columnType = columnTypeName(i);
        
        if (columnType.equals(BLOB) || meta.getColumnType(i + 1) == Types.BLOB)
        {
          Trace.TraceMethodEntry("results.getBlob", new Object [] { columnName });
          blob = new BlobObject(results.getBlob(columnName), context);
          Trace.TraceMethodExit("results.getBlob", blob.toString());
          
          if (blob != null)
          {
            properties.put(columnName, blob);
          }
        }
        else if (columnType.equals(CLOB) || meta.getColumnType(i + 1) == Types.CLOB)
        {
          Trace.TraceMethodEntry("results.getClob", new Object [] { columnName });
          clob = new ClobObject(results.getClob(columnName), context);
          Trace.TraceMethodExit("results.getClob", clob.toString());
          
          if (clob != null)
          {
            properties.put(columnName, clob);
          }
        }
        else
        {
          Trace.TraceMethodEntry("results.getString", new Object [] { columnName });
          String s = results.getString(columnName);
          Trace.TraceMethodExit("results.getString", s);
          
          if (s != null)
          {
            properties.put(columnName, new ESObject(s, context));
          }
        }
        
        numColXRef.put(Integer.toString(i), columnName);
      }
    }
    catch (SQLException e)
    {
      Trace.TraceException(e);
      throw new RuntimeException(e.getMessage());
    }
    haveData = true;
  }
  
  /**
   * Returns null when the cursor is closed or the result set gave no metadata; GetMetaDataFunction
   * turns that null into a bare ESObject.
   */
  public ESRunObject getMetaData()
  {
    delete(ERROR);
    
    if (!closed)
    {
      if (meta != null)
      {
        if(metaDataObj == null)
        {
           Trace.TraceMethodEntry("cursor.MetaDataObject", null);
           metaDataObj = new MetaDataObject(meta, context);
           Trace.TraceMethodExit("cursor.MetaDataObject", null);
        }
        return metaDataObj;
      }
      else
      {
        return null;  
      }

    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    return null;
  }
  
  public boolean hasFields()
  {
    return true;
  }
  
  public boolean isClosed()
  {
    return closed;
  }
  
  /**
   * Clears any range so that next() reads row by row, then advances until next() returns false or
   * currentRow goes past the target row. A target of -1 reads to the end. Returns the row reached,
   * or -1 when the cursor is closed.
   */
  public int moveTo(ESObject obj)
  {
    if (!closed)
    {
      int row = -1;
      range = 0;
      row = (int)toInteger(obj);
      
      while ((next()) && ((currentRow <= row) || (row == -1)));
      return currentRow;
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    return -1;
  }
  
  public boolean next()
  {
    delete(ERROR);
    
    if (!closed)
    {
      if (results == null) return false;
      
      // For example, with setRange(2, 3) on a fresh cursor, the first call fetches rows 1 and 2 to
      // skip them and then fetches row 3. Later calls return rows 4 and 5, and once currentRow
      // reaches 5 (2 + 3) next() reports false without fetching.
      if ((startRow >= 0) && (range > 0))
      {
        // We have to advance some rows first
        while (currentRow < startRow)
        {
          processNext();
          if (!inCursorData) break;
        }
        
        if (currentRow < (startRow + range))
        {
          // Now we are in range we get this row
          processNext();
        }
        else
        {
          inCursorData = false;
        }
      }
      else
      {
        processNext();
      }
      
      return inCursorData;
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
    return false;
  }
  
  /**
   * Drops the previous row's cached values before advancing so that get() reloads from the new
   * row. A failed fetch is recorded in the error property and ends the row data.
   */
  public void processNext()
  {
    
    try
    {
      properties = new Hashtable<String, ESObject>();
      numColXRef = new Hashtable<String, String>();
      haveData = false;
      Trace.TraceMethodEntry("results.next", null);
      boolean result = results.next();
      Trace.TraceMethodExit("results.next", new Boolean(result));
      if (result)
      {
        inCursorData = true;
        currentRow++;
      }
      else
      {
        inCursorData = false;
      }
    }
    catch (SQLException e)
    {
      Trace.TraceException(e);
      put(ERROR, new ESObject(e.getMessage(), context));
      inCursorData = false;
    }
    
  }
  
  /**
   * Built-ins are made read-only, non-enumerable and undeletable, so they do not appear among the
   * column names scripts enumerate and cannot be removed.
   */
  protected void putBuiltIn(String name, ESRunObject value)
  {
		super.put(name, value);
		ESProperty prop = (ESProperty)localGet(name);
		prop.setReadOnly(true);
		prop.setDontEnum(true);
		prop.setDontDelete(true);
		prop.setReturnCopy(true);
  }

  protected void scriptFunctions()
  {
    putBuiltIn("close",           new CloseFunction(this, 0));
    putBuiltIn("columnCount", 	  new ColumnCountFunction(this, 0));
    putBuiltIn("columnName",      new ColumnNameFunction(this, 1));
    putBuiltIn("moveTo", 	        new MoveToFunction(this, 1));
    putBuiltIn("next", 	          new NextFunction(this, 0));
    putBuiltIn("setRange",        new SetRangeFunction(this, 2));
    putBuiltIn("getMetaData",        new GetMetaDataFunction(this, 1));
  }
  
  /**
   * Only stores the window, which takes effect on the next call to next(); a range of 0 turns the
   * window off.
   */
  public void setRange(ESObject startingAt, ESObject r)
  {
    if (!closed)
    {
      startRow = (int)toInteger(startingAt);
      range = (int)toInteger(r);
    }
    else
    {
      put(ERROR, new ESObject(CLOSED, context));
    }
  }
  
  /**
   * Fetching the metadata here gives the column methods their meta. Clearing closed also reopens a
   * cursor for the new result set.
   */
  public void setResultSet(ResultSet rs) throws SQLException
  {
    results = rs;
    Trace.TraceMethodEntry("results.getMetaData", null);
    meta = results.getMetaData();
    Trace.TraceMethodExit("results.getMetaData", meta);
    closed = false;
  }
}
