/*
 * Checks InternationalTokens, which reads tokens from a properties base name and its locale
 * variants and formats them with arguments. It also checks the error left by a failed read and how
 * a later good read clears it. The expected texts come from MessageFormat in the same locale, so
 * they follow that locale's number and date rules.
 */
package com.lanroto.xa.objectmodel.internationaltokens;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.PageTestCase;

import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class InternationalTokensTest extends PageTestCase {

	@Test
	public void readsTheTokensOfTheLocaleOverTheBaseOnesAndFormatsWithADateAndNumbers() throws Exception {
		folder.newFolder("text");
		file("text/tokens.properties", "bye=Goodbye\ngreeting=Hello {0}\nprice={1}\n");
		file("text/tokens_fr.properties", "greeting=Bonjour {0}, {1,number,integer} articles le {2,date,long}\n");
		// Month 8 is September because GregorianCalendar counts months from 0, as does the
		// script's Date in the call below.
		String expected = new MessageFormat("Bonjour {0}, {1,number,integer} articles le {2,date,long}", Locale.CANADA_FRENCH)
				.format(new Object[] { "Ann", new Integer(1234), new GregorianCalendar(2001, 8, 9).getTime() });
		String price = new MessageFormat("{1}", Locale.CANADA_FRENCH).format(new Object[] { "p", new Double(12.5) });
		// bye comes from the base file since the fr file lacks it, while greeting comes from the
		// fr file over the base one; there is no CA file.
		assertEquals("frCA Goodbye " + expected + " " + price,
				run("var t = new InternationalTokens('text/tokens', 'fr', 'CA');"
				+ "write(t.language + t.country + ' ' + t.bye + ' ' + t.format('greeting', new Array('Ann', 1234, new Date(2001, 8, 9))) + ' ' + t.format('price', new Array('p', 12.5)));"));
	}

	@Test
	public void missingTokensOrAnAbsolutePathGiveTheErrorWhichASuccessfulReadClears() throws Exception {
		file("tokens.properties", "bye=Goodbye\n");
		// The first read answers false with the bundle error for /none. Once fileName names
		// tokens, a second read answers true and error reads undefined. A name starting with two
		// slashes is refused as an absolute path.
		assertEquals("false Can't find bundle for base name /none, locale en true undefined | false Absolute paths not supported for InternationalTokens.",
				run("var t = new InternationalTokens('none'); var ok = t.read('en'); write(ok + ' ' + t.error);"
				+ "t.fileName = 'tokens'; ok = t.read('en'); write(' ' + ok + ' ' + t.error + ' | ');"
				+ "t = new InternationalTokens('//tmp/none'); write(t.read('en') + ' ' + t.error);"));
	}
}
