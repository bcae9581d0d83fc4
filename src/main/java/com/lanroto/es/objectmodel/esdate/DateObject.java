package com.lanroto.es.objectmodel.esdate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;

import java.util.Date;

/**
 * A script Date; its number is the time in milliseconds since 1 January 1970 UTC.
 */
public class DateObject extends ESObject {
	public DateObject(ESRunObject prototype, double time, ContextInterface context) {
		super(context);
		type = OBJECT;
		setEsClass(DatePrototype.ClassName);
		esPrototype = prototype;
		numValue = time;
	}

	/**
	 * @return the time in milliseconds, NaN for an invalid date
	 */
	public double doubleValue() {
		return numValue;
	}

	/**
	 * @return the local date and time
	 */
	public String stringValue() {
		if (Double.isNaN(numValue)) {
			return "Invalid Date";
		}
		return new Date((long) numValue).toString();
	}
}
