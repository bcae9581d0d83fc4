package com.lanroto.xa.objectmodel.properties;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

/**
 * A set of properties read from a file, named by the property fileName.
 * Its functions (read) come from its prototype.
 */
public class PropertiesObject extends ESObjectFunctions {
	public static final String FILE_NAME = "fileName";

	public PropertiesObject(ESRunObject prototype, String fileName, ContextInterface ci) {
		super(PropertiesConstructor.ClassName, prototype, ci);
		put(FILE_NAME, new ESObject(fileName, ci));
	}
}
