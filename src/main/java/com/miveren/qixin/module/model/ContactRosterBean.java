/*
 * Extends a roster database entity in the same way as ContactRoster, but as a multi-type adapter
 * item; ContactMultipleItem holds one through its rosterBean field. It adds an avatar URL, global
 * alpha, search text and a type number, all unset after construction.
 */
package com.miveren.qixin.module.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;

public class ContactRosterBean extends RosterEntity implements MultiItemEntity {
    public ContactRosterBean() {
        super();
    }

    /**
     * Passes nine of the entity's fields to the parent; the added fields stay null or zero until
     * their setters run.
     */
    public ContactRosterBean(RosterEntity entity){
        super(entity.getTableId(),entity.getAccount(),entity.getRealname(),entity.getSortKey(),
                entity.getPinyin(),entity.getUsername(),entity.getAlpha(),
                entity.getRosterId(),entity.getIsActive());
    }

    private String avatarUrl;

    private String globalAlpha;

    private  CharSequence searchText;

    private int type;

    /**
     * Always returns 0, regardless of the type field set through setType.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGlobalAlpha() {
        return globalAlpha;
    }

    public CharSequence getSearchText() {
        return searchText;
    }

    public int getType() {
        return type;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGlobalAlpha(String alpha) {
        this.globalAlpha = alpha;
    }

    public void setSearchText(CharSequence searchText) {
        this.searchText = searchText;
    }

    public void setType(int type) {
        this.type = type;
    }
}
