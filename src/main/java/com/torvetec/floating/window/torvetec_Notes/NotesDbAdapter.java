/*
 * Opens or creates the SQLite database "data", which holds one notes table, and reads a single
 * note by its id. open must be called before fetchNote, because the database field is only
 * assigned there.
 */
package com.torvetec.floating.window.torvetec_Notes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotesDbAdapter {

	private SQLiteDatabase database;
	private DatabaseHelper helper;
	private final Context context;

	public NotesDbAdapter(Context context) {
		this.context = context;
	}

	public Cursor fetchNote(long rowId){
		// The row id is put straight into the selection, so the match is on one exact id.
		Cursor mCursor = database.query(true, "notes", new String[] {
				"_id","title", "body","date" }, "_id" + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			// The cursor is moved to its first row so callers can read columns at once; if no row
			// matches, moveToFirst returns false and reading a column fails.
			mCursor.moveToFirst();

		}
		return mCursor;
	}
	
	public NotesDbAdapter open(){
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){
			// Version 2: raising this number runs onUpgrade, which drops and recreates the table
			// and loses every stored note.
			super(context, "data", null, 2);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL("create table notes (_id integer primary key autoincrement, "+
					"title text not null, body text not null, date text not null);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
			Log.w("torvetec_NotesDbAdapter", "Upgrading database from version " + oldVersion+" to " + newVersion + ", which will destroy all old data");
			database.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(database);
		}
	}
}
