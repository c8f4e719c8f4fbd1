/*
 * Holds one row of the notes table; noteId is that row's _id.
 */
package com.torvetec.floating.window;

/**
 * A stored note.
 */
public class Note {
    public Integer noteId;
    public String title;
    public String body;
    public String date;

    public Note(Integer noteId, String title, String body, String date) {
        this.noteId = noteId;
        this.title = title;
        this.body = body;
        this.date = date;
    }
}
