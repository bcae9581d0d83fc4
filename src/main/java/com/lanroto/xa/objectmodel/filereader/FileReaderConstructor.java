package com.lanroto.xa.objectmodel.filereader;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;

import java.io.File;

/**
 * Constructs a FileReader: <code>new FileReader(path)</code>, the path
 * resolved like the one of a File.
 */
public class FileReaderConstructor extends ESConstructor {
	public static final int ConstructorLength = 1;
	public static final String ClassName = "FileReader";
	public static final String ERROR = "error";
	public static final String NO_FILE_NAME = "No file name supplied";
	public static final String FAILED_TO_RESOLVE_PATH = "Failed to resolve path";
	public static final String FAILED_TO_CONVERT_PATH_TO_PHYSICAL_FILE = "Failed to convert path to physical file";

	public FileReaderConstructor(ContextInterface ci) {
		this(ClassName, ci);
	}

	/**
	 * @param className the name of the objects constructed
	 */
	protected FileReaderConstructor(String className, ContextInterface ci) {
		super(className, ConstructorLength, ci.getPrototype("Object"), ci);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
		return construct(args, ci);
	}

	/**
	 * @param args the path of the file, then the arguments of open
	 * @return the object that open gives, or an object with the error when
	 * the path cannot be resolved
	 */
	public ESRunObject construct(ESRunObject[] args, ContextInterface ci) {
		String name = "";
		if (args.length > 0 && args[0] != null) {
			name = toString(args[0]);
		}
		if (name.length() == 0) {
			throw ci.newRuntimeException(NO_FILE_NAME);
		}

		ESObject error = new ESObject(ci);
		String uri = UriPathResolver.ResolveUriPath(name, ((XAContextInterface) ci).getScriptPath());
		if (uri == null) {
			error.put(ERROR, new ESObject(FAILED_TO_RESOLVE_PATH + " " + name, ci));
			return error;
		}
		String realPath = ((XAContextInterface) ci).getResourceAsRealPath(uri);
		if (realPath == null) {
			error.put(ERROR, new ESObject(FAILED_TO_CONVERT_PATH_TO_PHYSICAL_FILE + " " + name, ci));
			return error;
		}

		return open(new File(realPath), args, ci);
	}

	/**
	 * Opens the file of the path.
	 *
	 * @return the reader, registered as a resource user while its file is open
	 */
	protected ESRunObject open(File file, ESRunObject[] args, ContextInterface ci) {
		FileReaderObject reader = new FileReaderObject(getEsPrototype(), file, ci);
		if (reader.isOpen()) {
			ci.addResourceUser(reader);
		}
		return reader;
	}
}
