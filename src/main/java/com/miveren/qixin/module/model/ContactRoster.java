/*
 * Extends a roster database entity for an alphabetic list, adding an avatar URL, avatar bytes, a
 * global alpha index, search text and a type number. The copy constructor passes nine of the
 * entity's fields to the parent constructor, while the added fields start null or zero.
 */
package com.miveren.qixin.module.model;

import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.ui.item.AlphaItem;

public class ContactRoster extends RosterEntity implements AlphaItem {
    private String avatarUrl;

    private byte[] avatarBlob;
    public ContactRoster() {
        super();
    }

    /**
     * Copies the entity's stored fields one by one. Avatar data, alpha index, search text and type
     * are not copied and must be set afterwards.
     */
    public ContactRoster(RosterEntity entity){
        super(entity.getTableId(),entity.getAccount(),entity.getRealname(),entity.getSortKey(),
                entity.getPinyin(),entity.getUsername(),entity.getAlpha(),
                entity.getRosterId(),entity.getIsActive());
    }

    public byte[] getAvatarBlob() {
        return avatarBlob;
    }

    public void setAvatarBlob(byte[] avatarBlob) {
        this.avatarBlob = avatarBlob;
    }

    private String globalAlpha;

    private  CharSequence searchText;

    /**
     * Separate from getItemType: changing it through setType does not change the item type the
     * list sees.
     */
    private int type;

    /**
     * Always reports item type 2, whatever the type field holds.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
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

    @Override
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
