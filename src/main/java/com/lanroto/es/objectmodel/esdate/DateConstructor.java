/*
 * Makes the script Date values. call() ignores its arguments and returns the current local time as
 * a string. construct() picks its case by the count and type of its arguments and wraps the
 * resulting milliseconds in a DateObject with the Date prototype, so a failed parse or a
 * non-finite field gives a NaN time.
 */
package com.lanroto.es.objectmodel.esdate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.utils.date.Rfc1123;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <code>new Date()</code> (now), <code>new Date(milliseconds)</code>,
 * <code>new Date(string)</code> (the form of toInternetTime, else NaN) and
 * <code>new Date(year, month [, date [, hours [, minutes [, seconds [, ms]]]]])</code>
 * in local time; <code>Date()</code> gives the current date and time as a string.
 */
public class DateConstructor extends ESConstructor {
	public static final int ConstructorLength = 7;

	public DateConstructor(ContextInterface context) {
		super(DatePrototype.ClassName, ConstructorLength, context.getPrototype(DatePrototype.ClassName), context);
	}

	public ESRunObject call(ESRunObject[] args, ContextInterface context) {
		return new ESObject(new Date().toString(), context);
	}

	public ESRunObject construct(ESRunObject[] args, ContextInterface context) {
		double time;
		if (args.length == 0) {
			time = System.currentTimeMillis();
		} else if (args.length == 1 && args[0] instanceof ESObjectValueInterface && ((ESObjectValueInterface) args[0]).isString()) {
			long t = Rfc1123.toDate(toString(args[0]));
			// A result of -1 from Rfc1123.toDate is taken as a failed parse.
			time = t == -1 ? Double.NaN : t;
		} else if (args.length == 1) {
			time = toInteger(args[0]);
		} else {
			// Defaults are day 1 and zero for every other field, and arguments past the seventh
			// are ignored.
			int[] f = new int[] { 0, 0, 1, 0, 0, 0, 0 };
			for (int i = 0; i < args.length && i < f.length; i++) {
				double d = toInteger(args[i]);
				if (Double.isNaN(d) || Double.isInfinite(d)) {
					return new DateObject(getEsPrototype(), Double.NaN, context);
				}
				f[i] = (int) d;
			}
			// Years 0 to 99 count from 1900, so new Date(99, 0) is January 1999, while 100 stays
			// the year 100.
			if (f[0] >= 0 && f[0] <= 99) {
				f[0] += 1900;
			}
			Calendar c = new GregorianCalendar(f[0], f[1], f[2], f[3], f[4], f[5]);
			// The months are 0-based, as in Calendar. Milliseconds are added afterwards because
			// this GregorianCalendar constructor has no millisecond field.
			c.add(Calendar.MILLISECOND, f[6]);
			time = c.getTime().getTime();
		}
		return new DateObject(getEsPrototype(), time, context);
	}
}
