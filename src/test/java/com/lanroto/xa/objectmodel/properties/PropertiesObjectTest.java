/*
 * Checks that Properties reads a properties file into the object's own fields, and the error text
 * for a missing file or no name.
 */
package com.lanroto.xa.objectmodel.properties;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import org.junit.Test;

public class PropertiesObjectTest extends PageTestCase {

	@Test
	public void readsAPropertiesFileIntoTheObject() throws Exception {
		file("conf.properties", "title=Shop\\u00e9\nsize = 3\n");
		assertEquals("true Shop\u00e9 3 conf.properties",
				run("var p = new Properties('conf.properties'); write(p.read() + ' ' + p.title + ' ' + p.size + ' ' + p.fileName);"));
	}

	@Test
	public void aMissingFileGivesTheError() throws Exception {
		assertEquals("false File not found: none.properties",
				run("var p = new Properties('none.properties'); write(p.read() + ' ' + p.error);"));
		// a constructor's error holder is an object whose error a page can read
		assertEquals("No file name", run("write(new Properties().error)"));
	}
}
