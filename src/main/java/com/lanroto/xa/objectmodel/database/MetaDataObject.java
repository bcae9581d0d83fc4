package com.lanroto.xa.objectmodel.database;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.utils.logfile.Trace;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The meta data of a cursor, from cursor.getMetaData(): the number of
 * columns and, by column index (from 0, as cursor.columnName), the name,
 * type, type name, precision, scale and whether it may be null. Failures
 * are reported in the error property.
 */
public class MetaDataObject extends ESObjectFunctions {
	protected static final String ERROR = "error";

	protected static final int COLUMN_COUNT = 0;
	protected static final int COLUMN_NAME = 1;
	protected static final int COLUMN_TYPE = 2;
	protected static final int COLUMN_TYPE_NAME = 3;
	protected static final int PRECISION = 4;
	protected static final int SCALE = 5;
	protected static final int IS_NULLABLE = 6;

	protected ResultSetMetaData meta;

	public MetaDataObject(ResultSetMetaData meta, ContextInterface ci) {
		super("MetaData", ci.getPrototype("Object"), ci);
		this.meta = meta;
	}

	/**
	 * Reads one item of the meta data.
	 *
	 * @param item the item
	 * @param args the column index, for the items of a column
	 * @return the value, undefined on error
	 */
	protected ESRunObject getItem(int item, ESRunObject[] args, ContextInterface ci) {
		delete(ERROR);
		int column = args.length > 0 ? toInt32(args[0]) + 1 : 1;
		try {
			switch (item) {
			case COLUMN_COUNT:
				return new ESObject(meta.getColumnCount(), ci);
			case COLUMN_NAME:
				return new ESObject(meta.getColumnName(column), ci);
			case COLUMN_TYPE:
				return new ESObject(meta.getColumnType(column), ci);
			case COLUMN_TYPE_NAME:
				return new ESObject(meta.getColumnTypeName(column), ci);
			case PRECISION:
				return new ESObject(meta.getPrecision(column), ci);
			case SCALE:
				return new ESObject(meta.getScale(column), ci);
			default:
				return new ESObject(meta.isNullable(column) != ResultSetMetaData.columnNoNulls, ci);
			}
		} catch (SQLException se) {
			Trace.TraceException(se);
			put(ERROR, new ESObject(se.getMessage(), ci));
		}
		return new ESObject(ci);
	}

	protected void putItem(String name, final int item, int length) {
		putBuiltIn(name, new ESBuiltinFunctionObject(length) {
			public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
				return getItem(item, args, ci);
			}
		});
	}

	protected void scriptFunctions() {
		putItem("getColumnCount", COLUMN_COUNT, 0);
		putItem("getColumnName", COLUMN_NAME, 1);
		putItem("getColumnType", COLUMN_TYPE, 1);
		putItem("getColumnTypeName", COLUMN_TYPE_NAME, 1);
		putItem("getPrecision", PRECISION, 1);
		putItem("getScale", SCALE, 1);
		putItem("isNullable", IS_NULLABLE, 1);
	}
}
