/*
 * Registry of debug clients keyed by id; each entry is a WatcherInfo holding the client's watcher
 * and the page ids it watches. debugPage checks the given client ids in order and hands a page hit
 * to the first watcher that is not busy and is watching that page. addDebugClient and
 * getNewConnectionNumber are synchronized; the other methods rely on per-call Hashtable locking.
 */
package com.lanroto.debug;

import com.dradera.pjsdebug.interfaces.PageWatcherInterface;

import java.util.Hashtable;
import java.util.Vector;

public class DebugManagerImpl
	implements DebugManagerInterface
{
	/**
	 * Post-incremented, so the first connection number is 0.
	 */
	protected long connNumber = 0L;
	protected Hashtable clientMap = null;
	
	public DebugManagerImpl()
	{
		super();
		clientMap = new Hashtable();
	}

	public synchronized boolean addDebugClient(String id, PageWatcherInterface pgw)
	{
		boolean result = false;
		if(!clientMap.containsKey(id))
		{
			clientMap.put(id, new WatcherInfo(id, pgw));
			result = true;
		}
		
		return result;
	}
	
	/**
	 * For example, if clients a and b both watch page p and a is busy, b receives pageAccessed and
	 * is returned; if no client matches, the result is null.
	 */
	public PageWatcherInterface debugPage(Vector clientIds, String pageId)
	{
		int len = clientIds.size();
		PageWatcherInterface pgw = null;
		for(int i = 0; i < len; i++)
		{
			WatcherInfo wi = (WatcherInfo)clientMap.get(clientIds.elementAt(i));
			// read once: removeDebugClient may clear them meanwhile
			PageWatcherInterface watcher = wi == null ? null : wi.watcher;
			Hashtable watchedPages = wi == null ? null : wi.watchedPages;
			if(watcher != null && watchedPages != null)
			{
				// Don't interrupt a busy watcher
				if(!watcher.isBusy())
				{
					if(watchedPages.containsKey(pageId))
					{
						watcher.pageAccessed(pageId);
						pgw = watcher;
						break;
					}
				}
			}
		}
		
		return pgw;
	}

	public synchronized long getNewConnectionNumber()
	{
		return connNumber++;
	}
	
	public boolean removeDebugClient(String id)
	{
		// The removed entry's fields are nulled, so a debugPage call still holding it finds no
		// watcher.
		Object o = clientMap.remove(id);
		boolean answer = false;
		if(o != null) {
			WatcherInfo wi = (WatcherInfo)o;
			wi.id = null;
			wi.watchedPages = null;
			wi.watcher = null;
			answer = true;
		}
		return answer;
	}
	
	public boolean stopWatchingAllPagesForClient(String id)
	{
		boolean answer = false;
		WatcherInfo wi = (WatcherInfo)clientMap.get(id);
		if(wi != null)
		{
			wi.watchedPages.clear();
			answer = true;
		}
		
		return answer;
	}
	
	public boolean stopWatchingPageForClient(String id, String pageId)
	{
		boolean answer = false;
		WatcherInfo wi = (WatcherInfo)clientMap.get(id);
		if(wi != null && wi.watchedPages.containsKey(pageId)) {
			wi.watchedPages.remove(pageId);
			answer = true;
		}
		return answer;
	}

	/**
	 * Returns true for a known client even if the page is already watched; returns false only for
	 * an unknown id.
	 */
	public boolean watchPageForClient(String id, String pageId)
	{
		boolean answer = false;
		WatcherInfo wi = (WatcherInfo)clientMap.get(id);
		if(wi != null)
		{
			if(!wi.watchedPages.containsKey(pageId))
			{
				pageId = new String(pageId);
				wi.watchedPages.put(pageId, pageId);
			}
			answer = true;
		}
		return answer;
	}
	
}
