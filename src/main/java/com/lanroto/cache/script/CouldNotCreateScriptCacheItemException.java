package com.lanroto.cache.script;

import com.dradera.cache.CouldNotCreateItemException;
import com.lanroto.resource.IsDirectoryException;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.NotFoundException;

/**
 * CouldNotCreateScriptCacheItemException is thrown by a ScriptCacheItem when
 * its reload() method sees that it could not reload. 
 * 
 * The CouldNotCreateScriptCacheItemException has built in, understanding of the different reasons 
 * that a ScriptCacheItem might have problems reloading. This
 * means this can either hold so additional information about a specific 
 * causal exception that caused the error OR an explanatory string
 * 
 * It has use the following exceptions:
 * 
 * <ul>
 * <li>IsDirectoryException</li>
 * <li>LoadException</li>
 * <li>NotFoundException</li>
 * </ul>
 * 
 * @see CouldNotCreateItemException
 * 
 *
 */
public class CouldNotCreateScriptCacheItemException extends CouldNotCreateItemException {

	/**
	 * An IsDirectoryException could cause the problem
	 */
	protected IsDirectoryException isDirectoryException;
	
	/**
	 * Has this exception been created from an IsDirectoryException
	 */
	protected boolean hasIsDirectoryException = false;
	
	/**
	 * Has this exception been created from a LoadException
	 */
	protected boolean hasLoadException = false;
	
	/**
	 * Has this exception been created with a pure exception string
	 */
	protected boolean hasMessage = true;
	
	/**
	 * Has this exception been created from a NotFoundException
	 */
	protected boolean hasNotFoundException = false;
	
	/**
	 * A LoadException could cause the problem
	 */
	protected LoadException loadException;
	
	/**
	 * A NotFoundException could cause the problem
	 */
	protected NotFoundException notFoundException;
	
	/**
	 * Creates a CouldNotCreateScriptCacheItemException from an IsDirectoryException
	 * 
	 * @param isDirectoryException The IsDirectoryException
	 */
	public CouldNotCreateScriptCacheItemException(IsDirectoryException isDirectoryException) {
		// A null cause throws NullPointerException here, because its message is read before any
		// flag is set.
		super(isDirectoryException.getMessage());
		// After any constructor exactly one of the four has-flags is true. The setters clear the
		// other three, so the default of true on hasMessage never remains on an instance built
		// from a cause.
		setIsDirectoryException(isDirectoryException);
	}
	
	/**
	 * Creates a CouldNotCreateScriptCacheItemException from an LoadException
	 * 
	 * @param loadException The LoadException
	 */
	public CouldNotCreateScriptCacheItemException(LoadException loadException) {
		super(loadException.getMessage());
		setLoadException(loadException);
	}
	
	/**
	 * Creates a CouldNotCreateScriptCacheItemException from an NotFoundException
	 * 
	 * @param notFoundException The NotFoundException
	 */
	public CouldNotCreateScriptCacheItemException(NotFoundException notFoundException) {
		super(notFoundException.getMessage());
		setNotFoundException(notFoundException);
	}
	
	/**
	 * Creates a CouldNotCreateScriptCacheItemException from a simple
	 * String
	 * 
	 * @param message The exception message string
	 */
	public CouldNotCreateScriptCacheItemException(String message) {
		super(message);
		// Only the flag is recorded here. The text itself goes only to the superclass constructor.
		setMessage(message);
	}
	
	/**
	 * Gets the IsDirecotryException
	 * 
	 * @return The IsDirectoryException
	 */
	public IsDirectoryException getIsDirectoryException() {
		// This is null unless the instance was built from an IsDirectoryException, so check
		// hasIsDirectoryException() first. The load and not-found getters follow the same rule.
		return this.isDirectoryException;
	}
	
	/**
	 * Gets the LoadException
	 * 
	 * @return The LoadException
	 */
	public LoadException getLoadException() {
		return this.loadException;
	}
	
	/**
	 * Gets the NotFoundException
	 * 
	 * @return The NotFoundException
	 */
	public NotFoundException getNotFoundException() {
		return this.notFoundException;
	}
	
	/**
	 * Has this exception been created from an IsDirectoryException
	 * 
	 * @return true if created from an IsDirectoryException,
	 * false otherwise
	 */
	public boolean hasIsDirectoryException() {
		return this.hasIsDirectoryException;
	}
	
	/**
	 * Has this exception been created from a LoadException
	 * 
	 * @return true if created from a LoadException,
	 * false otherwise
	 */
	public boolean hasLoadException() {
		return this.hasLoadException;
	}
	
	/**
	 * Has this exception been created from a string message
	 * 
	 * @return true if created from a string message,
	 * false otherwise
	 */
	public boolean hasMessage() {
		return this.hasMessage;
	}
	
	/**
	 * Has this exception been created from an NotFoundException
	 * 
	 * @return true if created from an NotFoundException,
	 * false otherwise
	 */
	public boolean hasNotFoundException() {
		return this.hasNotFoundException;
	}
	
	/**
	 * Sets the flags to update the status of the internal 
	 * exceptions that cause the creation problem
	 * 
	 * @param hasLoadException true if created from a LoadException
	 * @param hasNotFoundException true if created from an NotFoundException
	 * @param hasIsDirectoryException true if created from an IsDirectoryException
	 * @param hasMessage true created from a string message
	 */
	private void setFlags(boolean hasLoadException, boolean hasNotFoundException, boolean hasIsDirectoryException, boolean hasMessage) {
		// All four flags are written together, so a later setter call replaces the earlier cause
		// type rather than adding to it.
		this.hasLoadException = hasLoadException;
		this.hasNotFoundException = hasNotFoundException;
		this.hasIsDirectoryException = hasIsDirectoryException;
		this.hasMessage = hasMessage;
	}
	
	/**
	 * Sets the IsDirectoryException
	 * 
	 * @param isDirectoryException The IsDirectoryException
	 */
	private void setIsDirectoryException(IsDirectoryException isDirectoryException) {
		this.isDirectoryException = isDirectoryException;
		setFlags(false, false, true, false);
	}
	
	/**
	 * Sets the LoadException
	 * 
	 * @param loadException The LoadException
	 */
	private void setLoadException(LoadException loadException) {
		this.loadException = loadException;
		setFlags(true, false, false, false);
	}

	/**
	 * Sets the Exception message as a string
	 * 
	 * @param message The exception string
	 */
	private void setMessage(String message) {
		// The message argument is unused here, and no field of this class keeps it.
		setFlags(false, false, false, true);
	}
	
	/**
	 * Sets the NotFoundException
	 * 
	 * @param notFoundException The NotFoundException
	 */
	private void setNotFoundException(NotFoundException notFoundException) {
		this.notFoundException = notFoundException;
		setFlags(false, true, false, false);
	}
}
