package com.lanroto.xa.objectmodel.filewriter;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.xa.objectmodel.filereader.FileReaderConstructor;

import java.io.File;

/**
 * Constructs a FileWriter: <code>new FileWriter(path[, append])</code>, the
 * path resolved as by FileReaderConstructor; append true adds to the end of
 * the file instead of replacing it.
 */
public class FileWriterConstructor extends FileReaderConstructor {
	public static final String ClassName = "FileWriter";

	public FileWriterConstructor(ContextInterface ci) {
		super(ClassName, ci);
	}

	/**
	 * @param args the path of the file, and whether to append
	 * @return the writer, registered as a resource user while its file is open
	 */
	protected ESRunObject open(File file, ESRunObject[] args, ContextInterface ci) {
		boolean append = args.length > 1 && args[1] != null && toBoolean(args[1]);
		FileWriterObject writer = new FileWriterObject(getEsPrototype(), file, append, ci);
		if (writer.isOpen()) {
			ci.addResourceUser(writer);
		}
		return writer;
	}
}
