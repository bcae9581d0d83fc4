/*
 * Wraps one JDBC PreparedStatement for scripts. The object starts unprepared: createStatement must
 * be called with a connection before any set or execute works, and close releases the statement
 * and returns it to the unprepared state. scriptFunctions registers one script function per set
 * method, plus executeQuery, executeUpdate and close. Only createStatement lets a failure
 * propagate. Elsewhere failures are traced and their message is stored in the error property,
 * which the execute, close and argument-check calls clear first so it reflects only that call.
 */
package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.JavaWrapperInterface;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.utils.logfile.Trace;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A prepared SQL statement, from db.preparedStatement(sql). The set
 * functions take the 1-based parameter index and the value; executeQuery()
 * gives a cursor, executeUpdate() the number of rows changed; failures are
 * reported in the error property.
 */
public class PreparedStatementObject extends ESObjectFunctions {
	/**
	 * Names the script property that holds the last failure message; it is absent when the latest
	 * checked call succeeded.
	 */
	protected static final String ERROR = "error";
	protected static final String MISSING_ARGUMENTS = "A parameter index and a value are required.";
	protected static final String NOT_PREPARED = "The statement has not been prepared.";

	protected String sql;
	/**
	 * Null until createStatement and again after close, which is how the execute calls and
	 * reqNumberArgs detect an unprepared statement.
	 */
	protected PreparedStatement statement;

	public PreparedStatementObject(String sql, ContextInterface ci) {
		super("PreparedStatement", ci.getPrototype("Object"), ci);
		this.sql = sql;
	}

	/**
	 * The reference is dropped even when close fails, so a second close does nothing beyond
	 * clearing the error.
	 */
	public void close() {
		delete(ERROR);
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException se) {
				setError(se);
			}
			statement = null;
		}
	}

	/**
	 * Unlike the other methods, this lets SQLException reach the caller instead of setting the
	 * error property; entry and exit are traced at FINE.
	 */
	public void createStatement(Connection connection) throws SQLException {
		Trace.TraceMethodEntry("connection.prepareStatement", new Object[] { sql });
		statement = connection.prepareStatement(sql);
		Trace.TraceMethodExit("connection.prepareStatement", statement);
	}

	public ESRunObject executeQuery() {
		delete(ERROR);
		if (statement != null) {
			try {
				return new CursorObject(statement.executeQuery(), context);
			} catch (SQLException se) {
				setError(se);
			}
		} else {
			put(ERROR, new ESObject(NOT_PREPARED, context));
		}
		// Reached on any failure: the script gets undefined and reads the reason from error.
		return new ESObject(context);
	}

	public int executeUpdate() {
		delete(ERROR);
		if (statement != null) {
			try {
				return statement.executeUpdate();
			} catch (SQLException se) {
				setError(se);
			}
		} else {
			put(ERROR, new ESObject(NOT_PREPARED, context));
		}
		// Returning -1 tells a failure apart from an update that changed 0 rows.
		return -1;
	}

	/**
	 * @return true if the arguments hold an index and a value, else false with the error set
	 */
	public boolean reqNumberArgs(ESRunObject[] args) {
		delete(ERROR);
		// The argument count is checked first, so a single argument on an unprepared statement
		// reports the missing arguments, not NOT_PREPARED.
		if (args.length < 2) {
			put(ERROR, new ESObject(MISSING_ARGUMENTS, context));
			return false;
		}
		if (statement == null) {
			put(ERROR, new ESObject(NOT_PREPARED, context));
			return false;
		}
		return true;
	}

	/**
	 * The set methods below read args[0] and args[1] and use statement without checks;
	 * reqNumberArgs tests exactly those two preconditions.
	 */
	protected void scriptFunctions() {
		putBuiltIn("setBoolean", new SetBooleanFunction(this, 2));
		putBuiltIn("setByte", new SetByteFunction(this, 2));
		putBuiltIn("setBytes", new SetBytesFunction(this, 2));
		putBuiltIn("setCharacterStream", new SetCharacterStreamFunction(this, 2));
		putBuiltIn("setClob", new SetClobFunction(this, 2));
		putBuiltIn("setDate", new SetDateFunction(this, 2));
		putBuiltIn("setDouble", new SetDoubleFunction(this, 2));
		putBuiltIn("setFloat", new SetFloatFunction(this, 2));
		putBuiltIn("setInt", new SetIntFunction(this, 2));
		putBuiltIn("setLong", new SetLongFunction(this, 2));
		putBuiltIn("setShort", new SetShortFunction(this, 2));
		putBuiltIn("setString", new SetStringFunction(this, 2));
		putBuiltIn("setTime", new SetTimeFunction(this, 2));
		putBuiltIn("setTimestamp", new SetTimestampFunction(this, 2));
		putBuiltIn("executeQuery", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				return executeQuery();
			}
		});
		putBuiltIn("executeUpdate", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				// The int result, including -1 on failure, is wrapped as a script number.
				return new ESObject(executeUpdate(), ci);
			}
		});
		putBuiltIn("close", new ESBuiltinFunctionObject(0) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				close();
				return new ESObject(ci);
			}
		});
	}

	/**
	 * Reports a failed set in the error property.
	 */
	protected void setError(Exception e) {
		// Traced at FINE; the stored message may be null for exceptions that carry none.
		Trace.TraceException(e);
		put(ERROR, new ESObject(e.getMessage(), context));
	}

	public void setBoolean(ESRunObject[] args) {
		try {
			statement.setBoolean(toInt32(args[0]), toBoolean(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setByte(ESRunObject[] args) {
		try {
			// The cast keeps the low 8 bits, so 300 becomes 44 and 200 becomes -56.
			statement.setByte(toInt32(args[0]), (byte) toInt32(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	/**
	 * The value is a Java byte array, or a string whose bytes are taken.
	 */
	public void setBytes(ESRunObject[] args) {
		// A wrapped Java byte[] is passed as is; anything else is converted to a string and
		// encoded with the platform default charset.
		Object bytes = args[1] instanceof JavaWrapperInterface ? ((JavaWrapperInterface) args[1]).getObject() : null;
		try {
			statement.setBytes(toInt32(args[0]), bytes instanceof byte[] ? (byte[]) bytes : toString(args[1]).getBytes());
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setCharacterStream(ESRunObject[] args) {
		String s = toString(args[1]);
		try {
			// The length given is the string's char count, which matches what the StringReader
			// supplies.
			statement.setCharacterStream(toInt32(args[0]), new StringReader(s), s.length());
		} catch (SQLException se) {
			setError(se);
		}
	}

	/**
	 * The value is a Clob read from a cursor, or a string.
	 */
	public void setClob(ESRunObject[] args) {
		try {
			// A ClobObject passes its own Clob, and any other value is read as text from a
			// StringReader.
			if (args[1] instanceof ClobObject) {
				statement.setClob(toInt32(args[0]), ((ClobObject) args[1]).getClob());
			} else {
				statement.setClob(toInt32(args[0]), new StringReader(toString(args[1])));
			}
		} catch (SQLException se) {
			setError(se);
		}
	}

	/**
	 * The value is a Date or milliseconds, or a string yyyy-mm-dd.
	 */
	public void setDate(ESRunObject[] args) {
		double ms = toNumber(args[1]);
		try {
			// A value that converts to NaN, such as a non-numeric string, is parsed instead, and a
			// badly formed string makes valueOf throw IllegalArgumentException, which is reported
			// like a SQL error. A number such as 86400000 becomes new Date(86400000) directly.
			statement.setDate(toInt32(args[0]), Double.isNaN(ms) ? Date.valueOf(toString(args[1])) : new Date((long) ms));
		} catch (SQLException se) {
			setError(se);
		} catch (IllegalArgumentException iae) {
			setError(iae);
		}
	}

	public void setDouble(ESRunObject[] args) {
		try {
			statement.setDouble(toInt32(args[0]), toNumber(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setFloat(ESRunObject[] args) {
		try {
			// Narrowing to float keeps only about 7 significant digits.
			statement.setFloat(toInt32(args[0]), (float) toNumber(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setInt(ESRunObject[] args) {
		try {
			statement.setInt(toInt32(args[0]), toInt32(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setLong(ESRunObject[] args) {
		try {
			// Converts with toInteger, not toInt32 as for the index, before widening to long.
			statement.setLong(toInt32(args[0]), (long) toInteger(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setShort(ESRunObject[] args) {
		try {
			// The cast keeps the low 16 bits, so 70000 becomes 4464.
			statement.setShort(toInt32(args[0]), (short) toInt32(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	public void setString(ESRunObject[] args) {
		try {
			statement.setString(toInt32(args[0]), toString(args[1]));
		} catch (SQLException se) {
			setError(se);
		}
	}

	/**
	 * The value is a Date or milliseconds, or a string hh:mm:ss.
	 */
	public void setTime(ESRunObject[] args) {
		double ms = toNumber(args[1]);
		try {
			// Follows the same rule as setDate: NaN means the string is parsed with Time.valueOf,
			// otherwise the number is taken as milliseconds.
			statement.setTime(toInt32(args[0]), Double.isNaN(ms) ? Time.valueOf(toString(args[1])) : new Time((long) ms));
		} catch (SQLException se) {
			setError(se);
		} catch (IllegalArgumentException iae) {
			setError(iae);
		}
	}

	/**
	 * The value is a Date or milliseconds, or a string yyyy-mm-dd hh:mm:ss[.f].
	 */
	public void setTimestamp(ESRunObject[] args) {
		double ms = toNumber(args[1]);
		try {
			// Follows the same NaN rule; a string holding a date alone fails in Timestamp.valueOf
			// and is reported through error.
			statement.setTimestamp(toInt32(args[0]), Double.isNaN(ms) ? Timestamp.valueOf(toString(args[1])) : new Timestamp((long) ms));
		} catch (SQLException se) {
			setError(se);
		} catch (IllegalArgumentException iae) {
			setError(iae);
		}
	}
}
