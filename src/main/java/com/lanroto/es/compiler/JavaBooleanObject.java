/*
 * Script boolean view of a reflected boolean field: reads use getBoolean and fall back to false on
 * any failure, while writes box the value and rethrow failures unchecked.
 */
package com.lanroto.es.compiler;

import java.lang.reflect.Field;

class JavaBooleanObject extends JavaPrimitiveField {
	public JavaBooleanObject(Field field, Object obj) {
		super(field, obj);
	}

	public boolean booleanValue() {
		try {
			return field.getBoolean(obj);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isBoolean() {
		return true;
	}

	public void setBooleanValue(boolean b) {
		try {
			field.set(obj, new Boolean(b));
		} catch (Exception e) {
			// Only the cause's message is kept; its type and stack trace are dropped.
			throw new RuntimeException(e.getMessage());
		}
	}
}
