package com.torvetec.floating.window;

/**
 * A stored note; address holds its body text.
 */
public class Note {
    public Integer noteId;
    public String title;
    public String address;
    public String date;

    public Note(Integer noteId, String title, String address, String date) {
        this.noteId = noteId;
        this.title = title;
        this.address = address;
        this.date = date;
    }
}
