/*
 * Contract that DatabaseObject uses to obtain connections, by credentials or by Properties, each
 * with an unpooled and a pool-size variant. Callers pass every connection back through
 * returnConnection.
 */
package com.lanroto.xa.objectmodel.database;

import java.sql.Connection;
import java.util.Properties;

public interface JDBCConnectionFactoryInterface{
 public Connection getConnection(String url,String user,String password) throws ConnectionException;
 public Connection getConnection(String url,String user,String password, int poolSize) throws ConnectionException; 
 public Connection getConnection(String url, Properties properties) throws ConnectionException;
 public Connection getConnection(String url, Properties properties, int poolSize) throws ConnectionException;
 public void returnConnection(Connection connection);
}
