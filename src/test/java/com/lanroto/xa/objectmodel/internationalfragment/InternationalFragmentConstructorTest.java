/*
 * Checks that InternationalFragment picks the file variant for the context locale, falling back
 * from country to language to the base file. Each variant defines greet, which sets text to its
 * own greeting followed by the argument.
 */
package com.lanroto.xa.objectmodel.internationalfragment;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.Pages;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InternationalFragmentConstructorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theFileOfTheContextLocaleIsChosenElseTheLanguageElseTheBaseFile() throws Exception {
		Pages pages = new Pages(folder.getRoot());
		String[][] files = { { "greet.html", "hello" }, { "greet_fr.html", "bonjour" }, { "greet_fr_CA.html", "allo" } };
		for (int i = 0; i < files.length; i++) {
			pages.file("msg/" + files[i][0], "<script runat=\"server\">function greet(n) { this.text = '" + files[i][1]
					+ " ' + n; }</script>");
		}
		Locale[] locales = { Locale.CANADA_FRENCH, Locale.FRANCE, Locale.GERMANY };
		String[] texts = { "allo ann", "bonjour ann", "hello ann" };
		// Canada French finds greet_fr_CA; France has no FR file and falls back to greet_fr;
		// Germany has no variant at all and gets greet.html.
		for (int i = 0; i < locales.length; i++) {
			pages.context.setLocale(locales[i]);
			assertEquals(texts[i], pages.run("write(new InternationalFragment('msg/greet.html', 'ann').text)"));
		}
	}
}
