/*
 * Each visit builds a one-line string from a kind label and getters on the visited object, and
 * nothing is kept between calls.
 */
package com.lanroto.visitor;

import com.lanroto.xa.objectmodel.binaryfile.BinaryFileObject;
import com.lanroto.xa.objectmodel.database.DatabaseObject;
import com.lanroto.xa.objectmodel.directory.DirectoryObject;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.proivtask.DraderaTaskObject;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * Describes each resource hog in one line, for the servlet's audit and
 * debugger views: its kind and what identifies it.
 */
public class ServletResourceHogVisitor implements ResourceHogVisitorInterface {

	public ServletResourceHogVisitor() {
	}

	public String visit(BinaryFileObject binaryFile) {
		return "BinaryFile: " + binaryFile.getFileName();
	}

	public String visit(DatabaseObject database) {
		// Produces text of the form "Database: <connection> open=... inTransaction=... sql=...",
		// with each getter's value appended as text.
		return new StringBuffer("Database: ").append(database.getConnectionString())
				.append(" open=").append(database.getOpenState())
				.append(" inTransaction=").append(database.getInTransaction())
				.append(" sql=").append(database.getSQLStatement()).toString();
	}

	public String visit(DirectoryObject directory) {
		Hashtable environment = directory.getEnvironment();
		// A missing environment prints as "Directory: null"; otherwise the JNDI provider URL entry
		// is shown, which may itself be null when it is not set.
		return "Directory: " + (environment == null ? null : environment.get(Context.PROVIDER_URL));
	}

	public String visit(DraderaTaskObject task) {
		return "Task: " + task.getTaskName();
	}

	public String visit(FragmentDescriptor fragment) {
		return "Fragment: " + fragment.getSourceName();
	}
}
