package com.torvetec.floating.window;

/**
 * A favourite tool, by the name its window's getAppName() returns.
 */
public class FavouriteItem {
    /**
     * Matched against the category labels to find the icon.
     */
    public String itemName;

    public FavouriteItem(String itemName) {
        this.itemName = itemName;
    }
}
