package com.lanroto.es.compiler;

/**
 * Notified of an exception and answers with a boolean decision.
 */
public interface ExceptionListenerInterface {
	boolean alert(Exception e);
}
