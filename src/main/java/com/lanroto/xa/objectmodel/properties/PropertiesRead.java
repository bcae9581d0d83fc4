/*
 * Implements the read built-in shared through the Properties prototype: it works on whatever
 * object it is called on, takes its fileName property, resolves it against the script's path,
 * loads it with java.util.Properties, and copies every key onto that object as a string property.
 * It returns true on success; each failure sets the error property on the object and returns
 * false.
 */
package com.lanroto.xa.objectmodel.properties;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads the properties file named by the fileName property, resolved like
 * the path of a File, into properties of the object.
 */
class PropertiesRead extends ESBuiltinFunctionObject {
	private static final String ERROR = "error";
	private static final String NO_FILE_NAME = "No file name";
	private static final String INVALID_FILE = "File not found: ";

	private final PropertiesPrototype prototype;

	public PropertiesRead(PropertiesPrototype prototype, int length) {
		super(length);
		this.prototype = prototype;
	}

	/**
	 * @return true, or false with the error property set
	 */
	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		// An object without property access has nowhere to store an error, so the call just
		// returns false.
		if (!(esThis instanceof ESObjectAccessInterface)) {
			return new ESObject(false, ci);
		}
		ESObjectAccessInterface object = (ESObjectAccessInterface) esThis;
		object.delete(ERROR);

		String fileName;
		try {
			// The prototype is used only for its string conversion of the stored value.
			fileName = prototype.toString(object.get(PropertiesObject.FILE_NAME));
		} catch (NoSuchFieldException e) {
			object.put(ERROR, new ESObject(NO_FILE_NAME, ci));
			return new ESObject(false, ci);
		}

		try {
			String uri = UriPathResolver.ResolveUriPath(fileName, ((XAContextInterface) ci).getScriptPath());
			InputStream in = ((XAContextInterface) ci).getResourceAsInputStream(uri);
			if (in == null) {
				object.put(ERROR, new ESObject(INVALID_FILE + fileName, ci));
				return new ESObject(false, ci);
			}
			Properties properties = new Properties();
			try {
				properties.load(in);
			} finally {
				// The stream is closed even if load throws; that exception then reaches the outer
				// catch.
				in.close();
			}
			Enumeration names = properties.propertyNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				// Keys from the file overwrite same-named properties, so a key such as fileName
				// replaces the name used by later reads.
				object.put(name, new ESObject(properties.getProperty(name), ci));
			}
		} catch (Exception e) {
			object.put(ERROR, new ESObject(e.toString(), ci));
			return new ESObject(false, ci);
		}

		return new ESObject(true, ci);
	}
}
