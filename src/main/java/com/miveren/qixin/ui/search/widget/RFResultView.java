/*
 * Search panel view that inflates one layout holding an auto-search RecyclerView, a full-result
 * RecyclerView and an empty-hint row. startAutoSearch and startSearch first pass the keyword to
 * the RFSearchViewListener, if one is set, then store it as lastSearchText and make the matching
 * panel visible, so the listener's handler runs before the panel appears. reloadAutoTable and
 * reloadResultTable replay the stored keyword. Adapters are attached to each panel through
 * configAutoSearchAdapter and configSearchAdapter, and each panel gets a vertical
 * LinearLayoutManager.
 */
package com.miveren.qixin.ui.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.search.RuixinListAdapter;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class RFResultView extends RelativeLayout {

    protected RecyclerView autoSearchResultList;
    protected LinearLayout autoSearchResultLayout;
    protected boolean isShowAutoResult;

    protected RecyclerView searchResultList;
    protected LinearLayout searchResultLayout;
    protected boolean isShowResult;

    protected LinearLayout emptyHintLayout;
    protected TextView emptyHint;

    protected RFSearchViewDisplayListener searchDisplayListener;
    protected RFSearchViewListener searchListener;

    protected int emptyHintViewLayoutRes;

    /**
     * Keyword of the latest startAutoSearch or startSearch call; both share it, so a reload can
     * replay text that was entered for the other panel.
     */
    private String lastSearchText;

    private List<Disposable> disposables = new LinkedList<>();

    public RFResultView(Context context) {
        super(context);
        commonInitView(context);
    }

    public RFResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInitView(context);
    }

    public RFResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInitView(context);
    }

    public void removeUserWithId(String friendUserId) {
    }

    /**
     * setHasFixedSize(true) lets RecyclerView skip re-measuring itself when the adapter contents
     * change, so the list's own size must not depend on its items.
     */
    private void configAdapter(RecyclerView listView, RuixinListAdapter listAdapter, Context context) {
        listView.setAdapter(listAdapter);
        listView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
    }

    private void hideAutoSearchResult() {
        autoSearchResultLayout.setVisibility(View.GONE);
    }

    private void hideSearchResult() {
        searchResultLayout.setVisibility(View.GONE);
    }

    private void showAutoSearchResult() {
        autoSearchResultLayout.setVisibility(View.VISIBLE);
    }

    private void showSearchResult() {
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from every constructor; it inflates the layout with this view as the root and then
     * looks up the panels, and every other method relies on those fields.
     */
    public void commonInitView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.widget_search_view, this);

        autoSearchResultList = findViewById(AppResources.IdRes2.widget_search_view_auto_result_view);
        autoSearchResultLayout = findViewById(AppResources.IdRes2.widget_search_view_auto_result_layout);

        searchResultList = findViewById(AppResources.IdRes2.widget_search_view_result_view);
        searchResultLayout = findViewById(AppResources.IdRes2.widget_search_view_result_layout);

        emptyHintLayout = findViewById(AppResources.IdRes2.widget_search_view_empty_hint_layout);
        emptyHint = findViewById(AppResources.IdRes2.widget_search_view_empty_hint);
    }

    public void configAutoSearchAdapter(RuixinListAdapter listAdapter, Context context) {
        configAdapter(autoSearchResultList, listAdapter, context);
    }

    public void configSearchAdapter(RuixinListAdapter listAdapter, Context context) {
        configAdapter(searchResultList, listAdapter, context);
    }

    public int getEmptyHintViewLayoutRes() {
        return emptyHintViewLayoutRes;
    }

    public RFSearchViewDisplayListener getSearchDisplayListener() {
        return searchDisplayListener;
    }

    public RFSearchViewListener getSearchListener() {
        return searchListener;
    }

    public boolean isShowAutoResult() {
        return isShowAutoResult;
    }

    public boolean isShowResult() {
        return isShowResult;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Before any search has run, lastSearchText is null, so null reaches the listener.
     */
    public void reloadAutoTable() {
        this.startAutoSearch(this.lastSearchText);
    }

    public void reloadResultTable() {
        this.startSearch(this.lastSearchText);
    }

    public void setEmptyHintViewLayoutRes(int emptyHintViewLayoutRes) {
        this.emptyHintViewLayoutRes = emptyHintViewLayoutRes;
    }

    public void setSearchDisplayListener(RFSearchViewDisplayListener searchDisplayListener) {
        this.searchDisplayListener = searchDisplayListener;
    }

    public void setSearchListener(RFSearchViewListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Hides the result panel before showing the auto panel, so only the auto panel remains
     * visible.
     */
    public void showAutoSearchResultView() {
        this.hideSearchResult();
        this.showAutoSearchResult();
    }

    /**
     * 根据传入的数据判断此listview是否是空数据
     */
    public void showEmptyHintLabel(boolean isEmpty, String hint) {
        // The hint text is set in both cases, so a hidden hint still holds the latest text.
        emptyHintLayout.setVisibility(isEmpty ? VISIBLE : GONE);
        emptyHint.setText(hint);
    }

    public void showSearchResultView() {
        this.hideAutoSearchResult();
        this.showSearchResult();
    }

    /**
     * Unlike startSearch, this shows the auto panel without hiding the result panel, so both
     * panels can be visible at once.
     */
    public void startAutoSearch(String keyword) {
        if(this.searchListener != null) {
            this.searchListener.onSearchTextChanged(this, keyword);
        }

        this.lastSearchText = keyword;
        this.showAutoSearchResult();
    }

    /**
     * Goes through showSearchResultView, which also hides the auto panel.
     */
    public void startSearch(String keyword) {
        if(this.searchListener != null) {
            this.searchListener.onSearch(this, keyword);
        }

        this.lastSearchText = keyword;
        this.showSearchResultView();
    }
}
