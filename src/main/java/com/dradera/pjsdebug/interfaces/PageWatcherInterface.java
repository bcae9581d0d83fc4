package com.dradera.pjsdebug.interfaces;

/**
 * A debugger client that watches pages: the debug manager asks it whether it
 * is free and tells it when a page it watches is requested.
 */
public interface PageWatcherInterface {

	/**
	 * @return true while the watcher is debugging a page and cannot take another
	 */
	public boolean isBusy();

	/**
	 * Tells the watcher that a page it watches has been requested.
	 * @param pageId the page
	 */
	public void pageAccessed(String pageId);
}
