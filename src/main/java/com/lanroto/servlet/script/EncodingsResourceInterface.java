package com.lanroto.servlet.script;

/**
 *
 * Given a ResourceAccessor this gives Concerto the ability to read the Concerto
 * Server INI file, to figure out what system specific encodings to Java encodings.
 */
public interface EncodingsResourceInterface {
	/**
	 * Returns the Java stanadard encoding for an encoding read from an external
	 * source, such as the HTTP request headers.
	 *
	 * @param encoding the encoding read from an external source, such as the
     * HTTP request headers.
     *
	 * @return  the Java stanadard encoding for an encoding read from an external
	 * source, such as the HTTP request headers.
	 */
    public String getEncodingConversion(String encoding);


    /**
     * Gets a list of supported encodings.
     *
     * @return a list of supported encodings.
     */
    public String[] getSupportedEncodings();
}
