/*
 * Each test gets its own Pages and its own H2 in-memory database, named after the test method, so
 * no data is shared between tests. The db variable made in setUp stays in the page context, and
 * later runs in the same test use it. The tests cover cursors, transactions, prepared statements,
 * large objects in binary mode, and how failures set the error property.
 */
package com.lanroto.xa.objectmodel.database;

import static org.junit.Assert.*;

import com.lanroto.xa.objectmodel.Pages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

public class DatabaseObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public TestName name = new TestName();

	private Pages pages;

	/** a page's database: H2 in memory, one per test, with three rows */
	@Before
	public void setUp() throws Exception {
		pages = new Pages(folder.getRoot());
		// The table holds one row with a three-byte blob and a clob, and two rows where both are
		// null.
		assertEquals("true", pages.run("var db = new Database('jdbc:h2:mem:" + name.getMethodName() + "', 'sa', '');"
				+ "write(db.execute('create table t (id int primary key, name varchar(9), pic blob, txt clob)')"
				+ "&& db.execute(\"insert into t values (1, 'ann', X'414243', 'first'), (2, 'bob', null, null), (3, 'cy', null, null)\"))"));
	}

	@Test
	public void aCursorGivesColumnsByNameAndIndexAndMovesThroughItsRows() throws Exception {
		// Column names come back upper-cased. Columns and rows are indexed from 0: columnName(1)
		// is NAME, c['0'] is ID, and moveTo(2) lands on cy. setRange(1, 1) lets the cursor give
		// only bob; next() then returns false.
		assertEquals("2 NAME 1ann1ann 3cy|2bob false|INTEGER CHARACTER VARYING 2", pages.run(
				"var c = db.cursor('select id, name from t order by id'); write(c.columnCount() + ' ' + c.columnName(1) + ' ');"
				+ "c.next(); write(c.ID + c.NAME + c['0'] + c['1']); write(' ' + c.moveTo(2) + c.NAME);"
				+ "c = db.cursor('select id, name from t order by id'); c.setRange(1, 1);"
				+ "write('|'); while (c.next()) write(c.ID + c.NAME + ' '); write(c.next());"
				+ "var m = c.getMetaData(); write('|' + m.getColumnTypeName(0) + ' ' + m.getColumnTypeName(1) + ' ' + m.getColumnCount());"));
	}

	@Test
	public void executeRunsInTransactionsThatCommitOrRollBack() throws Exception {
		// The insert rolled back inside the first transaction leaves 3 rows. The second
		// transaction commits, giving 4.
		assertEquals("true 3 true 4", pages.run("function count() { var c = db.cursor('select count(*) n from t'); c.next(); return c.N; }"
				+ "db.beginTransaction(); db.execute(\"insert into t values (4, 'dan', null, null)\"); db.rollBack(); db.endTransaction();"
				+ "write(db.beginTransaction() + ' ' + count() + ' ');"
				+ "db.execute(\"insert into t values (4, 'dan', null, null)\"); write(db.endTransaction() + ' ' + count());"));
	}

	@Test
	public void aPreparedStatementTakesEachTypeOfValueAndRunsAQuery() throws Exception {
		// Setters take script values: setBytes takes a string, and date, time and timestamp
		// setters take text. executeUpdate gives 1 row. Reading back, the boolean prints as TRUE,
		// the real 2.5 prints unchanged, and the clob's length is 9.
		assertEquals("true 1|TRUE 7 xy chars 9 2024-02-29 1.5 2.5 42 1234567890123 300 str 12:34:56 2024-02-29 12:34:56",
				pages.run("write(db.execute('create table p (b boolean, y tinyint, bs varbinary(9), cs varchar(9), cl clob, d date,"
						+ " x double, f real, i int, l bigint, s smallint, st varchar(9), tm time, ts timestamp)'));"
						+ "var ps = db.preparedStatement('insert into p values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)');"
						+ "ps.setBoolean(1, true); ps.setByte(2, 7); ps.setBytes(3, 'xy'); ps.setCharacterStream(4, 'chars');"
						+ "ps.setClob(5, 'clob text'); ps.setDate(6, '2024-02-29'); ps.setDouble(7, 1.5); ps.setFloat(8, 2.5);"
						+ "ps.setInt(9, 42); ps.setLong(10, 1234567890123); ps.setShort(11, 300); ps.setString(12, 'str');"
						+ "ps.setTime(13, '12:34:56'); ps.setTimestamp(14, '2024-02-29 12:34:56'); write(' ' + ps.executeUpdate() + '|');"
						+ "var q = db.preparedStatement('select * from p where i = ?'); q.setInt(1, 42); var c = q.executeQuery(); c.next();"
						+ "write(c.B + ' ' + c.Y + ' ' + c.BS + ' ' + c.CS + ' ' + c.CL.length + ' ' + c.D + ' ' + c.X + ' ' + c.F + ' ');"
						+ "write(c.I + ' ' + c.L + ' ' + c.S + ' ' + c.ST + ' ' + c.TM + ' ' + c.TS);"));
	}

	@Test
	public void blobsAndClobsAreWrittenInBinaryMode() throws Exception {
		// c survives into the next run. In binary mode the blob's bytes ABC and the clob text are
		// sent raw.
		assertEquals("3 5", pages.run("var c = db.cursor('select pic, txt from t where id = 1'); c.next(); write(c.PIC.length + ' ' + c.TXT.length);"));
		pages.run("response.setBinaryMode(); write(c.PIC); write(c.TXT);");
		assertEquals("ABCfirst", pages.sent.toString("UTF-8"));
	}

	@Test
	public void badStatementsAndConnectionsSetTheError() throws Exception {
		// Each failure's result is written after a bar, so splitting on the bars gives one part
		// per case.
		String[] out = pages.run("write(db.execute('selec 1') + ' ' + db.error); var c = db.cursor('select * from none');"
				+ "write('|' + c.next() + ' ' + db.error); db.preparedStatement('select * from none'); write('|' + db.error);"
				+ "var q = db.preparedStatement('select * from t where id = ?'); q.setInt(1); write('|' + q.error);"
				+ "write('|' + db.endTransaction() + ' ' + db.error + '|' + new Database('jdbc:none:x', 'a', 'b').error);"
				+ "write('|' + new Database('x').error)").split("\\|");
		// Messages from H2 are matched only at the start, so text H2 adds after the main message
		// does not matter.
		assertTrue(out[0], out[0].startsWith("false Syntax error in SQL statement"));
		assertTrue(out[1], out[1].startsWith("false Table \"NONE\" not found"));
		assertTrue(out[2], out[2].startsWith("Table \"NONE\" not found"));
		// setInt given no value puts MISSING_ARGUMENTS on the statement's own error, not on
		// db.error.
		assertEquals(PreparedStatementObject.MISSING_ARGUMENTS, out[3]);
		assertEquals("false " + DatabaseObject.NOT_IN_TRANSACTION, out[4]);
		// A URL that no driver accepts gives the DriverManager message.
		assertTrue(out[5], out[5].startsWith("No suitable driver"));
		// A Database built from a single argument gets INVALID_CONNECTION.
		assertEquals(DatabaseObject.INVALID_CONNECTION, out[6]);
	}
}
