/*
 * Opens JDBC connections through DriverManager, either new on each call or taken from pools keyed
 * by the connection parameters. Each pool is a Vector of JDBCConnection wrappers stored in
 * connectionTable. intToExt maps every pooled Connection handed out back to its wrapper, so
 * returnConnection can mark it free; connections it does not know are closed instead. The pooling
 * methods and returnConnection are synchronized because they share both tables. A pool grows by
 * one new connection whenever no idle wrapper is found.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.utils.logfile.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ExpandingJDBCConnectionFactory implements JDBCConnectionFactoryInterface{
 protected Hashtable connectionTable = null;
 protected Hashtable intToExt = null;

 public ExpandingJDBCConnectionFactory(){
  super();
  connectionTable = new Hashtable();
  intToExt = new Hashtable();
 }


 /**
  * The inUse flag is set by getConnection and cleared by returnConnection. The flag has no locking
  * of its own, so the synchronized factory methods guard it.
  */
 class JDBCConnection{
  protected Connection connection = null;  
  protected boolean inUse = false;
  
  public JDBCConnection(Connection connection){
   super();
   this.connection = connection;
  }
  
  public Connection getConnection(){
   inUse = true;
   return connection;
  }
  
  public boolean inUse(){
   return inUse;
  }
  
  public void returnConnection(){
   inUse = false;
  }
 
 } 
 
 
 public Connection getConnection(String url, String user, String password) throws ConnectionException{
  Connection connection = null;
  try {
	// The password is masked in the trace.
	Trace.TraceMethodEntry("DriverManager.getConnection",new Object[] {url, user, "****"});
   connection = DriverManager.getConnection(url, user, password);
	Trace.TraceMethodExit("DriverManager.getConnection",connection);
  } catch (SQLException se){
    throw new ConnectionException(se);
  } catch (Exception e){
    throw new ConnectionException(e);
  }   
  return connection;
 }
 
 public synchronized Connection getConnection(String url, String user, String password,int poolSize) throws ConnectionException{
  // pool key built from all connection parameters
  String poolKey = url + user + password;
  Vector jdbcConnections = (Vector) connectionTable.get(poolKey);
  if (jdbcConnections == null){
   jdbcConnections = new Vector();
   connectionTable.put(poolKey,jdbcConnections);
  }
  int size = jdbcConnections.size();
  // The first idle wrapper is reused. Autocommit is reset so each borrower starts with autocommit
  // on, whatever the previous holder left.
  for (int i=0;i<size;i++){
   JDBCConnection jdbcConnection = (JDBCConnection) jdbcConnections.elementAt(i);
   if (!jdbcConnection.inUse()){
    Connection connection = jdbcConnection.getConnection();
    try {
     connection.setAutoCommit(true);
	  Trace.TraceMessage("getConnection - using connection from pool: "+connection);
     return connection;
    } catch (SQLException se){ 
	  Trace.TraceException(se);
     // A connection that fails is dropped from both tables and closed. The break is needed because
     // removing element i shifts the Vector while size keeps its old value; control then falls
     // through to open a new connection.
     jdbcConnections.removeElementAt(i);
     intToExt.remove(connection);
     try { connection.close(); } catch (SQLException ce){ }
    }
    break;
   }
  }
  // A new connection is marked in use at once and mapped, so returnConnection can find it later.
  JDBCConnection jdbcConnection = new JDBCConnection(getConnection(url, user, password)); 
  jdbcConnections.addElement(jdbcConnection);
  Connection connection = jdbcConnection.getConnection();
  intToExt.put(connection,jdbcConnection);
  return connection;  
 }
 
 public Connection getConnection(String url, Properties properties) throws ConnectionException{
  Connection connection = null;
  try {
   connection = DriverManager.getConnection(url, properties);
  } catch (SQLException se){
    throw new ConnectionException(se);
  } catch (Exception e){
    throw new ConnectionException(e);
  }  
  return connection;
 }
 
 public synchronized Connection getConnection(String url, Properties properties, int poolSize) throws ConnectionException{
  Enumeration enumeration;
  // The key is the URL followed by the property values, in the order propertyNames returns them;
  // property names are not part of the key.
  String poolKey = url;
  enumeration = properties.propertyNames();
  while (enumeration.hasMoreElements()){
   poolKey += properties.getProperty((String)enumeration.nextElement());
  }
  Vector jdbcConnections = (Vector) connectionTable.get(poolKey);
  if (jdbcConnections == null){
   jdbcConnections = new Vector();
   connectionTable.put(poolKey,jdbcConnections);
  }
  int size = jdbcConnections.size();
  for (int i=0;i<size;i++){
   JDBCConnection jdbcConnection = (JDBCConnection) jdbcConnections.elementAt(i);
   if (!jdbcConnection.inUse()){
    Connection connection = jdbcConnection.getConnection();
    try {
     connection.setAutoCommit(true);
	Trace.TraceMessage("getConnection - using connection from pool: "+connection);
     return connection;
    } catch (SQLException se){ 
	  Trace.TraceException(se);
	  jdbcConnections.removeElementAt(i);
     intToExt.remove(connection);
     try { connection.close(); } catch (SQLException ce){ }
    }
    break;
   }
  }
  JDBCConnection jdbcConnection = new JDBCConnection(getConnection(url, properties)); 
  jdbcConnections.addElement(jdbcConnection);
  Connection connection = jdbcConnection.getConnection();
  intToExt.put(connection,jdbcConnection);
  return connection;  
 }
 
 /**
  * A pooled connection is only marked free and stays open for reuse. Any other non-null connection
  * is closed, and errors raised while closing it are ignored.
  */
 public synchronized void returnConnection(Connection connection){
  JDBCConnection jdbcConnection = (JDBCConnection)intToExt.get(connection);
  if (jdbcConnection != null){
	Trace.TraceMethodEntry("jdbcConn.returnConnection",null);   
   jdbcConnection.returnConnection();
	Trace.TraceMethodExit("jdbcConn.returnConnection",connection); 
  } else {
   try {
    if (connection != null){
     connection.close();
    } 
   } catch (SQLException se){ }
  }
 }

}
