/*
 * Checks the characters and key types KeyDecryptor refuses, and how ConcertoLicenceKey splits a
 * 24-character decrypted key into part number, serial and expiry. refusal returns the exception
 * message, or null when decrypt succeeds.
 */
package com.lanroto.fisk;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyDecryptorTest {

	private static String refusal(String key, int keyType) {
		try {
			new KeyDecryptor().decrypt(key, keyType);
			return null;
		} catch (LicenceKeyException e) {
			return e.getMessage();
		}
	}

	@Test
	public void refusesAnInvalidCharacterOrKeyType() {
		assertEquals("Invalid character in key.", refusal("0123x5", PartNumbers.CONCERTO_KEY_TYPE));
		assertEquals("Invalid key type entered.", refusal("GH0123", 14));
		// Hex digits plus G and H, in either case, are accepted.
		assertNull(refusal("GHgh09afAF", PartNumbers.CONCERTO_KEY_TYPE));
	}

	@Test
	public void onlyAKeyOfAKnownPartNumberValidates() throws Exception {
		// The 24 digits split into three 8-digit fields: 12345678, 00000042 and 00020000.
		ConcertoLicenceKey other = new ConcertoLicenceKey("123456780000004200020000");
		assertEquals(12345678L, other.getPartNumber());
		assertEquals(42L, other.getSerialNumber());
		assertEquals(20000, other.getExpiryTime());
		assertFalse(other.isEmpty());
		// The part number parses but is not a known one, so validPN rejects it.
		assertFalse(PartNumbers.validPN(String.valueOf(other.getPartNumber())));

		// An empty key decrypts to a key that reports itself as empty.
		assertTrue(new ConcertoLicenceKey(new KeyDecryptor().decrypt("", PartNumbers.CONCERTO_KEY_TYPE)).isEmpty());
		String decrypted = new KeyDecryptor().decrypt("GH0123456789abcdefGHGHGH", PartNumbers.CONCERTO_KEY_TYPE);
		assertEquals(24, decrypted.length());
		try {
			// The decrypted text has the 24 characters required but not all decimal, so the
			// constructor refuses it.
			new ConcertoLicenceKey(decrypted);
			fail("not decimal fields: " + decrypted);
		} catch (LicenceKeyException expected) {
		}
	}
}
