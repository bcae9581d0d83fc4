/*
 * Gives script dates their shared methods. Each built-in first passes its receiver through
 * ThisDate, which raises a runtime error in the context unless it is a DateObject, then reads that
 * date's millisecond number: getTime returns it, toString gives the local form and toInternetTime
 * the GMT form.
 */
package com.lanroto.es.objectmodel.esdate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESPrototype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The prototype of dates: <code>getTime()</code>, <code>toString()</code>
 * and <code>toInternetTime()</code>, the date as HTTP headers and cookies
 * write it (RFC 1123).
 */
public class DatePrototype extends ESPrototype {
	public static final String ClassName = "Date";

	public DatePrototype(ContextInterface context) {
		super(ClassName, context.getPrototype("Object"), context);
	}

	/**
	 * @return the date the function is called on
	 */
	protected static DateObject ThisDate(ESRunObject esThis, ContextInterface context) {
		if (esThis instanceof DateObject) {
			return (DateObject) esThis;
		}
		throw context.newRuntimeException("Date function called on a value that is not a Date");
	}

	protected void scriptFunctions() {
		putDontEnum("getTime", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				return new ESObject(ThisDate(esThis, context).doubleValue(), context);
			}
		});
		putDontEnum("toString", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				return new ESObject(ThisDate(esThis, context).stringValue(), context);
			}
		});
		putDontEnum("toInternetTime", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface context) {
				DateObject date = ThisDate(esThis, context);
				// A NaN time gives "Invalid Date" from stringValue instead of formatting, since
				// casting NaN to long would give 0, the epoch.
				if (Double.isNaN(date.doubleValue())) {
					return new ESObject(date.stringValue(), context);
				}
				// Locale.US keeps English day and month names under any default locale; time 0
				// gives "Thu, 01 Jan 1970 00:00:00 GMT".
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				// Without this, the default zone's local time would be printed yet labelled GMT.
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				// The cast to long drops any fraction of a millisecond.
				return new ESObject(format.format(new Date((long) date.doubleValue())), context);
			}
		});
	}
}
