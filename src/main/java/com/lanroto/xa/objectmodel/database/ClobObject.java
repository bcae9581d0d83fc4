package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.NoneModifyingBaseESObject;
import com.lanroto.xa.ByteOutputInterface;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Script-side wrapper for a JDBC Clob. It has a read-only length property and exposes the content
 * as ASCII bytes.
 */
public class ClobObject extends NoneModifyingBaseESObject implements ByteOutputInterface
{
	public static final String clazz = "Clob";
	private Clob clob;
	private long len;
	
	public ClobObject(Clob clob, ContextInterface context)
	{
		super(context);
		type = OBJECT;
		this.setEsClass(clazz);
		setEsPrototype(context.getPrototype("Object"));

		this.clob = clob;
		len = 0;
		addProperties(context);
	}
	
	/**
	 Adds a <code>length</code> property to the
	 Clob object containing the size of the Clob.
	 
	 @param context your context
	 */
	
	public void addProperties(ContextInterface context)
	{
		long lLen = 0;
		
		if (clob != null)
		{
			try
			{
				// Clob.length() counts characters. A driver failure is dropped and leaves the
				// length at 0, the same as for a null clob.
				lLen = clob.length();
			}
			catch (SQLException e)
			{
				// Do nothing.
			}
		}
		
		// Because the ASCII stream carries one byte per character, byteLength() reports the
		// character count.
		len = lLen;
		putProperty(this, "length", new ESObject(lLen, context));
	}
	
	/**
	 ClobObject length as long integer.
	 
	 @return the length of the clob, as a long
	 */
	
	public long byteLength()
	{
	    return len;
	}
	
	/**
	 * @return The clob.
	 */
	
	public Clob getClob()
	{
	    return clob;
	}
	
	/**
	 * Returns the CLOB content as a stream.
	 *
	 * @return The CLOB content as an ASCII <code>InputStream</code>.
	 * @throws IOException If an I/O error occurs.
	 * @see java.sql.Clob#getAsciiStream()
	 */
	 
	public InputStream getByteStream() throws IOException
	{
		try
		{
			// Each call opens a new ASCII stream. Only the SQLException's message is carried into
			// the IOException.
			return clob.getAsciiStream();
		}
		catch (SQLException exception)
		{
			throw new IOException(exception.getMessage());
		}
	}
	
	/**
	Adds a property to this object indicating
	properties are read-only.
	 
	@param obj The Javascript object to add 
	the property to
	@param prop The property name
	@param value The property value
	@see ESObject
	 */
	
	public void putProperty(ESObject obj, String prop, ESObject value)
	{
		obj.put(prop, value);
		ESProperty newProp = (ESProperty)obj.localGet(prop);
		if (newProp != null)
		{
			// The property is read-only and cannot be deleted, but it stays enumerable.
			newProp.setReadOnly(true);
			newProp.setDontEnum(false);
			newProp.setDontDelete(true);
		}
	}
}
