/*
 * Holds the eight Math constants as shared instances that scripts cannot change: copy hands back
 * the same object and each value setter throws ESConversionException, while setNull is silently
 * ignored.
 */
package com.lanroto.es.objectmodel;

import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESRunObject;

/**
 * A number that cannot change, shared by every context: the constants of Math.
 */
public class ESConstant extends ESObject {
	public static final ESConstant E = new ESConstant(Math.E);
	public static final ESConstant LN10 = new ESConstant(Math.log(10));
	public static final ESConstant LN2 = new ESConstant(Math.log(2));
	/**
	 * log2(e) equals 1 / ln 2, so LOG2E is derived from the natural log; LOG10E likewise is 1 / ln
	 * 10.
	 */
	public static final ESConstant LOG2E = new ESConstant(1 / Math.log(2));
	public static final ESConstant LOG10E = new ESConstant(1 / Math.log(10));
	public static final ESConstant PI = new ESConstant(Math.PI);
	public static final ESConstant SQRT1_2 = new ESConstant(Math.sqrt(0.5));
	public static final ESConstant SQRT2 = new ESConstant(Math.sqrt(2));

	protected ESConstant(double value) {
		super(value, null);
	}

	/**
	 * Returning this rather than a copy keeps every assignment pointing at the one shared
	 * instance, whose setters reject change.
	 */
	public ESRunObject copy() {
		return this;
	}

	public void setBooleanValue(boolean value) throws ESConversionException {
		throw new ESConversionException("constant");
	}

	public void setDoubleValue(double value) throws ESConversionException {
		throw new ESConversionException("constant");
	}

	public void setNull() {
	}

	public void setStringValue(String value) throws ESConversionException {
		throw new ESConversionException("constant");
	}
}
