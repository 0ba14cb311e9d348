package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 * One suggestion line of the backlog search.
 */
public class BacklogSearchHint {
    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
