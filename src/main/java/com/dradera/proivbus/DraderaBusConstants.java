/*
 * Defines the string key names for connection settings; each value equals the same-named field in
 * DraderaBusProperties, so either set of names reaches the same Hashtable entries.
 */
package com.dradera.proivbus;

/**
 * Key names used in DraderaBusProperties.
 */
public interface DraderaBusConstants {
public final static String PORT = "port";


/**
 * The machine to connect to.
 */
public final static String MACHINE = "machine";


public final static String ENVIRONMENT = "environment";


public final static String SYSTEMUSERID = "systemUserId";


public final static String SYSTEMPASSWORD = "systemPassword";


public final static String CODIV = "coDiv";


public final static String OPERID = "operId";


public final static String OPERPASSWORD = "operPassword";


/**
 * Key for the character encoding; DraderaBusProperties stores "UTF8" under it when no encoding is
 * given.
 */
public final static String ENCODINGFORMAT = "encodingFormat";
}
