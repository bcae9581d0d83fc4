/*
 * Per-client record: the id, the watcher, and a table mapping each watched page id to itself.
 */
package com.lanroto.debug;

import com.dradera.pjsdebug.interfaces.PageWatcherInterface;

import java.util.Hashtable;

class WatcherInfo
{
	public String id;
	public PageWatcherInterface watcher;
	public Hashtable watchedPages;
	
	public WatcherInfo(String id, PageWatcherInterface watcher) {
		this.id = id;
		this.watcher = watcher;
		this.watchedPages = new Hashtable();
	}
}
