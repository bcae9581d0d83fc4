/*
 * Declares one visit overload per kind of resource-holding object, each returning a String. The
 * compiler picks the overload from the argument's static type, so a new kind needs a new method
 * here.
 */
package com.lanroto.visitor;

import com.lanroto.xa.objectmodel.binaryfile.BinaryFileObject;
import com.lanroto.xa.objectmodel.database.DatabaseObject;
import com.lanroto.xa.objectmodel.directory.DirectoryObject;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.proivtask.DraderaTaskObject;

/**
 * Visits the objects that hold resources for a script (resource hogs).
 */
public interface ResourceHogVisitorInterface {

	public String visit(BinaryFileObject binaryFile);

	public String visit(DatabaseObject database);

	public String visit(DirectoryObject directory);

	public String visit(DraderaTaskObject task);

	public String visit(FragmentDescriptor fragment);
}
