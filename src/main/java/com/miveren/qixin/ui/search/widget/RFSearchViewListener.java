/*
 * RFResultView calls onSearch from startSearch and onSearchTextChanged from startAutoSearch.
 */
package com.miveren.qixin.ui.search.widget;

public interface RFSearchViewListener {

    void onSearch(RFResultView resultView, String keyword);

    void onSearchTextChanged(RFResultView resultView, String keyword);
}
