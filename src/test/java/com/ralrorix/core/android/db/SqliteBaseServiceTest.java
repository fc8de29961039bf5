/*
 * Checks SqliteBaseService against a real SQLite file. NoteService creates the note table in
 * onCreate. execute runs statements with bound string arguments, and query passes each row, with
 * its index counted from 0, to a RowMapper. NoteRowMapper turns each row into "index:name:size".
 */
package com.ralrorix.core.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SqliteBaseServiceTest {

	static class NoteService extends SqliteBaseService {
		NoteService(Context context) {
			super(context, "notes.db", 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table note (name text, size integer)");
		}
	}

	static class NoteRowMapper extends SqliteBaseService.RowMapper<String> {
		@Override
		public String mapRow(Cursor cursor, int row) {
			return row + ":" + cursor.getString(0) + ":" + cursor.getInt(1);
		}
	}

	@Test
	public void executeChangesRowsThatQueryMapsInOrder() {
		NoteService service = new NoteService(RuntimeEnvironment.getApplication());
		service.execute("insert into note (name, size) values (?, ?)", new String[]{"北京", "1"});
		service.execute("insert into note (name, size) values (?, ?)", new String[]{"上海", "2"});
		// The update sets 上海's size to 5, so ordering by size still puts 北京 (size 1) first:
		// "0:北京:1", then "1:上海:5".
		service.execute("update note set size = ? where name = ?", new String[]{"5", "上海"});

		List<String> all = service.query("select * from note order by size", new NoteRowMapper());
		assertEquals(Arrays.asList("0:北京:1", "1:上海:5"), all);

		// A new instance opens the same database file.
		NoteService again = new NoteService(RuntimeEnvironment.getApplication());
		// The like pattern matches only 上海, which is row 0 of this result.
		assertEquals(Arrays.asList("0:上海:5"),
				again.query("select * from note where name like ?", new String[]{"上%"}, new NoteRowMapper()));
		// An empty argument array is passed for a statement without placeholders; the table is
		// then empty.
		again.execute("delete from note", new String[]{});
		assertTrue(again.query("select * from note", new NoteRowMapper()).isEmpty());
	}
}
