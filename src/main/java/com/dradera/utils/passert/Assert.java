package com.dradera.utils.passert;

/**
 * Assertions for the self-tests that classes run from their main.
 * A failed assertion is printed to System.err; with a print condition above 1
 * the passed ones are printed to System.out too.
 */
public class Assert {

	private static int printCondition = 1;

	/**
	 * Sets what is printed: 0 nothing, 1 failures, 2 failures and passes.
	 */
	public static void SetPrintCondition(int condition) {
		printCondition = condition;
	}

	public static void Error(String expected, String actual, String testClass, String testMethod, String message) {
		report(expected == null ? actual == null : expected.equals(actual), expected, actual, testClass, testMethod, message);
	}

	public static void Error(long expected, long actual, String testClass, String testMethod, String message) {
		report(expected == actual, String.valueOf(expected), String.valueOf(actual), testClass, testMethod, message);
	}

	public static void Error(char expected, char actual, String testClass, String testMethod, String message) {
		report(expected == actual, String.valueOf(expected), String.valueOf(actual), testClass, testMethod, message);
	}

	public static void Error(boolean expected, boolean actual, String testClass, String testMethod, String message) {
		report(expected == actual, String.valueOf(expected), String.valueOf(actual), testClass, testMethod, message);
	}

	private static void report(boolean passed, String expected, String actual, String testClass, String testMethod, String message) {
		String where = testClass + "." + testMethod + ": " + message;
		if(!passed) {
			if(printCondition > 0) System.err.println("FAILED " + where + "expected <" + expected + "> but was <" + actual + ">");
		} else if(printCondition > 1) {
			System.out.println("passed " + where + actual);
		}
	}
}
