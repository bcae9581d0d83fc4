/*
 * Opens a file as a UTF-8 OutputStreamWriter and gives scripts the built-ins write and close; the
 * append flag passed at construction decides whether existing content is kept. The writer field is
 * the only state: it stays null when opening fails, with the error property set, and close or
 * freeResources set it back to null. The writer may hold text until it is closed, so a script that
 * never calls close needs freeResources to run before its output reaches the file.
 */
package com.lanroto.xa.objectmodel.filewriter;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a text file (UTF-8): write(text) and close().
 */
public class FileWriterObject extends ESObjectFunctions implements ResourceFreeInterface {
	private static final String ERROR = "error";
	private static final String CANNOT_OPEN = "Can not write to file: ";
	private static final String NOT_OPEN = "File not open";
	private static final String IO_ERROR = "Access error: ";

	protected Writer writer;

	public FileWriterObject(ESRunObject prototype, File file, boolean append, ContextInterface ci) {
		super(FileWriterConstructor.ClassName, prototype, ci);
		try {
			// With append false an existing file is truncated here, before anything is written.
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
		} catch (IOException e) {
			put(ERROR, new ESObject(CANNOT_OPEN + file.getName(), ci));
		}
	}

	/**
	 * Close errors are ignored because this is cleanup, and nulling writer afterwards makes a
	 * second call do nothing.
	 */
	public void freeResources() {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException e) {
		}
		writer = null;
	}

	/**
	 * @return true while the file is open
	 */
	public boolean isOpen() {
		return writer != null;
	}

	protected void scriptFunctions() {
		putBuiltIn("write", new ESBuiltinFunctionObject(1) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				delete(ERROR);
				// success starts false, so both the not-open path and the IOException path return
				// false.
				boolean success = false;
				if (writer == null) {
					put(ERROR, new ESObject(NOT_OPEN, ci));
				} else {
					try {
						// A missing or null argument writes nothing but still returns true.
						if (args.length > 0 && args[0] != null) {
							writer.write(FileWriterObject.this.toString(args[0]));
						}
						success = true;
					} catch (IOException e) {
						put(ERROR, new ESObject(IO_ERROR + e.getMessage(), ci));
					}
				}
				return new ESObject(success, ci);
			}
		});

		putBuiltIn("close", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				delete(ERROR);
				boolean success = true;
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e) {
					put(ERROR, new ESObject(IO_ERROR + e.getMessage(), ci));
					success = false;
				}
				// writer is nulled even when close failed, so a later write reports "File not
				// open" instead of retrying.
				writer = null;
				return new ESObject(success, ci);
			}
		});
	}
}
