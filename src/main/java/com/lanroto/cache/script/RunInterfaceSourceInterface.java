package com.lanroto.cache.script;

import com.lanroto.es.compiler.RunInterface;
import com.lanroto.resource.IsDirectoryException;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;

/**
 * Specifies the contract for an object that can act as a source of
 * RunInterface objects. This includes being able to accept a url path
 * or URI type string and return RunInterface that has been assembled
 * from the resource located by the URI. This is obviously analogous to 
 * getting the source for a typical OO language via a file path URL or 
 * package name
 * 
 *
 */
public interface RunInterfaceSourceInterface {

	/**
	 * Gets the RunInterface assembled from the resource at the given path
	 */
	public RunInterface getRunInterface(String userPathString)  throws NotFoundException, IsDirectoryException, LoadException ;
}
