/*
 * Creates script Properties objects, which inherit the read built-in from the Properties prototype
 * in the context; the single argument, the file name, is only stored on the new object for read to
 * use, and nothing is loaded here.
 */
package com.lanroto.xa.objectmodel.properties;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESConstructor;

/**
 * Constructs a Properties object: <code>new Properties(fileName)</code>;
 * its read() loads the properties file.
 */
public class PropertiesConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;
	public static final String ClassName = "Properties";
	private static final String ERROR = "error";
	private static final String NO_FILE_NAME = "No file name";

	public PropertiesConstructor(ContextInterface ci) {
		super(ClassName, ConstructorLength, ci.getPrototype(PropertiesPrototype.ClassName), ci);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		return construct(args, ci);
	}

	/**
	 * @param args the name of the properties file
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface ci) {
		// With no name, a plain object holding only an error property is returned instead of an
		// exception, so scripts must check for error.
		if (args.length == 0 || args[0] == null) {
			ESObject error = new ESObject(ci);
			error.put(ERROR, new ESObject(NO_FILE_NAME, ci));
			return error;
		}

		return new PropertiesObject(getEsPrototype(), toString(args[0]), ci);
	}
}
