/*
 * Exposes a JDBC connection to the scripting runtime as a "Database" object whose script functions
 * open cursors and prepared statements, run SQL and manage transactions. The constructor gets its
 * Connection from a static, replaceable factory, and the connection is pooled when a pool size
 * argument is given. Failures are mostly recorded as a message under the "error" property rather
 * than thrown. Most operations first reject a closed object, clear "error" and check that a
 * connection exists. close rolls back any open transaction, closes tracked cursors and hands the
 * connection back to the factory; it is reached through the script close function, freeResources,
 * terminate and finalize.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.utils.logfile.Trace;
import com.lanroto.visitor.ResourceHogVisitableInterface;
import com.lanroto.visitor.ResourceHogVisitorInterface;
import com.lanroto.xa.ResourceTerminationInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class DatabaseObject extends ESObjectFunctions implements ResourceFreeInterface,ResourceHogVisitableInterface, 
  ResourceTerminationInterface{
/*************************************************************************************************************************
 *                                      V A R I A B L E   D E F I N I T I O N S                                          *
 ************************************************************************************************************************/
 protected static final String CLOSED = "Attempting to access a connection that has been closed.";   
 protected static final String CONNECTION_IN_USE = "Attempting to use a connection that is already in use.";
 protected static final String INVALID_CONNECTION = "Invalid connection parameters.";
 protected static final String NO_CONNECTION = "No Database connected.";
 /**
  * Name of the property that holds the last failure message; operations delete it on entry, so
  * after a call it only reflects that call.
  */
 protected static final String ERROR = "error";
 protected static final String STATEMENT_ERROR = "Invalid statement entered.";
 protected static final String NOT_IN_TRANSACTION = "No current transaction.";
 protected Connection connection;
 /**
  * Keys are CursorObject instances and values are their SQL text, added through setQueryForCursor
  * and removed through removeCursor; close clears the table and then sets the field to null.
  */
 protected Hashtable activeCursors = new Hashtable();
 protected Hashtable activePreparedStatements = new Hashtable();
 /**
  * Set by close and cleared by setConnection; while it is true, throwExceptionIfClosed turns most
  * calls into a RuntimeException.
  */
 protected boolean closed;
 /**
  * Shared by every instance; setJDBCConnectionFactory swaps it for all connections made
  * afterwards.
  */
 protected static JDBCConnectionFactoryInterface Factory = new ExpandingJDBCConnectionFactory();
 protected boolean inTransaction;
 protected String connectionString;
 /**
  * Holds the SQL text only while cursor or preparedStatement runs; it is reset to "" when they
  * finish.
  */
 protected String sqlStatement;
/*************************************************************************************************************************
 *                                      C O N S T R U C T O R S                                                          *
 ************************************************************************************************************************/    
 public DatabaseObject(ESRunObject parent, ESRunObject[] objects,ContextInterface ci){
  super("Database",parent,ci);
  // Accepted argument forms are (url, propertiesObject[, poolSize]) and (url, user, password[,
  // poolSize]); fewer than two arguments only records INVALID_CONNECTION.
  if ((objects.length >= 2)){
   try {
    setConnectionString(toString(objects[0]));
    // The second argument is treated as a property set only when it is non-null and has fields.
    // Otherwise the credential form is used, which needs at least three arguments; for example,
    // two arguments whose second has no fields end in INVALID_CONNECTION.
    if ((objects[1] != null) && ((ESObject)objects[1]).hasFields()){
     Properties properties = new Properties();
     ESObject propertiesObject = (ESObject)objects[1];
     Enumeration enumeration = propertiesObject.fields();
     while (enumeration.hasMoreElements()){
      try {
       String name = (String)enumeration.nextElement();
       // Each field value is converted to a string. A missing field records an error, but the loop
       // continues with the remaining names.
       properties.setProperty(name,((ESObject)propertiesObject.get(name)).stringValue());
      } catch (NoSuchFieldException e){
       put(ERROR,new ESObject("'"+e.getMessage()+"' property missing error",ci));
      } 
     }
     // The pool size is taken only with exactly three arguments, and only pooled connections
     // register this object with the context as a resource user.
     if (objects.length == 3){
      int poolSize = (int)toInteger(objects[2]);
      setConnection(Factory.getConnection(connectionString,properties,poolSize));
      ci.addResourceUser(this);
     } else {
      setConnection(Factory.getConnection(connectionString, properties));      
     } 
    } else if (objects.length >= 3){
     setConnectionString(toString(objects[0]));
     String user = toString(objects[1]);
     String password = toString(objects[2]);
     if (objects.length>= 4){
      int poolSize = (int)toInteger(objects[3]);
      setConnection(Factory.getConnection(connectionString, user, password,poolSize));
      ci.addResourceUser(this);
     } else {
      setConnection(Factory.getConnection(connectionString, user, password));
     } 
    } else {
      put(ERROR,new ESObject(INVALID_CONNECTION,ci));
    }
  
   } catch (ConnectionException ce){
    // The connection stays null after a failure, so later operations report NO_CONNECTION through
    // grabConnection.
    Trace.TraceException(ce.getUnderlyingException());
    put(ERROR,new ESObject(ce.getUnderlyingException().getMessage(),ci));
   }
  } else {
   put(ERROR,new ESObject(INVALID_CONNECTION,ci));
  } 
 } 
/*************************************************************************************************************************
 *                                      P U B L I C   M E T H O D S                                                      *
 ************************************************************************************************************************/ 
 public String accept(ResourceHogVisitorInterface rhvi){
  return rhvi.visit(this); 
 }

 /**
  * When a transaction is already open, this returns false without checking the closed flag or
  * touching "error". Turning autocommit off groups all following statements until endTransaction
  * or rollBack.
  */
 public boolean beginTransaction(){
  boolean started = false;
  if (!inTransaction){
   throwExceptionIfClosed();
   delete(ERROR);
   if (grabConnection()){
    try {
	Trace.TraceMethodEntry("connection.setAutoCommit",new Object[] {new Boolean(false)});
	connection.setAutoCommit(false);
	Trace.TraceMethodExit("connection.setAutoCommit",null);
     inTransaction = true;
     started = true;
    } catch (SQLException se){
	Trace.TraceException(se);
     put(ERROR,new ESObject(se.getMessage(),context));
    }
   }
  }
  return started;
 } 

 /**
  * Any uncommitted work is rolled back before the connection goes back to the factory. The closed
  * guard makes a second call do nothing.
  */
 final void close(){
  delete(ERROR);
  if ((connection != null) && !closed){
   if (inTransaction){
    try {
	Trace.TraceMethodEntry("connection.rollback",null);
     connection.rollback();
	Trace.TraceMethodExit("connection.rollback",null);
     inTransaction = false;
    } catch (SQLException se){
     Trace.TraceException(se);
     // The failure is rethrown unchecked, which ends close before the connection is returned or
     // closed is set.
     throw new RuntimeException(se.getMessage()); 
    }
   }
   if (activeCursors.size()>0){
    try {
      Enumeration enumeration = activeCursors.keys();
     while (enumeration.hasMoreElements()){
      CursorObject cursor = (CursorObject)enumeration.nextElement();
      if (cursor != null){
       cursor.close();
       cursor = null;
      }
     }
    } catch (SQLException se){
     Trace.TraceException(se);
     throw new RuntimeException(se.getMessage()); 
    } finally {
     // The table is emptied even when closing one of the cursors throws.
     activeCursors.clear();
    }
   }
   Factory.returnConnection(connection);
   closed = true;
   connection = null;
   activeCursors = null;
  }
 }

 /**
  * Without a connection, this returns an empty ESObject. Otherwise it returns the CursorObject
  * even when the query fails, with the message under "error". Null SQL, which only Java callers
  * can pass, yields a cursor that has not been executed.
  */
 public ESRunObject cursor(String sqlStatement){
  throwExceptionIfClosed();  
  if (grabConnection()){
   delete(ERROR);
   CursorObject cursor = new CursorObject(this,sqlStatement,context);
   if (sqlStatement!=null){
    try {
     this.sqlStatement = sqlStatement;
     cursor.executeQuery(connection,this.sqlStatement);
    } catch (SQLException se){
     Trace.TraceException(se); 
     put(ERROR, new ESObject(se.getMessage(),context) );
    } finally {
     this.sqlStatement = "";
    } 
   }
   return cursor; 
  } 
  return new ESObject(context);
 }

 /**
  * Returns true only if the commit succeeds. After a failed commit the work is rolled back, and in
  * both cases autocommit is turned back on and the transaction flag cleared. Calling this outside
  * a transaction records NOT_IN_TRANSACTION.
  */
 public boolean endTransaction(){
  boolean succeeded = false;
  throwExceptionIfClosed();     
  delete(ERROR);
  if (inTransaction){
   try {
	Trace.TraceMethodEntry("connection.commit",null);
    connection.commit();
    succeeded = true;
	Trace.TraceMethodExit("connection.commit",null);
   } catch (SQLException se){
    put(ERROR, new ESObject(se.getMessage(),context));
    if (connection != null){
     try {
      Trace.TraceMethodEntry("connection.rollback",null);      
      connection.rollback();
      Trace.TraceMethodExit("connection.rollback",null);      
     } catch (SQLException sex){
      Trace.TraceException(se);
      put(ERROR,new ESObject(sex.getMessage(),context));
     }
    }
   }
   try {
	Trace.TraceMethodEntry("connection.setAutoCommit",new Object[] {new Boolean(true)}); 
    connection.setAutoCommit(true);
    Trace.TraceMethodExit("connection.setAutoCommit",null);
    inTransaction = false;   
   } catch (SQLException se){
    Trace.TraceException(se);
    put(ERROR, new ESObject(se.getMessage(),context));
   }
  } else {
   put(ERROR, new ESObject(NOT_IN_TRANSACTION, context));
  }
  return succeeded;
 }

 /**
  * Returns false only when statement execution throws. Whether the statement produced a result set
  * is traced but not returned.
  */
 public boolean execute(String sql){
  throwExceptionIfClosed();
  boolean succeeded = true;
  if (grabConnection()){
   delete(ERROR);
   if (sql != null){
    Statement statement = null;
    try {
     String statementText = sql;
	 Trace.TraceMethodEntry("connection.createStatement",null);
     statement = connection.createStatement();
	 Trace.TraceMethodExit("connection.createStatement",statement);
     Trace.TraceMethodEntry("statement.execute",new Object[] { statementText });
     boolean execute = statement.execute(statementText);
     Trace.TraceMethodExit("statement.execute",new Boolean(execute));
    } catch (SQLException se){
     succeeded = false;
     Trace.TraceException(se);
     put(ERROR,new ESObject(se.getMessage(),context));
    } finally {
     try {
      if (statement != null){
	  Trace.TraceMethodEntry("statement.close",null);	 
      statement.close();
	  Trace.TraceMethodExit("statement.close",null);
      }
     } catch (SQLException se){
     }
    } 
   }
  }
  sqlStatement = "";
  return succeeded;
 }

 public void finalize(){
  close();
 }

 public void freeResources(){
  close();
 }

 public String getConnectionString(){
  return this.connectionString;
 }

 public Hashtable getCursors(){
  return activeCursors;
 }

 /**
  * Both state getters return the text "true" or "false" rather than a boolean.
  */
 public String getInTransaction(){
  return new Boolean(this.inTransaction).toString();
 }

 public String getOpenState(){
  return new Boolean(!closed).toString();
 }

 public String getSQLStatement(){
  return this.sqlStatement;
 }

 /**
  * Only checks that a connection is present; when it is absent, this records NO_CONNECTION and
  * returns false.
  */
 protected boolean grabConnection(){
  if (connection == null){
   put(ERROR, new ESObject(NO_CONNECTION,context));
   return false;
  }
  return true; 
 }

 /**
  * Works like cursor, but it prepares the statement through PreparedStatementObject. Any
  * exception, not just SQLException, is caught and its message is recorded.
  */
 public ESRunObject preparedStatement(String sqlStatement){
  throwExceptionIfClosed();
  if (grabConnection()){
   delete(ERROR);
   PreparedStatementObject object = new PreparedStatementObject(sqlStatement,context);
   if (sqlStatement != null){
    try {
     this.sqlStatement = sqlStatement;
     object.createStatement(connection);
    } catch (SQLException se){
     Trace.TraceException(se);
     put(ERROR,new ESObject(se.getMessage(),context)); 
    } catch (Exception e){
     Trace.TraceException(e);
     put(ERROR,new ESObject(e.getMessage(),context));      
    } finally {
     this.sqlStatement = "";
    } 
   }
   return object; 
  } 
  return new ESObject(context);
 }

 /**
  * The flags stop scripts from overwriting, enumerating or deleting the built-in functions.
  */
 protected void putBuiltIn(String name, ESRunObject value){
  super.put(name,value);
  ESProperty property = (ESProperty)localGet(name);
  property.setReadOnly(true);
  property.setDontEnum(true);
  property.setDontDelete(true);  
  property.setReturnCopy(true);
 }

 protected void removeCursor(CursorObject cursor){
  activeCursors.remove(cursor);
 }

  /**
   * Rolls back the current work but leaves the transaction open with autocommit still off. Outside
   * a transaction it just returns true.
   */
  public boolean rollBack(){
  throwExceptionIfClosed();     
  delete(ERROR);
  if (inTransaction){
   try {
     Trace.TraceMethodEntry("connection.rollback",null);      
     connection.rollback();
     Trace.TraceMethodExit("connection.rollback",null);
   } catch (SQLException se){
    Trace.TraceException(se);
    put(ERROR, new ESObject(se.getMessage(),context));
    return false;
   } 
  }
  return true;  
 }

 /**
  * Binds each script function to the matching Java method on this instance.
  */
 protected void scriptFunctions(){
  // function close()
  putBuiltIn("close", new ESBuiltinFunctionObject(0){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    DatabaseObject.this.close();
    return new ESObject(ci);
   }
  });  
  // function beginTransaction()
  putBuiltIn("beginTransaction", new ESBuiltinFunctionObject(0){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    return new ESObject(beginTransaction(),ci);
   }
  });    
  // function cursor(sql)
  putBuiltIn("cursor", new ESBuiltinFunctionObject(1){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    String sql;
    if (parameters.length > 0)  {
     sql = DatabaseObject.this.toString(parameters[0]);
    } else {
     // A missing argument becomes "", so cursor and preparedStatement always receive non-null
     // text.
     sql = ""; 
    }
    return cursor(sql);
   }
  });   
  // function preparedStatement(sql)
  putBuiltIn("preparedStatement", new ESBuiltinFunctionObject(1){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    String sql;
    if (parameters.length > 0)  {
     sql = DatabaseObject.this.toString(parameters[0]);
    } else {
     sql = ""; 
    }
    return preparedStatement(sql);
   }
  });   
  // function endTransaction()
  putBuiltIn("endTransaction", new ESBuiltinFunctionObject(0){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    return new ESObject(endTransaction(), ci);
   }
  });    
  // function execute(sql)
  putBuiltIn("execute", new ESBuiltinFunctionObject(1){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    boolean result = false;
    // Called without an argument, this returns false without touching the database.
    if (parameters.length > 0){
     result = execute(DatabaseObject.this.toString(parameters[0]));
    } 
    return new ESObject(result,ci);
   }
  });   
  // function rollBack()
  putBuiltIn("rollBack", new ESBuiltinFunctionObject(0){
   public ESRunObject call(ESRunObject[] parameters, ContextInterface ci){
    return new ESObject(rollBack(),ci);
   }
  });    
 }  

 /**
  * Clearing closed lets a closed object be given a new connection.
  */
 public void setConnection(Connection connection){
  this.connection = connection;
  closed = false;
 }

 public void setConnectionString(String connectionString){
  this.connectionString = connectionString;
 }

 public static void setJDBCConnectionFactory(JDBCConnectionFactoryInterface newFactory){
  Factory = newFactory;
 } 

 protected void setQueryForCursor(CursorObject cursor, String sql){
  activeCursors.put(cursor,sql);
 } 

 public void terminate(){
  freeResources();
 } 

 private void throwExceptionIfClosed(){
  if (closed){
   throw new RuntimeException(CLOSED);
  }  
 } 
}
