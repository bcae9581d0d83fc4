/*
 * Compares each expected value with the actual one and reports mismatches without stopping the
 * run. Each Error overload reduces its arguments to a pass flag and two strings, then hands them
 * to report, which alone decides whether to print.
 */
package com.dradera.utils.passert;

/**
 * Assertions for the self-tests that classes run from their main.
 * A failed assertion is printed to System.err unless the print condition is 0.
 */
public class Assert {

	/**
	 * Starts at 1, so failures print until SetPrintCondition sets 0 or less.
	 */
	private static int printCondition = 1;

	/**
	 * Sets what is printed: 0 nothing, 1 failures.
	 */
	public static void SetPrintCondition(int condition) {
		printCondition = condition;
	}

	public static void Error(String expected, String actual, String testClass, String testMethod, String message) {
		// Two nulls count as equal, and a null expected fails against any non-null actual; equals
		// is only called on a non-null expected.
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
		// Nothing is thrown, so a failed check lets the remaining checks run.
		if(!passed && printCondition > 0)
			System.err.println("FAILED " + testClass + "." + testMethod + ": " + message + "expected <" + expected + "> but was <" + actual + ">");
	}
}
