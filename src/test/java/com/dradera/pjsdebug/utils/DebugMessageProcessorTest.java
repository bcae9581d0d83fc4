/*
 * Feeds a byte stream of MSG frames to a DebugMessageProcessor subclass that logs each element it
 * processes and each command it runs. The test checks the order of both. It also checks that the
 * end of the stream ends processing with a PJSDebugServerRuntimeException whose message is
 * "Closed".
 */
package com.dradera.pjsdebug.utils;

import static org.junit.Assert.*;

import com.dradera.pjsdebug.server.PJSDebugServerRuntimeException;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.xml.sax.Attributes;

public class DebugMessageProcessorTest {

	/** Records each element and each command run, in order. */
	static class Recorder extends DebugMessageProcessor {
		StringBuffer calls = new StringBuffer();

		Recorder(byte[] input) {
			super(null, new ByteArrayInputStream(input));
		}

		public void processElement(String name, Attributes a, String value) {
			// Each entry is the element name followed by its attribute count, so SETBP with file
			// and line logs as "SETBP2".
			calls.append(name).append(a.getLength()).append(' ');
			// Queues the element name as a command; the expected log shows the queued commands of
			// a frame run only after its MSG closes.
			addDebugCommandItem(name);
		}

		public void executeCommand(Object instruction) {
			calls.append("run:").append(instruction).append(' ');
		}
	}

	@Test
	public void framesBackToBackThenANewlineRunTheirCommandsUntilTheStreamCloses() throws Exception {
		// text inside MSG before its first element, and a newline after the last frame, as nc sends them
		String input = "<MSG>\n<SETBP file=\"/a.html\" line=\"3\"/><GO/></MSG><MSG><STEP op=\"in\"/></MSG>\n"
				+ "<MSG><EVAL expr=\"x\"><X/></EVAL></MSG>";
		Recorder r = new Recorder(input.getBytes("UTF-8"));
		try {
			r.startMessageProcessing();
			fail("the end of the stream ends the processing");
		} catch (PJSDebugServerRuntimeException e) {
			assertEquals("Closed", e.getMessage());
		}
		// X0 comes before EVAL1 because an element is processed at its end, so the nested X is
		// done first; its command then also runs first.
		assertEquals("SETBP2 GO0 run:SETBP run:GO STEP1 run:STEP X0 EVAL1 run:X run:EVAL ", r.calls.toString());
	}
}
