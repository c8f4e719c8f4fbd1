package com.torvetec.floating.window.torvetec_Paint;

import android.graphics.Bitmap;

/**
 * Holds an image bitmap with its title and path. Title and path start as empty strings and bitmap
 * starts as null.
 */
public class PaintImageItem {

    /*
     *  Variables
     */
    public Bitmap bitmap = null;
    public String title = "";
    public String path = "";


    /**
     * @param bitmap the bitmap to set
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }


    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
