package com.ralrorix.core.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite open helper with plain query and execute calls. A subclass names the database and its
 * version and creates the schema in {@link #onCreate(SQLiteDatabase)}.
 */
public abstract class SqliteBaseService extends SQLiteOpenHelper {
	/**
	 * Raising the version passed here leaves an existing schema untouched, because onUpgrade is
	 * empty and onCreate does not run again.
	 */
	protected final Context context;

	public SqliteBaseService(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs the select sql with the args and maps each row; the list is empty when no row matches.
	 */
	public <T> List<T> query(String sql, String[] args, RowMapper<T> rowMapper) {
		List<T> list = new ArrayList<T>();
		// The cursor is closed in finally, so a mapper that throws does not leak it. Row numbers
		// passed to the mapper start at 0.
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			int row = 0;
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, row++));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> List<T> query(String sql, RowMapper<T> rowMapper) {
		return query(sql, null, rowMapper);
	}

	/**
	 * Runs an insert, update or delete sql with the args.
	 */
	public void execute(String sql, String[] args) {
		getWritableDatabase().execSQL(sql, args);
	}

	public static abstract class RowMapper<T> {
		public abstract T mapRow(Cursor cursor, int row);
	}
}
