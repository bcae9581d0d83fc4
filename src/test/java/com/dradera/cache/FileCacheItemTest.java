/*
 * Tests that a FileCacheItem read back from a Cache stays valid while its file is untouched, and
 * turns invalid once the file's modification time changes or the file is deleted.
 */
package com.dradera.cache;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCacheItemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void becomesInvalidWhenItsFileChangesOrGoes() throws Exception {
		File file = tmp.newFile("lib.js");
		file.setLastModified(1000000000000L);
		Cache cache = new Cache();
		cache.put(file.getPath(), new FileCacheItem("compiled", file.getPath()));

		FileCacheItem item = (FileCacheItem) cache.get(file.getPath());
		assertTrue(item.isValid());

		file.setLastModified(1000000005000L);
		assertFalse(item.isValid());

		// A fresh item made after the time change is valid, so the deletion below is checked on
		// its own.
		item = new FileCacheItem("again", file.getPath());
		assertTrue(item.isValid());
		file.delete();
		assertFalse(item.isValid());
	}
}
