package com.lanroto.servlet.script;

import com.lanroto.resource.ResourceAccessorInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Given a ResourceAccessor this gives Concerto the ability to read the Concerto 
 * Server INI file, to figure out what system specific encodings to Java encodings.
 */
public class EncodingsResourceImpl implements EncodingsResourceInterface {
    /**
     * Loaded as a Properties file: each key is an external encoding name and its value is the Java
     * encoding to use.
     */
    protected static final String ENCODINGS_RESOURCE = "/WEB-INF/xooEncodings.ini";

    /**
     * Set only after a successful load. A missing file or a read error leaves this false, and
     * loading is tried again on the next call.
     */
    protected boolean hasLoaded = false;
    protected Properties properties;
	protected ResourceAccessorInterface resourceAccessor;


    /**
     * Creates a new EncodingsResource with the given ResourceAccessor.
     *
     * @param resourceAccessor the ResourceAccessor to be used to read the encodings file.
     */
    public EncodingsResourceImpl(ResourceAccessorInterface resourceAccessor) {
		this.resourceAccessor = resourceAccessor;
    }

    
    /**
     * @see EncodingsResourceInterface
     */
	public String getEncodingConversion(String encoding) {
        String e = null;

        if (!hasLoaded) {
            loadProperties();
        }

        if (encoding != null) {
            // A null encoding skips the lookup and is returned as null.
            e = properties.getProperty(encoding);
        }

        if (e == null) {
            // A name with no mapping is returned unchanged. For example, a line "A=B" turns "A"
            // into "B", and "C" stays "C".
            e = encoding;
        }

        return e;
	}
    

    /**
     * @see EncodingsResourceInterface
     */
    public String[] getSupportedEncodings() {
        String[] encodings;

        if (!hasLoaded) {
            loadProperties();
        }

        // Returns the mapped source names, the keys, not the Java names. The order follows the
        // Properties enumeration, and the array is empty if the file did not load.
        encodings = new String[properties.size()];
        Enumeration keys = properties.keys();

        int count = 0;
        while (keys.hasMoreElements()) {
            encodings[count++] = (String)keys.nextElement();
        }

        return encodings;
    }


    private void loadProperties(){
        // A fresh Properties object replaces the old one on every attempt, so a failed load leaves
        // an empty table instead of stale entries.
        properties = new Properties();
        try {
			InputStream is = resourceAccessor.getResourceAsStream(ENCODINGS_RESOURCE);
			if (is != null) {
				try {
					properties.load(is);
					hasLoaded = true;
				} finally {
					// The stream is closed even when load() throws. IOException from opening,
					// loading or closing is swallowed and leaves the table empty.
					is.close();
				}
			}
        } catch (IOException ex) {}
    }
}
