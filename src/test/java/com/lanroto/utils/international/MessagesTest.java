/*
 * Checks that Messages.getMessage finds the bundle text under the class name and key.
 * LoaderException's text fills its argument from the same bundle. An unknown key comes back as the
 * class and key joined by a dot.
 */
package com.lanroto.utils.international;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lanroto.xa.objectmodel.fragment.LoaderException;

public class MessagesTest {

	@Test
	public void returnsTheBundleTextForAKeyTheCodeUses() {
		Messages m = new Messages();
		assertEquals("No task name was given.", m.getMessage("com.dradera.proivbus.DraderaBusTask", "execTask.noTaskName"));
		assertEquals("Could not load the fragment: lib.js", new LoaderException("lib.js").toString());
		assertEquals("x.unknown", m.getMessage("x", "unknown"));
	}
}
