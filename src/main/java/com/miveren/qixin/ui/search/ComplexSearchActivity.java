/*
 * Runs the combined search screen. initView binds the views and turns the SEARCH_TYPE extra into a
 * category bit mask, where 0 becomes 0xff for all. It optionally pre-fills the query from
 * SEARCH_CONTENT and builds a sectioned adapter over the local data sources for that mask, showing
 * two items per section under floating titles. onStart subscribes to debounced query changes,
 * which either reload the adapter or hide the results. Category rows and "more"/"search in" items
 * open the single-type search with the current query, and the adapter must exist before onStart
 * runs.
 */
package com.miveren.qixin.ui.search;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.search.datasource.RuixinMutiSectionDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.ui.search.widget.FloatingItemDecoration;
import com.miveren.qixin.utils.util.KeyboardUtil;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import com.jakewharton.rxbinding2.widget.RxSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComplexSearchActivity extends BaseSearchActivity {
    /**
     * Intent extra keys: SEARCH_CONTENT pre-fills the query, and SEARCH_TYPE selects the category
     * mask.
     */
    public static final String SEARCH_CONTENT = "searchContent";
    public static final String SEARCH_TYPE = "searchType";

    private int searchType;
    private String searchContent;
    private RuixinListManager dataSourceManager;
    private RuixinMutiSectionDataSource dataSources;
    private RuixinSectionListAdapter mutiAdapter;

    protected RelativeLayout backRelativeLayout;
    protected LinearLayout searchContactLinearLayout;
    protected LinearLayout searchGroupLinearLayout;
    protected LinearLayout searchPubsubLinearLayout;
    protected LinearLayout searchFavoriteLineaLayout;
    protected LinearLayout searchEmailLinearLayout;

    protected LinearLayout resultLayout;
    protected LinearLayout hintLayout;
    protected RecyclerView resultView;

    /**
     * Reload start and end are ignored here; only clicks on LOADMORE and SEARCHIN rows act, and
     * other view types do nothing.
     */
    private IRuixinListAdapterListener adapterListener = new IRuixinListAdapterListener() {
        @Override
        public void beginDataReload(RuixinListAdapter adapter) {

        }

        @Override
        public void endDataReload(List dataList, Throwable error) {

        }

        @Override
        public void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel parentModel, RuixinListMutiModel clickedModel) {
            // LOADMORE opens the single-type search in plain mode and SEARCHIN with inSearch true;
            // both pass the row's list type, for example 4 for pub-sub.
            if (clickedModel.getViewType() == RuixinListItemViewType.LOADMORE) {
                //点击了：更多内容
                toSingleSearchActivity(clickedModel.getListType(), false);
            } else if (clickedModel.getViewType() == RuixinListItemViewType.SEARCHIN) {
                //点击了：搜索XXX内容
                toSingleSearchActivity(clickedModel.getListType(), true);
                // Only SEARCHIN taps on types 1 and 4 record a statistics event; other types open
                // the search without one.
                if (clickedModel.getListType() == 1) {
                    //1.通讯录，2.群，4.公众号，8.收藏
                    RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickContactsSearch");
                } else if (clickedModel.getListType() == 4) {
                    RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickPublicSearch");
                }
            }
        }
    };

    public ComplexSearchActivity() throws NoSuchFieldException {
    }

    /**
     * If the layout has no such view, both the configuration and the styling are skipped.
     */
    private void settingSearchView(SearchView searchView) {
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getResources().getString(StringRes.sousuo));
            searchView.onActionViewExpanded();          // 打开搜索视图
            setSearchViewStyle(this);
        }
    }

    /**
     * Closes the keyboard first, then hands the current query text, the type code and inSearch to
     * InterfaceUtil; the last argument is fixed at false.
     */
    private void toSingleSearchActivity(int type, boolean inSearch) {
        hideKeyboard();
        InterfaceUtil.toSingleSearchTypeActivity(this, type, searchView.getQuery().toString(), inSearch, false);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_search_chat;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // peekDecorView returns null while the window has no decor yet, and in that case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void initView() {
        backRelativeLayout = findViewById(IdRes2.rl_back_chats);

        searchView = findViewById(IdRes2.complex_search_view);
        resultLayout = findViewById(IdRes2.search_result_list_layout);
        hintLayout = findViewById(IdRes2.search_hint_layout);
        resultView = findViewById(IdRes2.search_result_list);

        searchContactLinearLayout = findViewById(IdRes2.complex_search_contact_layout);
        searchGroupLinearLayout = findViewById(IdRes2.complex_search_group_layout);
        searchPubsubLinearLayout = findViewById(IdRes2.complex_search_pubsub_layout);
        searchFavoriteLineaLayout = findViewById(IdRes2.complex_search_favorite_layout);
        searchEmailLinearLayout = findViewById(IdRes2.complex_search_email_layout);

        backRelativeLayout.setOnClickListener(mOnClickListener);
        searchContactLinearLayout.setOnClickListener(mOnClickListener);
        searchGroupLinearLayout.setOnClickListener(mOnClickListener);
        searchPubsubLinearLayout.setOnClickListener(mOnClickListener);

        // Yields 0 when the extra is absent, which the check below widens to every category.
        searchType = getIntent().getIntExtra(SEARCH_TYPE, 0);

        settingSearchView(searchView);

        // 0xff sets every low bit, covering the codes 1, 2, 4, 8 and 16 used on this screen.
        if (searchType == 0) {
            //如果为0，那么查询全部
            searchType = 0xff;
        }

        //是否有初始的查询内容
        searchContent = getIntent().getStringExtra(SEARCH_CONTENT);
        if (!TextUtils.isEmpty(searchContent)) {
            // Submitting here needs no adapter yet: RxSearchView.queryTextChanges emits the
            // current text when onStart subscribes, so the pre-filled query is searched after the
            // debounce.
            searchView.setQuery(searchContent, true);
        }

        dataSourceManager = RuixinListManager.getInstance();
        // The normalised mask selects the local data sources the sectioned list is built from.
        dataSources = dataSourceManager.getLocalSearchDataSources(searchType);
        mutiAdapter = new RuixinSectionListAdapter(dataSources, this, false);
        mutiAdapter.setAdapterListener(adapterListener);
        // The adapter forwards this limit to its data source; the full per-type list is reached
        // through toSingleSearchActivity.
        mutiAdapter.setMaxDisplayCount(2);
        resultView.setAdapter(mutiAdapter);
        FloatingItemDecoration decoration = new FloatingItemDecoration(this);
        decoration.setTitleProvider(mutiAdapter);
        // Section titles are 20dp converted to pixels for this display, for example 60 px at a
        // density of 3.
        decoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        resultView.addItemDecoration(decoration);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        resultView.setLayoutManager(llm);
        resultView.setHasFixedSize(true);

        searchView.requestFocus();
    }

    /**
     * Each category row opens the single-type search with its bit code and inSearch false; the
     * back row closes the keyboard before finishing.
     */
    View.OnClickListener mOnClickListener = (View view) -> {
        int viewId = view.getId();
        if (viewId == IdRes2.rl_back_chats) {
            hideKeyboard();
            finish();
        } else if (viewId == IdRes2.complex_search_contact_layout) {
            toSingleSearchActivity(1, false);
        } else if (viewId == IdRes2.complex_search_group_layout) {
            toSingleSearchActivity(2, false);
        } else if (viewId == IdRes2.complex_search_pubsub_layout) {
            toSingleSearchActivity(4, false);
        } else if (viewId == IdRes2.complex_search_favorite_layout) {
            toSingleSearchActivity(8, false);
        } else if (viewId == IdRes2.complex_search_email_layout) {
            toSingleSearchActivity(16, false);
        }
    };

    //点击收回软键盘
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden for search, enter and back, and the event still goes to super, so
        // back keeps its normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Query changes are debounced by 500 ms, so typing "abc" quickly yields one search for
        // "abc" after the last change. debounce emits on a background scheduler, hence the switch
        // to the main thread before views are touched. An error is only logged and ends the
        // stream, so later typing no longer searches.
        super.onStart();
        //订阅输入数据搜索动作
        addDisposed(RxSearchView.queryTextChanges(searchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())   //在主线程
                .subscribe(charSequence -> {
                    // Double quotes are stripped only for this emptiness test: a query made only
                    // of quotes hides the results, while a non-empty query is searched with its
                    // quotes intact.
                    if (StringUtils.isNotEmpty(charSequence.toString().replaceAll("\"", ""))) {
                        // 执行搜索业务
                        mutiAdapter.reloadData(charSequence.toString());
                        resultLayout.setVisibility(View.VISIBLE);
                        resultView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty query hides both the result container and the list, and closes
                        // the keyboard.
                        resultLayout.setVisibility(View.GONE);
                        resultView.setVisibility(View.GONE);
                        KeyboardUtil.hideSoftInput(ComplexSearchActivity.this);
                    }
                }, throwable -> {
                    // Log error message
                    LogUtils.error(throwable);
                }));
    }
}
