package com.lanroto.es.compiler;

/**
 * Java's null as a script value.
 */
public class JavaNull extends JavaObject {
	public JavaNull() {
		super(null);
	}
}
