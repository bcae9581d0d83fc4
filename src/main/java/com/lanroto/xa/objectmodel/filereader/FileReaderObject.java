/*
 * Opens a file as a UTF-8 BufferedReader and gives scripts the built-ins readLine and close. The
 * reader field is the only state: non-null means open, and isOpen, freeResources and close all
 * depend on it. When opening fails, the constructor leaves reader null and sets the error property
 * instead of throwing, so the creator must check isOpen before registering the object for
 * freeResources.
 */
package com.lanroto.xa.objectmodel.filereader;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ResourceFreeInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file (UTF-8) line by line: readLine() and close().
 */
public class FileReaderObject extends ESObjectFunctions implements ResourceFreeInterface {
	private static final String ERROR = "error";
	private static final String INVALID_FILE = "File not found: ";
	private static final String NOT_OPEN = "File not open";
	private static final String IO_ERROR = "Access error: ";

	protected BufferedReader reader;

	public FileReaderObject(ESRunObject prototype, File file, ContextInterface ci) {
		super(FileReaderConstructor.ClassName, prototype, ci);
		try {
			// Any IOException here, a missing file included, leaves reader null, so every later
			// readLine reports "File not open".
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		} catch (IOException e) {
			put(ERROR, new ESObject(INVALID_FILE + file.getName(), ci));
		}
	}

	/**
	 * Errors from closing are ignored because this is cleanup, and nulling reader afterwards makes
	 * a second call do nothing.
	 */
	public void freeResources() {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
		}
		reader = null;
	}

	/**
	 * @return true while the file is open
	 */
	public boolean isOpen() {
		return reader != null;
	}

	protected void scriptFunctions() {
		putBuiltIn("readLine", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				// The error property is cleared first, so after a call it describes only that
				// call.
				delete(ERROR);
				String line = null;
				if (reader == null) {
					put(ERROR, new ESObject(NOT_OPEN, ci));
				} else {
					try {
						line = reader.readLine();
					} catch (IOException e) {
						put(ERROR, new ESObject(IO_ERROR + e.getMessage(), ci));
					}
				}
				// At the end of the file readLine gives null, and a failed read also leaves line
				// null, so scripts tell the two apart only by checking the error property.
				return new ESObject(line, ci);
			}
		});

		putBuiltIn("close", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				delete(ERROR);
				boolean success = true;
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					put(ERROR, new ESObject(IO_ERROR + e.getMessage(), ci));
					success = false;
				}
				reader = null;
				return new ESObject(success, ci);
			}
		});
	}
}
