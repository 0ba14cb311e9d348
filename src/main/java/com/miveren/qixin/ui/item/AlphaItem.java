package com.miveren.qixin.ui.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A list item grouped under an index letter (its "global alpha"), as shown by alphabetical lists.
 */
public interface AlphaItem extends MultiItemEntity {

    String getGlobalAlpha();

    void setGlobalAlpha(String alpha);
}
