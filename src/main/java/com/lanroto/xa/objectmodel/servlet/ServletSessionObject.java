/*
 * Wraps a servlet HttpSession as a script object of class ServletSession whose built-in functions
 * delegate to the Java methods here. Creation time, id and the new flag are copied once at
 * construction into read-only properties. Most delegating methods first delete the error property
 * and, when the servlet API throws IllegalStateException for an invalidated session, set it to a
 * message and return a neutral value, so scripts can inspect error after each call.
 */
package com.lanroto.xa.objectmodel.servlet;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESArrayAccessInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.es.objectmodel.ESProperty;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public
class
ServletSessionObject extends ESObjectFunctions
{
	public static final String ClassName="ServletSession";

	public static final String SESSION_INVALID = "Invalid session";
	public static final String NO_REQUEST = "Request not found";

	/**
	 * Name of the script property that holds the last failure message; guarded calls clear it
	 * before they start.
	 */
	protected static final String ERROR = "error";

	protected HttpSession httpSession;

public
ServletSessionObject( HttpSession session, ContextInterface context )
{
	super( ClassName, context.getPrototype( "Object" ), context );
	// The session must be set before the static properties are built, since initStaticProperties
	// reads httpSession.
	setSession( session );
	initStaticProperties( context );
}

public ESRunObject
enumToESArray( Enumeration enumeration, ContextInterface context )
{
	// The enumeration is drained first because its length is unknown until exhausted, and the
	// array is then created at that size; for names a and b the result holds them at indices 0 and
	// 1.
	Vector v = new Vector();
	while ( enumeration.hasMoreElements() ) {
		v.add( enumeration.nextElement() );
	}
	ESArrayAccessInterface result = context.newArray( v.size() );
	for( int i = 0; i < v.size(); i++ ) {
		// Every element is cast to String, so callers pass only enumerations of strings such as
		// attribute names.
		result.put( i, new ESObject((String)v.elementAt( i ), context ) );
	}
	return result;
}

public Object
getAttribute( String name )
{
	this.delete( ERROR );
	try {
		return httpSession.getAttribute( name );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, context ) );
	}
	return null;
}

public ESRunObject
getAttributeNames( ContextInterface context )
{
	this.delete( ERROR );
	try {
		return enumToESArray( httpSession.getAttributeNames(), context );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, this.context ) );
		// An invalid session yields an empty array rather than null.
		return enumToESArray( new Vector().elements(), context );
	}
}

public double
getLastAccessedTime()
{
	this.delete( ERROR );
	try {
		return( httpSession.getLastAccessedTime() );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, context ) );
		return( 0 );
	}
}

public int
getMaxInactiveInterval()
{
	// The error property is left as earlier calls set it.
	return( httpSession.getMaxInactiveInterval() );
}

public void
initStaticProperties( ContextInterface context )
{
	putProperty( this, "creationTime", new ESObject( httpSession.getCreationTime(), context ) );
	putProperty( this, "id", new ESObject( httpSession.getId(), context ) );
	boolean isNew = false;
	try {
		// For an already invalidated session the property is recorded as false and the error
		// property is set.
		isNew = httpSession.isNew();
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, this.context ) );
	}
	putProperty( this, "isNew", new ESObject( isNew, context ) );
}

public boolean
invalidate()
{
	this.delete( ERROR );
	ESObjectAccessInterface requestObj = null;
	try {
		// The session is invalidated before the request lookup, so a false return with the
		// request-not-found message still means the session is gone.
		httpSession.invalidate();
		try {
			requestObj = (ESObjectAccessInterface) context.get( "request" );
		} catch( NoSuchFieldException e ) {
			this.put( ERROR, new ESObject( NO_REQUEST, context ) );
			return( false );
		}
		requestObj.delete( "jsession" );
		return( true );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, context ) );
		return( false );
	}
}

public void
putProperty( ESObject object, String name, ESObject value )
{
  object.put( name, value);
  // The stored property is fetched back to mark it read-only, enumerable and undeletable; if none
  // is found locally the flags stay unchanged.
  ESProperty property = (ESProperty)object.localGet( name );
  if ( property != null ) {
    property.setReadOnly( true );
    property.setDontEnum( false );
    property.setDontDelete( true );
  }
}

public boolean
removeAttribute( String name )
{
	this.delete( ERROR );
	try {
		httpSession.removeAttribute( name );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, context ) );
		return( false );
	}
	return( true );
}

protected void
scriptFunctions()
{
	putBuiltIn( "getLastAccessedTime", new GetLastAccessedTimeFunction( this, 0 ) );
	putBuiltIn( "getMaxInactiveInterval", new GetMaxInactiveIntervalFunction( this, 0 ) );
	putBuiltIn( "setMaxInactiveInterval", new SetMaxInactiveIntervalFunction( this, 2 ) );
	putBuiltIn( "getAttribute", new GetAttributeFunction( this, 1 ) );
	putBuiltIn( "getAttributeNames", new GetAttributeNamesFunction( this, 0 ) );
	putBuiltIn( "setAttribute", new SetAttributeFunction( this, 2 ) );
	putBuiltIn( "removeAttribute", new RemoveAttributeFunction( this, 1 ) );
	putBuiltIn( "invalidate", new InvalidateFunction( this, 0 ) );
}


public boolean
setAttribute( String name, Object value )
{
	this.delete( ERROR );
	try {
		httpSession.setAttribute( name, value );
	} catch( IllegalStateException e ) {
		this.put( ERROR, new ESObject( SESSION_INVALID, context ) );
		return( false );
	}
	return( true );
}

public void
setMaxInactiveInterval( int value )
{
	httpSession.setMaxInactiveInterval( value );
}

public void
setSession( HttpSession session )
{
	httpSession = session;
}

}
