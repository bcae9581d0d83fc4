package com.dradera.proivbus;

import java.util.Hashtable;

/**
 * Connection parameters for a dradera machine, kept in a Hashtable under the
 * key names given by the constants below: machine, port, environment,
 * system user id and password, coDiv, operator id and password, and
 * encodingFormat (default "UTF8").
 */
public class DraderaBusProperties extends Hashtable 
{

    /**
     * These keys duplicate DraderaBusConstants and must stay equal to them.
     */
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
    public final static String ENCODINGFORMAT = "encodingFormat";
    private static final String DEFAULT_ENCODING_FORMAT = "UTF8";
    private static final String TEST_CLASS = "com.dradera.proivbus.DraderaBusProperties";
    private static final String TEST_METHOD = "testClass";

    /**
     * Creates properties with only the default encoding format set.
     */
    public DraderaBusProperties()
    {
        super();
        // All other getters return "" until set.
        put( ENCODINGFORMAT, DEFAULT_ENCODING_FORMAT );
    }
    
/**
 * Null values are not stored; a null encodingFormat falls back to the default.
 */
public DraderaBusProperties( 
    String machine, String port, String environment,
    String systemUserId, 
    String systemPassword, String coDiv,
    String operId, String operPassword, String encodingFormat)
{
    super();
    put( MACHINE, machine);
    put( PORT, port);
    put( ENVIRONMENT, environment);
    put( SYSTEMUSERID, systemUserId);
    put( SYSTEMPASSWORD, systemPassword);
    put( CODIV, coDiv);
    put( OPERID, operId);
    put( OPERPASSWORD, operPassword);
    put( ENCODINGFORMAT, encodingFormat);
    // put ignores the null above, so this stores the default instead.
    if ( encodingFormat == null )
    {
        put ( ENCODINGFORMAT, DEFAULT_ENCODING_FORMAT );
    }
}
/**
 * Compares all connection values except the encoding format.
 * @param pbp DraderaBusProperties
 */
public boolean equals( DraderaBusProperties pbp) 
{
    // This overloads equals(Object) rather than overriding it, so collections still use
    // Hashtable's equals and hashCode.
    boolean result = false;
    
    // Every getter returns "", never null, so missing and empty values compare equal. A null pbp
    // throws NullPointerException.
    if ( !( this.getMachine().equals( pbp.getMachine())) )  return result;
    if ( !( this.getPort().equals( pbp.getPort())) ) return result;
    if ( !( this.getEnvironment().equals( pbp.getEnvironment())) ) return result;
    if ( !( this.getSystemUserid().equals( pbp.getSystemUserid())) ) return result;
    if ( !( this.getSystemPassword().equals( pbp.getSystemPassword())) ) return result;
    if ( !( this.getCoDiv().equals( pbp.getCoDiv())) ) return result;
    if ( !( this.getOperId().equals( pbp.getOperId())) ) return result;
    if ( !( this.getOperPassword().equals( pbp.getOperPassword())) ) return result;
    // encoding format is not compared
    result = true;
    return result;
}
/**
 * Returns the value for the key, or "" if the key or value is null.
 * @param theKey java.lang.String
 */
public String get(String theKey) 
{
    // This overloads Hashtable.get(Object). A caller holding a Hashtable reference or an Object
    // key gets null for a missing key, not "".
    if ( theKey == null ) return "";
    String value = (String)super.get(theKey);
    if ( value != null ) return value;
    else return "";
}

public String getCoDiv(){ return get(CODIV); }

public String getEncodingFormat() 
{
    return get( ENCODINGFORMAT);
}

public String getEnvironment()
{
    return get( ENVIRONMENT);
}

public String getMachine()
{
    return get( MACHINE);
}

public String getOperId()
{
    return get( OPERID);
}

public String getOperPassword()
{
    return get( OPERPASSWORD);
}

public String getPort()
{
    return get( PORT);
}

public String getSystemPassword()
{
    return get( SYSTEMPASSWORD);
}

public String getSystemUserid()
{
    return get( SYSTEMUSERID);
}

public static void main(String args[]) 
{
    testRun();
}
/**
 * Stores the value unless the key or value is null.
 * @param key java.lang.String
 * @param value java.lang.String
 */
public void put( String key, String value) 
{
    // This overloads Hashtable.put(Object, Object). Only calls through this signature skip null
    // keys and values, and a skipped null leaves any old value in place.
    if ( key == null ) return;
    if ( value == null ) return;
    super.put( key, value);
}

public void setCoDiv(String newCoDiv) 
{
    put( CODIV, newCoDiv);
}

public void setEncodingFormat(String newEncodingFormat) 
{
    put( ENCODINGFORMAT, newEncodingFormat);
}

public void setEnvironment(String newEnvironment) 
{
    put( ENVIRONMENT, newEnvironment);
}

public void setMachine(String newMachine) 
{
    put( MACHINE, newMachine);
}

public void setOperId(String newOperId)
{
    put( OPERID, newOperId);
}

public void setOperPassword(String newOperPassword)
{
    put( OPERPASSWORD, newOperPassword);
}

public void setPort(String newPort)
{
    put( PORT, newPort);
}

public void setSystemPassword(String newSystemPassword)
{
    put( SYSTEMPASSWORD, newSystemPassword);
}

public void setSystemUserid(String newSystemUserid)
{
    put( SYSTEMUSERID, newSystemUserid);
}

private void testClass() {}

protected static void testRun() 
{
}
/**
 * Lists every key with its value, one per line; the passwords are hidden.
 *
 * @return  a string representation of the object.
 */
public String toString() 
{

    StringBuffer b = new StringBuffer();        
    b.append( "DraderaBusProperties" );
    b.append( "\n  " + MACHINE + ": " + this.get(MACHINE) );
    b.append( "\n  " + PORT + ": " + this.get(PORT) );
    b.append( "\n  " + ENVIRONMENT + ": " + this.get(ENVIRONMENT) );
    b.append( "\n  " + SYSTEMUSERID + ": " + this.get(SYSTEMUSERID) );
    // Passwords are always masked, even when unset.
    b.append( "\n  " + SYSTEMPASSWORD + ": ********" );
    b.append( "\n  " + CODIV  + ": " + this.get(CODIV) );
    b.append( "\n  " + OPERID + ": " + this.get(OPERID) );
    b.append( "\n  " + OPERPASSWORD + ": ********" );
    b.append( "\n  " + ENCODINGFORMAT + ": " + this.get(ENCODINGFORMAT) );
    b.append( "\n" );

    return b.toString();
}
}
