package com.lanroto.debug;

import com.dradera.pjsdebug.interfaces.PageWatcherInterface;

import java.util.Vector;

public interface DebugManagerInterface
{
	/**
	 * Add a new client, returns false if an instance of client id 
	 * already exists
	 */
	public boolean addDebugClient(String id, PageWatcherInterface pgw);
	
	/**
	 * Turns on debugging for the supplied page id, returns the
	 * debugger that is responsible for the supplied id, from the
	 * list of ids
	 */
	public PageWatcherInterface debugPage(Vector clientIds, String pageId);
	
	/**
	 * Get a new connection number
	 */
	public long getNewConnectionNumber();

	/**
	 * Disconnects a client
	 */
	public boolean removeDebugClient(String id);
	
	/**
	 * Both return false for an unknown client id. The single-page form also returns false when the
	 * page was not watched.
	 */
	public boolean stopWatchingAllPagesForClient(String id);
	public boolean stopWatchingPageForClient(String id, String pageId);
	
	/**
	 * Tell the client to watch this page (turn on debugging when a page
	 * with this id arrives)
	 */
	public boolean watchPageForClient(String id, String pageId);
}
