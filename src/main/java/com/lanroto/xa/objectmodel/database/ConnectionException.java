/*
 * Checked exception that carries another exception, which getUnderlyingException returns; no
 * message is set.
 */
package com.lanroto.xa.objectmodel.database;

public class ConnectionException extends Exception
{
  protected Exception underlyingException;
  
  public ConnectionException (Exception e)
  {
    underlyingException = e;
  }
  
  public Exception getUnderlyingException ()
  {
    return underlyingException;
  }
}
