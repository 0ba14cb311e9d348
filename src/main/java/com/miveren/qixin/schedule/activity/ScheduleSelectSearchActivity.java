/*
 * Searches contacts or pubsub entries, showing local suggestions as the user types and a server
 * search on demand, and can return a set of picked people. initView reads the intent and wires a
 * local section adapter for suggestions into the result view; for search types 1 and 4 it also
 * wires a server list adapter. Typed text goes to the result view's auto-search through a 500 ms
 * debounced subscription made in onStart. The search or enter key and the search-in list item call
 * startSearch, which shows a progress dialog and hands the query to the result view. The shared
 * flag autoSearchPending decides whether typed text still yields suggestions, and endDataReload
 * closes the dialog and sets the empty-result hint.
 */
package com.miveren.qixin.schedule.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxSearchView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.search.BaseSearchActivity;
import com.miveren.qixin.ui.search.IRuixinListAdapterListener;
import com.miveren.qixin.ui.search.RuixinListAdapter;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.RuixinListManager;
import com.miveren.qixin.ui.search.RuixinSectionListAdapter;
import com.miveren.qixin.ui.search.datasource.RuixinServerSearchContactDataSource;
import com.miveren.qixin.ui.search.datasource.RuixinServerSearchPubsubDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.ui.search.widget.RFResultView;
import com.miveren.qixin.ui.search.widget.RFSearchViewListener;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ScheduleSelectSearchActivity extends BaseSearchActivity {
    /**
     * Log tag for the lines written in endDataReload.
     */
    private static final String TAG = ScheduleSelectSearchActivity.class.getSimpleName();
    protected RelativeLayout backLayout;
    protected RFResultView resultView;
    private RuixinListManager listManager;
    private RuixinListAdapter listAdapter;
    private RuixinSectionListAdapter sectionListAdapter;
    /**
     * Read from the intent. When it is true and a keyword is passed, the server search runs as
     * soon as setup finishes.
     */
    private boolean startWithSearch = false;
    /**
     * While true, debounced query changes show suggestions. Any text edit sets it, and a full
     * search started by key or by list item clears it.
     */
    private boolean autoSearchPending = false;
    /**
     * Chooses the data sources and the empty-result message. Type 1 uses the contact server source
     * and type 4 the pubsub one; it defaults to 1 when the extra is absent.
     */
    private int searchType;
    private boolean isSelection = false;
    private boolean isChoicePeople = false;
    /**
     * Copied from the incoming selectionMap only while it is still empty.
     */
    private Map<String, UserInfo> selectionCache = new LinkedHashMap<>();   //已经选中的人员
    /**
     * Passed along with selectionMap to both adapters; -1 when the extra is absent.
     */
    private int operator = -1;
    /**
     * Holds the caller's selection first, then, on confirm, the section adapter's current
     * selection map.
     */
    Map<String, UserInfo> selectionMap;
    private RFProgressDialog progressDialog;

    private TextView confirmView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes2.activity_schedule_select_search;
    }

    private void initProgressDialog() {
        // The dialog cannot be cancelled by the back key or an outside touch. It is closed by
        // endDataReload, by onSearch when there is no server adapter, or by the back branch in
        // onKeyDown.
        this.progressDialog = new RFProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(AppResources.StringRes.sousuozhong));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
    }

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // On cancel the result view switches back to its auto-search results.
            dialog.dismiss();
            resultView.showAutoSearchResultView();
        }
    };

    private void settingSearchView(SearchView searchView) {
        if (searchView != null) {
            // Expands the search view at once so the query field is open without a tap; a null
            // view is ignored.
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getResources().getString(AppResources.StringRes.sousuo));
            searchView.onActionViewExpanded();
            searchView.setIconifiedByDefault(true);
            setSearchViewStyle(this);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Back hides the keyboard before closing the screen.
            if (id == AppResources.IdRes2.rl_back_chats) {
                hideKeyboard();
                finish();

            } else if (id == AppResources.IdRes2.tv_true) {
                // Confirm takes the section adapter's current selection, not the list adapter's,
                // and sends it as a Serializable map under "SelectPeoples".
                selectionMap = sectionListAdapter.getSelectionMap();
                Intent intent = new Intent();
                intent.putExtra("SelectPeoples", (Serializable) selectionMap);
                // Result code 0 equals RESULT_CANCELED, and back finishes with no data, so only
                // the presence of the "SelectPeoples" extra tells a confirm apart from a back
                // press.
                setResult(0, intent);
                finish();
            }
        }
    };//返回和确定按钮的点击事件

    public void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and in that case nothing
        // is done.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * 所有UI组建绑定、资源初始化工作
     */
    @Override
    protected void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back_chats);
        resultView = findViewById(AppResources.IdRes2.single_search_view);
        searchView = findViewById(AppResources.IdRes2.complex_search_view);
        confirmView = findViewById(AppResources.IdRes2.tv_true);

        // The search view and the dialog are prepared before the intent is read, because
        // startSearch further down uses both.
        settingSearchView(searchView);
        initProgressDialog();

        Intent intent = this.getIntent();
        String keyword = "";
        if (intent != null) {
            startWithSearch = intent.getBooleanExtra("startWithSearch", false);
            isSelection = intent.getBooleanExtra("isSelection", false);
            isChoicePeople = intent.getBooleanExtra("isChoicePeople", false);
            operator = intent.getIntExtra("operator", -1);
            searchType = intent.getIntExtra("searchType", 1);
            keyword = intent.getStringExtra("keyword");
            // In choice mode the caller is expected to pass selectionMap, which seeds the cache
            // and is later handed to both adapters.
            if (isChoicePeople) {
                selectionMap = (Map<String, UserInfo>) intent.getSerializableExtra("selectionMap");
                if (selectionCache.size() == 0) {
                    selectionCache.putAll(selectionMap);
                }
            }
        }

        listManager = RuixinListManager.getInstance();

        // The section adapter serves local suggestions from the data sources for this searchType.
        sectionListAdapter = new RuixinSectionListAdapter(listManager.getLocalSearchDataSources(searchType), this, isSelection);
        //设置adapter的监听
        sectionListAdapter.setAdapterListener(adapterListener);

        sectionListAdapter.setMaxDisplayCount(-1);
        // 设置是否可以选择人员
        sectionListAdapter.setChoicePeople(isChoicePeople);
        sectionListAdapter.setSelectionMap(selectionMap, operator);
        // 配置自动搜索的adapter
        resultView.configAutoSearchAdapter(sectionListAdapter, this);
        // Only types 1 and 4 get a server adapter. For any other type listAdapter stays null, no
        // server adapter is configured, and onSearch only closes the dialog.
        switch (searchType) {
            case 1:
                RuixinServerSearchContactDataSource contactDataSource = new RuixinServerSearchContactDataSource();
                listAdapter = new RuixinListAdapter(contactDataSource, this, isSelection);
                listAdapter.setChoicePeople(isChoicePeople);
                listAdapter.setSelectionMap(selectionMap, operator);
                searchPlate.setHint(getResources().getString(AppResources.StringRes.qsrxmkgzz));
                break;
            case 4:
                RuixinServerSearchPubsubDataSource pubsubDataSource = new RuixinServerSearchPubsubDataSource();
                listAdapter = new RuixinListAdapter(pubsubDataSource, this, false);
                listAdapter.setChoicePeople(false);
                break;

        }
        // 配置搜索服务器接口的adapter
        if (null != listAdapter) {
            // These calls run after the switch for either type, so choice mode and selection
            // follow isChoicePeople and selectionMap even for type 4, replacing the values set in
            // its case.
            listAdapter.setAdapterListener(adapterListener);
            listAdapter.setMaxDisplayCount(100);
            listAdapter.setChoicePeople(isChoicePeople);
            listAdapter.setSelectionMap(selectionMap, operator);
            resultView.configSearchAdapter(listAdapter, this);
        }
        // A passed keyword fills the search box and then either searches at once or leaves
        // suggestions pending; without a keyword, suggestions are pending too.
        if (null != keyword && keyword.length() > 0) {
            if (null != searchPlate) {
                searchPlate.setText(keyword);
            }
            //调用这个方法的时候直接进行搜索
            if (startWithSearch) {
                startSearch();
            } else {
                autoSearchPending = true;
            }
        } else {
            autoSearchPending = true;
        }

        backLayout.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);

        resultView.setSearchListener(searchViewListener);
        // Focus goes to the search view so the user can type at once.
        searchView.requestFocus();

        // 检测输入的内容是否已经改变
        searchPlate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit after setup turns suggestions back on, even after a full search has
                // turned them off.
                autoSearchPending = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void startSearch() {
        // The dialog is shown only if it is not already showing, so repeated triggers do not stack
        // it; the keyboard is hidden first.
        if (null != progressDialog && !progressDialog.isShowing()) {
            hideKeyboard();
            progressDialog.show();
        }
        // The current query is wrapped in an Observable and handed to the result view on the main
        // thread, and the subscription is registered through addDisposed.
        Disposable disposable = Observable
                .just(searchView.getQuery())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        resultView.startSearch(charSequence.toString());
                    }
                });
        addDisposed(disposable);
    }

    /**
     * 搜索键或回车键触发搜索，返回键隐藏键盘
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Search and enter stop suggestions and then run the server search.
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_ENTER:
                autoSearchPending = false;
                startSearch();
                break;
            // Back hides the keyboard and closes a showing dialog. The key is still passed to
            // super, so the default back handling also runs.
            case KeyEvent.KEYCODE_BACK:
                hideKeyboard();
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private IRuixinListAdapterListener adapterListener = new IRuixinListAdapterListener() {
        @Override
        public void beginDataReload(RuixinListAdapter adapter) {
        }

        @Override
        public void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel currentItem, RuixinListMutiModel clickedItem) {
            // Only the search-in item starts a server search; clicks on other items do nothing
            // here.
            if (clickedItem.getViewType() == RuixinListItemViewType.SEARCHIN) {
                autoSearchPending = false;
                startSearch();
            }
        }

        @Override
        public void endDataReload(List dataSource, Throwable error) {
            // On error the dialog is dismissed and a log line is written; the hint label is left as it is.
            if (error != null) {
                // The dialog is closed in both branches because this callback ends the reload that
                // startSearch waits on.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.log(TAG, "resultView:" + error);
            } else {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //判断搜索适配器中是否还有数据
                if (StringUtils.isNotNull(dataSource) && dataSource.size() > 0) {
                    resultView.showEmptyHintLabel(false, "");
                } else {
                    if (NetworkUtils.isConnected()) {
                        switch (searchType) {
                            case 1:
                                resultView.showEmptyHintLabel(true, getResources().getString(AppResources.StringRes.no_search_result_contacts));
                                break;
                            case 2:
                                resultView.showEmptyHintLabel(true, getResources().getString(AppResources.StringRes.no_search_result_group));
                                break;
                            case 4:
                                resultView.showEmptyHintLabel(true, getResources().getString(AppResources.StringRes.no_search_result_pubsub));
                                break;
                            default:
                                resultView.showEmptyHintLabel(true, getResources().getString(AppResources.StringRes.no_search_result_message));
                                break;
                        }
                    } else {
                        // Offline, the same text is shown as a 2000 ms toast and as the hint.
                        RFToast.show(ScheduleSelectSearchActivity.this, getString(AppResources.StringRes.wfljdfwqqjcndwlszhshzs), 2000);
                        resultView.showEmptyHintLabel(true, getString(AppResources.StringRes.wfljdfwqqjcndwlszhshzs));
                    }
                }
                LogUtils.log(TAG, "resultView:" + resultView);
            }
        }
    };
    /**
     * 监听用户的输入/点击完成 触发事件
     *
     */

    private RFSearchViewListener searchViewListener = new RFSearchViewListener() {
        @Override
        public void onSearch(RFResultView resultView, String query) {
            // With a server adapter, the query reloads it; without one, the dialog is closed so it
            // does not stay up.
            if (null != listAdapter) {
                listAdapter.reloadData(query);
            } else if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSearchTextChanged(RFResultView resultView, String searchText) {
            // Typed text reloads the local suggestion adapter.
            sectionListAdapter.reloadData(searchText);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        //监听搜索框输入的变化
        Disposable disposable = RxSearchView.queryTextChanges(searchView).debounce(500, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                //需要自动搜索时，显示联想内容
                if (autoSearchPending) {
                    // Suggestions run only while autoSearchPending is set. Typing "ab" quickly
                    // emits once, 500 ms after the last change, with "ab".
                    resultView.startAutoSearch(charSequence.toString());
                    resultView.showAutoSearchResultView();
                }
            }
        });
        // A new subscription is made on every onStart and registered through addDisposed.
        addDisposed(disposable);
        // Refreshes the server list each time the activity starts.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }
}
