package com.lanroto.fisk;

/**
 * Used to decrypt keys by reversing the bit inversion and byte substitution
 * passes of the key cruncher.
 * @see LicenceKeyException
 */
public class KeyDecryptor extends GenericKeyCruncher {
	public KeyDecryptor() {
		super();
	}
    /** Main controller.
     *  The other subroutines except the constructor are used by this one.
     *  Main purpose is to provide a unified interface for the calling program.
     * @param key encrypted hex key string, where G/g stands for 0 and H/h for 1
     * @param keyType key type index, or -1 for the fixed key type
     * @return decrypted hex key string
     * @throws LicenceKeyException if the key is not of a required format for the program to function
     */
	public String decrypt(String key, int keyType) throws LicenceKeyException {
        // Each key character becomes one hex digit, so the bit count is four times the key length:
        // "G1Hf" becomes "011f" and 16 bits.
        int i, j, cnt1;

		/*
	       Do conversion of encrypted key so that it can be processed
	    */
        StringBuffer newKey = new StringBuffer();
        int keyLen = 0;
        int passLength = 0;
		keyLen = key.length();
		passLength = keyLen * 4;
		for (i = 0; i < key.length(); i++) {
			char ic;
			ic = key.charAt(i);
			// G and H are tested before isHex because they are not hex digits themselves.
			if(ic == 'G' || ic == 'g') {
				newKey.append('0');
			}
			else {
				if (ic == 'H' || ic == 'h') {
				    newKey.append('1');
				}
				else {
					if(isHex(ic)) {
						newKey.append(ic);
					}
					else {
						throw new LicenceKeyException("Invalid character in key.");
					}
				}
			}
		}

        int[] cryptedKey = hexBuild(newKey.toString());
		// Checked only after the characters, so a bad character is reported before a bad key type.
		if (keyType >= 14) {
			throw new LicenceKeyException("Invalid key type entered.");
		}

		/*
		 For the fixed key type the number of iterations is fixed
		 */
		int maxCnt1;
		if(keyType == -1)
			maxCnt1 = 64;
		else maxCnt1 = primes[keyType];

		for (cnt1 = maxCnt1; cnt1 > 0; cnt1--) {
			// Reverse bit inversion
            int[] bitExp = bitExplode(cryptedKey, keyLen);
			// The swaps run in ascending order through bitInversion, and the result depends on
			// that order.
			for (j = 0; j < passLength; j++) {
                int temp;
                temp = bitExp[j];
				bitExp[j] = bitExp[bitInversion[j]];
				bitExp[bitInversion[j]] = temp;
			}

			cryptedKey = bitImplode(bitExp, keyLen);

			// Reverse the byte substitution
			for (i = 0; i < keyLen; i++) {
				// Each position has its own row in byteSubstitution, so it needs at least keyLen
				// rows. A value found there becomes its index 0..15; a value not found is left
				// unchanged.
				for (j = 0; j < 16; j++)
				{
					if (cryptedKey[i] == byteSubstitution[i][j]) {
						cryptedKey[i] = j;
						break; // No need to go any further
					}
				}
			}
		}
		// Output decrypted key
		StringBuffer out = new StringBuffer();
		for (i = 0; i < keyLen; i++) {
			// Values 0..15 print as one lowercase hex digit each.
			out.append(Long.toHexString(cryptedKey[i]));
		}

		return out.toString();
	}
}
