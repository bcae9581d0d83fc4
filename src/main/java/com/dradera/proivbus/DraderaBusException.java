/*
 * A checked IOException subtype carrying only a message; its constructor is protected, so only
 * this package or subclasses create it.
 */
package com.dradera.proivbus;

import java.io.IOException;

/**
 Exception thrown by the proivbus message handling.
 */
public class DraderaBusException extends IOException 
{
    private static final String TEST_CLASS = "com.dradera.proivbus.DraderaBusException";
    private static final String TEST_METHOD = "testClass";

protected DraderaBusException(String s) 
{
    super(s);
}

public static void main(String args[]) 
{
	testRun();
}

private void testClass() 
{
}

protected static void testRun() 
{
  
}
}
