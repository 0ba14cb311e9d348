/*
 * Search screen for one result category, set by the searchType intent extra. As the user types,
 * the text is debounced and sent to resultView's auto search, which shows local fuzzy results from
 * autoMutiAdapter. An explicit search shows a progress dialog and passes the query to
 * resultView.startSearch; the remote adapter exists only for contacts and pubsub. It can be
 * started by Enter or Search, by tapping a SEARCHIN row, or by the startWithSearch extra. The
 * isAutoSearch flag, shared by these paths, decides whether debounced text still switches back to
 * auto results. adapterListener closes the dialog and shows empty-result hints when a reload ends.
 */
package com.miveren.qixin.ui.search;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.UserInfo;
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

import com.jakewharton.rxbinding2.widget.RxSearchView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/common/SingleTypeSearchActivity")
public class SingleTypeSearchActivity extends BaseSearchActivity {
    public static final int COMMANDTYPE_CALL_TO_SOMEBODY = 2;
    public static final int COMMANDTYPE_MSG_TO_SOMEBODY = 1;
    private static final String TAG = SingleTypeSearchActivity.class.getSimpleName();

    protected RelativeLayout backRelativeLayout;

    protected RFResultView resultView;
    private RFProgressDialog progressDialogWhite;

    /**
     * 自动搜索
     */
    private RuixinSectionListAdapter autoMutiAdapter;
    /**
     * 远程搜索
     */
    private RuixinListAdapter searchAdapter;

    /**
     * 搜索数据源管理器
     */
    private RuixinListManager dataSourceManager;

    /**
     * Read from the startWithSearch extra; it matters only when a non-empty keyword is also
     * passed.
     */
    private boolean startSearch = false;

    /**
     * Gates the debounced auto search. Set true by any edit, and on start unless an immediate
     * search was requested; cleared when a SEARCHIN row is tapped.
     */
    private boolean isAutoSearch = false;

    private boolean isSelection = false;

    private boolean isChoicePeople = false;

    private int operator = -1;

    /**
     * Both the category for remote search and the bit mask for local sources; defaults to
     * contacts.
     */
    private int searchType;

    /**
     * Only read from the intent when isChoicePeople is set, and then given to the remote contact
     * adapter.
     */
    Map<String, UserInfo> selectionMap;

    private int commandType;


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes2.activity_single_search;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // peekDecorView gives null before the window's decor exists; in that case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void initView() {
        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_chats);
        resultView = findViewById(AppResources.IdRes2.single_search_view);
        searchView = findViewById(AppResources.IdRes2.complex_search_view);
        settingSearchView(searchView);
        initProgressDialog();

        String keyword = "";
        Intent intent = getIntent();
        if (intent != null) {
            startSearch = intent.getBooleanExtra("startWithSearch", false);
            isSelection = intent.getBooleanExtra("isSelection", false);
            isChoicePeople = intent.getBooleanExtra("isChoicePeople", false);
            operator = intent.getIntExtra("operator", -1);
            searchType = intent.getIntExtra("searchType", RuixinListManager.LIST_TYPE_CONTACT);
            keyword = intent.getStringExtra("keyword");
            commandType = intent.getIntExtra("commandType", 0);
            if (isChoicePeople) {
                Serializable serializableExtra = intent.getSerializableExtra("selectionMap");
                // Unchecked cast of the extra; a missing extra leaves selectionMap null.
                selectionMap = (Map<String, UserInfo>) serializableExtra;
            }
        }
        // 自动根据listtype显示模糊搜索结果
        dataSourceManager = RuixinListManager.getInstance();
        // searchType is used as a mask here, so a single type such as LIST_TYPE_GROUP (2) builds
        // only the group local source.
        autoMutiAdapter = new RuixinSectionListAdapter(dataSourceManager.getLocalSearchDataSources(searchType), this, isSelection, commandType);
        autoMutiAdapter.setAdapterListener(adapterListener);
        autoMutiAdapter.setMaxDisplayCount(-1);
        resultView.configAutoSearchAdapter(autoMutiAdapter, this);
        // Only contacts and pubsub get a remote adapter. For group or any other type searchAdapter
        // stays null, and onSearch then just closes the progress dialog.
        switch (searchType) {
            case RuixinListManager.LIST_TYPE_CONTACT:
                RuixinServerSearchContactDataSource dataSource = new RuixinServerSearchContactDataSource();
                searchAdapter = new RuixinListAdapter(dataSource, this, isSelection, commandType);
                searchAdapter.setChoicePeople(isChoicePeople);
                if (isChoicePeople) {
                    searchAdapter.setSelectionMap(selectionMap, operator);
                }
                searchPlate.setHint(getResources().getString(AppResources.StringRes.qsrxmkgzz));
                break;
            case RuixinListManager.LIST_TYPE_PUBSUB:
                RuixinServerSearchPubsubDataSource pubsubDataSource = new RuixinServerSearchPubsubDataSource();
                // Pubsub results ignore the selection extras: the selection and choice flags are
                // always false.
                searchAdapter = new RuixinListAdapter(pubsubDataSource, this, false);
                searchAdapter.setChoicePeople(false);
                break;
            case RuixinListManager.LIST_TYPE_GROUP:
                break;
            default:
                break;
        }
        if (searchAdapter != null) {
            searchAdapter.setAdapterListener(adapterListener);
            searchAdapter.setMaxDisplayCount(100);
            resultView.configSearchAdapter(searchAdapter, this);
        }

        // The keyword is written into the box before the TextWatcher below is added, so this
        // setText does not set isAutoSearch; the flag is set here by hand instead.
        if (keyword != null && keyword.length() > 0) {
            if (searchPlate != null) {
                searchPlate.setText(keyword);
            }
            // Immediate search leaves isAutoSearch false, so the first debounced query in onStart
            // does not replace the remote results with auto results.
            if (startSearch) {
                startSearch();
            } else {
                isAutoSearch = true;
            }
        } else {
            isAutoSearch = true;
        }
        backRelativeLayout.setOnClickListener(mOnClickListener);
        resultView.setSearchListener(searchViewListener);
        searchView.requestFocus();

        // Any edit turns auto search back on, so after a remote search, typing returns to local
        // fuzzy results.
        searchPlate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isAutoSearch = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initProgressDialog() {
        // 进度条
        progressDialogWhite = new RFProgressDialog(this);
        // Back and outside touches cannot cancel the dialog, so onCancelListener runs only if the
        // dialog is cancelled in code.
        progressDialogWhite.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogWhite.setIndeterminate(false);
        progressDialogWhite.setCancelable(false);
        progressDialogWhite.setMessage(getString(AppResources.StringRes.sousuozhong));
        progressDialogWhite.setCanceledOnTouchOutside(false);
        progressDialogWhite.setOnCancelListener(onCancelListener);
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            // Cancelling returns the user to the auto-search results view.
            resultView.showAutoSearchResultView();
        }
    };

    private IRuixinListAdapterListener adapterListener = new IRuixinListAdapterListener() {
        @Override
        public void beginDataReload(RuixinListAdapter adapter) {

        }

        // On success the dialog is closed. An empty result shows a hint: a type-specific message
        // when online, and a connection message plus a 2000 ms toast when offline. An error closes
        // the dialog and is logged.
        @Override
        public void endDataReload(List finalResultList, Throwable throwable) {
            if (throwable == null) {
                if (progressDialogWhite != null && progressDialogWhite.isShowing()) {
                    progressDialogWhite.dismiss();
                }
                if (StringUtils.isNotEmpty(finalResultList) && finalResultList.size() > 0) {
                    resultView.showEmptyHintLabel(false, "");
                } else {
                    String hintString = "";
                    if (NetworkUtils.isConnected()) {
                        switch (searchType) {
                            case RuixinListManager.LIST_TYPE_CONTACT:
                                hintString = getResources().getString(AppResources.StringRes.no_search_result_contacts);
                                break;
                            case RuixinListManager.LIST_TYPE_GROUP:
                                hintString = getResources().getString(AppResources.StringRes.no_search_result_group);
                                break;
                            case RuixinListManager.LIST_TYPE_PUBSUB:
                                hintString = getResources().getString(AppResources.StringRes.no_search_result_pubsub);
                                break;
                            default:
                                hintString = getResources().getString(AppResources.StringRes.no_search_result_message);
                        }
                        resultView.showEmptyHintLabel(true, hintString);
                    } else {
                        hintString = getString(AppResources.StringRes.wfljdfwqqjcndwlszhshzs);
                        RFToast.show(SingleTypeSearchActivity.this, hintString, 2000);
                        resultView.showEmptyHintLabel(true, hintString);
                    }
                }
                LogUtils.e(TAG, "resultView:" + resultView);
            } else {
                if (progressDialogWhite != null && progressDialogWhite.isShowing()) {
                    progressDialogWhite.dismiss();
                }
                LogUtils.e(TAG, "resultView:" + throwable);
            }
        }

        @Override
        public void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel parentItem, RuixinListMutiModel item) {
            // Only SEARCHIN rows react. Clearing isAutoSearch first keeps later debounced
            // emissions from switching away while the remote search runs.
            if (item.getViewType() == RuixinListItemViewType.SEARCHIN) {
                isAutoSearch = false;
                startSearch();
            }
        }
    };

    private void settingSearchView(SearchView searchView) {
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getResources().getString(AppResources.StringRes.sousuo));
            // Expands the view at once, although it is set to start iconified.
            searchView.onActionViewExpanded();
            searchView.setIconifiedByDefault(true);
            setSearchViewStyle(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and Search run a remote search. Back hides the keyboard and closes the dialog;
        // super is always called, so the default back handling still follows.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SEARCH:
                startSearch();
                break;
            case KeyEvent.KEYCODE_BACK:
                hideKeyboard();
                if (progressDialogWhite != null && progressDialogWhite.isShowing()) {
                    progressDialogWhite.dismiss();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private RFSearchViewListener searchViewListener = new RFSearchViewListener() {
        @Override
        public void onSearch(RFResultView view, String query) {
            // Without a remote adapter there is nothing to load, so only the dialog opened by
            // startSearch is closed.
            if (searchAdapter != null) {
                searchAdapter.reloadData(query);
            } else if (progressDialogWhite != null && progressDialogWhite.isShowing()) {
                progressDialogWhite.dismiss();
            }
        }

        @Override
        public void onSearchTextChanged(RFResultView view, String newText) {
            // Reloads the local sources with the new text on each change reported by resultView.
            autoMutiAdapter.reloadData(newText);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed on each start and registered with addDisposed. The 500 ms debounce sends one
        // query after typing pauses: typing "a" then "ab" within 200 ms gives a single auto search
        // for "ab". Results are observed on the main thread, since resultView changes views.
        addDisposed(RxSearchView.queryTextChanges(searchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (isAutoSearch) {
                            resultView.startAutoSearch(charSequence.toString());
                            resultView.showAutoSearchResultView();
                        }
                    }
                }));
        // Redraws the remote list each time the screen starts again.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void startSearch() {
        // Shows the dialog, hiding the keyboard first, only if it is not already open, so repeated
        // triggers do not stack dialogs.
        if (progressDialogWhite != null && !progressDialogWhite.isShowing()) {
            hideKeyboard();
            progressDialogWhite.show();
        }
        // The query is read now, but delivery is posted through the main-thread scheduler, so
        // resultView.startSearch runs after the current call returns.
        addDisposed(Observable.just(searchView.getQuery()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                resultView.startSearch(charSequence.toString());
            }
        }));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back area is handled here: it hides the keyboard and closes the screen.
            if (v.getId() == AppResources.IdRes2.rl_back_chats) {
                hideKeyboard();
                finish();
            }
        }
    };
}
