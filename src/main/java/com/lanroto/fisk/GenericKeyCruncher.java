package com.lanroto.fisk;

/**
 * Holds the tables and the hex and bit conversions of the key cruncher.
 * A key is a string of up to 24 hex digits; each pass of the cruncher
 * substitutes every digit through the row of <code>byteSubstitution</code>
 * for its position and swaps bits by <code>bitInversion</code>, and
 * <code>primes[keyType]</code> is the number of passes.
 * <p>
 * The tables are this project's own: keys made for the original tables
 * do not decrypt with them.
 * @see KeyDecryptor
 */
public abstract class GenericKeyCruncher {

	/**
	 * The number of passes for each key type
	 */
	protected int[] primes = {
		3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47
	};

	/**
	 * The bit swapped with each bit of the key (never a later one, so
	 * shorter keys use the start of the table)
	 */
	protected int[] bitInversion = {
		0, 1, 0, 2, 2, 2, 0, 3, 4, 9, 1, 0, 6, 5, 11, 9,
		2, 5, 3, 0, 6, 10, 0, 7, 9, 9, 26, 13, 12, 6, 26, 29,
		23, 26, 15, 3, 36, 16, 23, 17, 24, 14, 13, 34, 9, 27, 43, 3,
		42, 24, 1, 21, 52, 44, 33, 25, 23, 6, 42, 26, 58, 45, 28, 42,
		7, 14, 23, 7, 37, 41, 26, 66, 1, 42, 69, 2, 30, 31, 46, 47,
		67, 54, 5, 70, 18, 9, 32, 33, 1, 79, 58, 33, 79, 79, 17, 11
	};

	/**
	 * For each digit position, the digit that each digit value is substituted by
	 */
	protected int[][] byteSubstitution = {
		{ 8, 4, 9, 3, 12, 10, 2, 1, 0, 6, 11, 15, 14, 5, 13, 7 },
		{ 13, 14, 1, 3, 12, 6, 10, 15, 7, 11, 8, 0, 9, 4, 2, 5 },
		{ 7, 9, 6, 12, 13, 8, 1, 14, 10, 2, 15, 5, 0, 4, 11, 3 },
		{ 11, 8, 10, 5, 3, 14, 2, 15, 7, 6, 0, 9, 1, 4, 12, 13 },
		{ 1, 12, 4, 0, 14, 7, 15, 13, 5, 10, 6, 11, 2, 3, 8, 9 },
		{ 1, 6, 10, 0, 8, 7, 4, 15, 11, 14, 2, 9, 12, 5, 13, 3 },
		{ 12, 5, 14, 1, 13, 15, 6, 10, 4, 8, 11, 0, 9, 2, 7, 3 },
		{ 3, 11, 10, 5, 7, 8, 15, 1, 13, 0, 6, 4, 12, 14, 2, 9 },
		{ 9, 7, 0, 10, 1, 8, 13, 6, 2, 3, 12, 4, 14, 11, 5, 15 },
		{ 0, 7, 12, 13, 5, 2, 8, 4, 9, 14, 3, 11, 15, 1, 6, 10 },
		{ 1, 2, 3, 7, 15, 10, 6, 0, 4, 8, 11, 5, 12, 13, 9, 14 },
		{ 9, 15, 3, 2, 7, 1, 12, 10, 4, 14, 6, 8, 11, 0, 13, 5 },
		{ 14, 9, 10, 3, 4, 6, 8, 5, 12, 13, 7, 1, 11, 0, 15, 2 },
		{ 9, 15, 11, 8, 0, 3, 13, 5, 14, 6, 1, 10, 4, 12, 7, 2 },
		{ 14, 6, 4, 2, 3, 10, 13, 5, 0, 11, 7, 12, 9, 1, 8, 15 },
		{ 0, 9, 6, 3, 1, 14, 4, 12, 7, 10, 2, 5, 13, 8, 15, 11 },
		{ 12, 6, 10, 8, 9, 15, 1, 13, 0, 4, 14, 2, 7, 3, 11, 5 },
		{ 2, 6, 5, 14, 8, 12, 9, 4, 3, 15, 10, 0, 13, 11, 7, 1 },
		{ 5, 6, 13, 14, 11, 4, 0, 9, 2, 3, 1, 7, 8, 15, 12, 10 },
		{ 4, 3, 0, 7, 6, 10, 15, 12, 11, 14, 8, 2, 1, 9, 5, 13 },
		{ 15, 5, 9, 4, 14, 2, 6, 10, 3, 12, 7, 0, 8, 13, 1, 11 },
		{ 9, 11, 1, 3, 4, 5, 10, 7, 8, 15, 13, 0, 14, 2, 12, 6 },
		{ 2, 12, 1, 13, 3, 4, 5, 10, 8, 6, 14, 11, 9, 7, 15, 0 },
		{ 3, 5, 4, 15, 2, 8, 1, 9, 10, 7, 12, 11, 0, 6, 14, 13 }
	};

	public GenericKeyCruncher() {
	}

	/**
	 * Is the character a hex digit
	 * @param c the character
	 * @return true for 0-9, a-f and A-F
	 */
	protected boolean isHex(char c) {
		return Character.digit(c, 16) != -1;
	}

	/**
	 * Converts a string of hex digits to their values
	 * @param hex the hex digits
	 * @return one value 0-15 per digit
	 */
	protected int[] hexBuild(String hex) {
		int[] digits = new int[hex.length()];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = Character.digit(hex.charAt(i), 16);
		}
		return digits;
	}

	/**
	 * Splits digits into bits, the highest bit of each digit first
	 * @param digits the digit values
	 * @param len the number of digits
	 * @return len * 4 bits, each 0 or 1
	 */
	protected int[] bitExplode(int[] digits, int len) {
		int[] bits = new int[len * 4];
		for (int i = 0; i < len; i++) {
			for (int b = 0; b < 4; b++) {
				bits[i * 4 + b] = (digits[i] >> (3 - b)) & 1;
			}
		}
		return bits;
	}

	/**
	 * Joins bits into digits, the reverse of bitExplode
	 * @param bits the bits, each 0 or 1
	 * @param len the number of digits
	 * @return len digit values
	 */
	protected int[] bitImplode(int[] bits, int len) {
		int[] digits = new int[len];
		for (int i = 0; i < len; i++) {
			for (int b = 0; b < 4; b++) {
				digits[i] = (digits[i] << 1) | bits[i * 4 + b];
			}
		}
		return digits;
	}
}
