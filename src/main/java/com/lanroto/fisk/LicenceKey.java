package com.lanroto.fisk;

/**
 * Superclass for other keys.
 */
public abstract class LicenceKey {

	/**
	 * All durations are in milliseconds: ONE_MINUTE is 60000, ONE_HOUR 3600000, ONE_DAY 86400000
	 * and UNCONTROLLED_TIME 7200000, which is two hours.
	 */
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long ONE_DAY = ONE_HOUR * 24;
	public static final long UNCONTROLLED_TIME = ONE_HOUR * 2;
	
	protected long partNumber;

	protected long serialNumber;

	/**
	 * Stored as given; setExpiryTime does no range check.
	 */
	protected int expiryTime;
	
	public LicenceKey() {
	}
	
	public int getExpiryTime() {
		return expiryTime;
	}

	public long getPartNumber() {
		return partNumber;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	/** Determine whether the key has data or is empty
	 * @return True if there is nothing in the key apart from defaults
	 */
	public abstract boolean isEmpty();

	public void setExpiryTime(int expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setPartNumber(long partNumber) {
		this.partNumber = partNumber;
	}

	public void setSerialNumber(long serialNumber) {
		this.serialNumber = serialNumber;
	}

	/** Allow output of the key as plain text
	 * @return A human readable string containing the essential details in the key
	 */
	public abstract String toString();
}
