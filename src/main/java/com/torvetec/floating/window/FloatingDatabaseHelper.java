/*
 * Creates and opens the SQLite file floating.db at schema version 1, with a favourites table of
 * names and a notes table of title, body and date text. Favourites are checked, added and removed
 * by name. Notes are updated and deleted by their _id, which getNotes hands back in each Note.
 * Each query closes its cursor in a finally block, and lists come back in _id order.
 */
package com.torvetec.floating.window;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own database: the favourite tools, keyed by each tool's name, and the notes.
 */
public class FloatingDatabaseHelper extends SQLiteOpenHelper {

    public FloatingDatabaseHelper(Context context) {
        // The null factory gives default cursors. onCreate runs only when the database file does
        // not yet exist.
        super(context, "floating.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is NOT NULL, so inserting a null name fails; SQLiteDatabase.insert then returns -1
        // instead of throwing.
        db.execSQL("CREATE TABLE favourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, body TEXT NOT NULL, date TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when at least one row has this name. The name is passed as a bound argument, not
     * spliced into the SQL.
     */
    public boolean isFavorite(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id FROM favourites WHERE name = ?", new String[]{name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Nothing here prevents duplicates. Inserting the same name twice stores two rows, and
     * isFavorite stays true until they are deleted.
     */
    public void insertFavorite(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().insert("favourites", null, values);
    }

    /**
     * Deletes every row with this name, so one call clears duplicates too.
     */
    public void deleteFavorite(String name) {
        getWritableDatabase().delete("favourites", "name = ?", new String[]{name});
    }

    /** Oldest first. */
    public ArrayList<FavouriteItem> getFavorites() {
        ArrayList<FavouriteItem> favourites = new ArrayList<FavouriteItem>();
        // AUTOINCREMENT ids only grow, so ordering by _id gives insertion order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM favourites ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                favourites.add(new FavouriteItem(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return favourites;
    }

    /** Oldest first. */
    public ArrayList<Note> getNotes() {
        ArrayList<Note> notes = new ArrayList<Note>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, title, body, date FROM notes ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                // Column indices 0 to 3 follow the order of the SELECT list.
                notes.add(new Note(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    public void insertNote(String title, String body, String date) {
        getWritableDatabase().insert("notes", null, noteValues(title, body, date));
    }

    public void updateNote(int id, String title, String body, String date) {
        // An id with no row updates nothing and raises no error.
        getWritableDatabase().update("notes", noteValues(title, body, date), "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteNote(int id) {
        getWritableDatabase().delete("notes", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Shared by insert and update so both write the same three columns; any null value would break
     * the NOT NULL constraints.
     */
    private static ContentValues noteValues(String title, String body, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        values.put("date", date);
        return values;
    }
}
