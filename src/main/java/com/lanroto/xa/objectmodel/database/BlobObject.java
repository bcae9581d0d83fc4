package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.NoneModifyingBaseESObject;
import com.lanroto.xa.ByteOutputInterface;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Script-side wrapper for a JDBC Blob. It has a read-only length property and exposes the content
 * as a byte stream.
 */
public class BlobObject extends NoneModifyingBaseESObject implements ByteOutputInterface
{
	protected static final String className = "Blob";
	private Blob blob;
	private long len;
	
	public BlobObject(Blob blob, ContextInterface context)
	{
		super(context);
		type = OBJECT;
		this.setEsClass(className);
		setEsPrototype(context.getPrototype("Object"));
		this.blob = blob;
		addProperties(context);
	}
	
	/**
	 Adds a <code>length</code> property to the
	 Blob object containing the size of the Blob.
	 
	 @param context your context
	*/
	
	public void addProperties(ContextInterface context)
	{
		long lLen = 0;
		
		if (blob != null)
		{
			try
			{
				// If the driver fails here, the failure is dropped and the length stays 0, the
				// same as for a null blob.
				lLen = blob.length();
			}
			catch (SQLException e)
			{
				// Do nothing
			}
		}
		// The length is read once here, so byteLength() never calls the driver again.
		len = lLen;
		putProperty(this, "length", new ESObject(lLen, context));
	}
	
	/**
	 BlobObject length as long integer.
	 
	 @return the length of the blob, as a long
	 */
	
	public long byteLength()
	{
		return len;
	}
	
	/**
	 * @return Returns the blob.
	 */
	
	public Blob getBlob()
	{
		return blob;
	}
	
	/**
	 * Returns the content as a stream.
	 *
	 * @throws IOException If an I/O error occurs.
	 * @see java.sql.Blob#getBinaryStream()
	 */
  
	public InputStream getByteStream() throws IOException
	{
		try
		{
			// Each call opens a new stream from the driver. Only the SQLException's message is
			// carried into the IOException.
			return blob.getBinaryStream();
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
			// The property is read-only and cannot be deleted, but it stays enumerable, unlike the
			// cursor's built-in functions.
			newProp.setReadOnly(true);
			newProp.setDontEnum(false);
			newProp.setDontDelete(true);
		}
	}
}
