package com.miveren.qixin.ui.item;

/**
 * A list item grouped under an index letter (its "global alpha"), as shown by alphabetical lists.
 */
public interface AlphaItem {

    String getGlobalAlpha();

    void setGlobalAlpha(String alpha);
}
