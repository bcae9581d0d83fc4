package com.lanroto.fisk;

import java.util.Date;

/**
 * The licence key of Concerto, built from a decrypted installation key
 * (KeyDecryptor, key type PartNumbers.CONCERTO_KEY_TYPE). The decrypted
 * key holds three fields of eight decimal digits: the part number, the
 * serial number and the expiry time in days since 1 January 1970 (UTC).
 * An empty decrypted key gives an empty licence key.
 */
public class ConcertoLicenceKey extends LicenceKey {

	protected static final int FIELD_LENGTH = 8;

	/**
	 * Constructor
	 * @param decryptedKey the decrypted key
	 * @throws LicenceKeyException if the decrypted key is not of the form above
	 */
	public ConcertoLicenceKey(String decryptedKey) throws LicenceKeyException {
		super();
		if (decryptedKey.length() == 0)
			return;
		if (decryptedKey.length() != FIELD_LENGTH * 3)
			throw new LicenceKeyException("Invalid key length.");
		for (int i = 0; i < decryptedKey.length(); i++) {
			if (!Character.isDigit(decryptedKey.charAt(i)))
				throw new LicenceKeyException("Invalid key.");
		}
		setPartNumber(Long.parseLong(decryptedKey.substring(0, FIELD_LENGTH)));
		setSerialNumber(Long.parseLong(decryptedKey.substring(FIELD_LENGTH, FIELD_LENGTH * 2)));
		setExpiryTime(Integer.parseInt(decryptedKey.substring(FIELD_LENGTH * 2)));
	}

	/** Determine whether the key has data or is empty
	 * @return True if there is nothing in the key apart from defaults
	 */
	public boolean isEmpty() {
		return partNumber == 0 && serialNumber == 0 && expiryTime == 0;
	}

	/** Allow output of the key as plain text
	 * @return the part number and its product, the serial number and the expiry date
	 */
	public String toString() {
		return new StringBuffer("Part number ").append(partNumber)
			.append(" (").append(PartNumbers.getPNDesc(String.valueOf(partNumber)))
			.append("), serial number ").append(serialNumber)
			.append(", expires ").append(new Date(expiryTime * ONE_DAY)).toString();
	}
}
