/*
 * Runs a search over one kind of item, chosen by the intent's searchType, with two adapters. A
 * local section adapter answers as the user types, and for types 1 and 4 a server-backed list
 * adapter answers an explicit search. The result view reports requests back through
 * searchViewListener: onSearch reloads the list adapter and onSearchTextChanged reloads the
 * section adapter. The Enter or Search key, or a tap on a SEARCHIN row, shows a progress dialog
 * and passes the field's text to resultView.startSearch. Both adapters report to adapterListener,
 * which dismisses the dialog and picks the empty-result hint, while autoSearchEnabled decides
 * whether onStart reruns the typed search.
 */
package com.miveren.ruixin.activity;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.ui.base.RuixinButterKnifeActivity;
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
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/ruixin/SingleTypeSearchActivity")
public class SingleTypeSearchActivity extends RuixinButterKnifeActivity {

    private static final String TAG = SingleTypeSearchActivity.class.getSimpleName();

    protected RelativeLayout backLayout;
    protected RFResultView resultView;
    protected EditText searchEditText;


    private ImageButton clearButton;
    /**
     * Built once in initProgressDialog; startSearch shows it and endDataReload, onSearch or the
     * back key dismiss it.
     */
    private RFProgressDialog progressDialog;

    private RuixinListManager listManager;
    /**
     * Local, sectioned results for typed text; it is always created in initView, so
     * onSearchTextChanged can use it without a null check.
     */
    private RuixinSectionListAdapter sectionAdapter;
    /**
     * Server results for an explicit search; only types 1 and 4 create it, so it stays null for
     * type 2 and any other type.
     */
    private RuixinListAdapter listAdapter;

    /**
     * Read from the intent; it only decides whether a preset keyword triggers an explicit search
     * right away.
     */
    private boolean startWithSearch = false;
    /**
     * Gates the text subscription made in onStart. It is cleared before a search started from the
     * SEARCHIN row or the Enter key and set again on any text edit.
     */
    private boolean autoSearchEnabled = false;
    /**
     * Passed to both adapters, except the pubsub list adapter, which always gets false.
     */
    private boolean selectionMode = false;

    // 1 = contacts, 2 = groups, 4 = pubsub
    private int searchType;

    /**
     * The dialog is not cancelable by the user. It is dismissed in endDataReload when a reload
     * ends, or by the back key in onKeyDown.
     */
    private void initProgressDialog() {
        progressDialog = new RFProgressDialog(SingleTypeSearchActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.sousuozhong));
        progressDialog.setCanceledOnTouchOutside(false);
        // On cancel, cancelListener switches the result view back to the auto-search results.
        progressDialog.setOnCancelListener(cancelListener);
    }

    private void startSearch() {
        // The dialog is shown, and the keyboard hidden, only when it is not already up, so a
        // second Enter press during a search does not show it twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            hideKeyboard();
            progressDialog.show();
        }

        // The text is taken when the search starts and handed to resultView.startSearch on the
        // main thread; the subscription is registered through addDisposed.
        addDisposed(Observable.just(searchEditText.getText())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        resultView.startSearch(charSequence.toString());
                    }
                }));
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, in which case there is
        // nothing to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    /**
     * Shared by the section adapter and the list adapter, so it handles the end of both local and
     * server reloads.
     */
    private IRuixinListAdapterListener adapterListener = new IRuixinListAdapterListener() {
        @Override
        public void endDataReload(List models, Throwable error) {

            // When an error is passed, the dialog is dismissed and a log line is written. The hint
            // label is left as it is.
            if (error == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or empty result list falls through to the hint branch; any non-empty list
                // hides the hint.
                if (StringUtils.isNotEmpty(models) && models.size() > 0) {
                    resultView.showEmptyHintLabel(false, "");
                } else {
                    if (NetworkUtils.isConnected()) {
                        // The hint follows the search type; for example, type 2 with no results
                        // while connected shows the group hint, and any type other than 1, 2 or 4
                        // shows the message hint.
                        switch (searchType) {
                            case 1:
                                resultView.showEmptyHintLabel(true, getResources().getString(R.string.no_search_result_contacts));
                                break;
                            case 2:
                                resultView.showEmptyHintLabel(true, getResources().getString(R.string.no_search_result_group));
                                break;
                            case 4:
                                resultView.showEmptyHintLabel(true, getResources().getString(R.string.no_search_result_pubsub));
                                break;
                            default:
                                resultView.showEmptyHintLabel(true, getResources().getString(R.string.no_search_result_message));
                                break;
                        }
                    } else {
                        // When offline, the same network message appears both as a 2000 ms toast
                        // and as the empty hint.
                        RFToast.show(SingleTypeSearchActivity.this, getString(R.string.wfljdfwqqjcndwlszhshzs), 2000);
                        resultView.showEmptyHintLabel(true, getString(R.string.wfljdfwqqjcndwlszhshzs));
                    }
                }
                LogUtils.log(TAG, "resultView:" + resultView);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.log(TAG, "resultView:" + error);
            }
        }

        @Override
        public void beginDataReload(RuixinListAdapter adapter) {

        }

        @Override
        public void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel model, RuixinListMutiModel mutiModel) {
            // Only SEARCHIN rows start a search here. The flag is cleared first so that the
            // typed-search rerun in onStart does not replace the explicit results.
            if (mutiModel.getViewType() == RuixinListItemViewType.SEARCHIN) {
                autoSearchEnabled = false;
                startSearch();
            }
        }
    };

    private RFSearchViewListener searchViewListener = new RFSearchViewListener() {
        @Override
        public void onSearch(RFResultView resultView, String term) {

            // Without a list adapter (type 2 or an unknown type), nothing will call endDataReload,
            // so the dialog that startSearch showed is dismissed here instead.
            if (listAdapter != null) {
                listAdapter.reloadData(term);
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSearchTextChanged(RFResultView resultView, String term) {

            sectionAdapter.reloadData(term);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back_chats:
                    hideKeyboard();
                    finish();
                    break;
                case R.id.contacts_search_clear_btn:
                    // Setting empty text fires onTextChanged, which hides the clear button and
                    // reruns the auto search with an empty term.
                    searchEditText.setText("");
                    break;
            }
        }
    };

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            // Switches the result view back to the auto-search results once the dialog is gone.
            resultView.showAutoSearchResultView();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.rl_back_chats);
        resultView = findViewById(R.id.single_search_view);
        searchEditText = findViewById(R.id.contacts_search_edit_text);
        clearButton = findViewById(R.id.contacts_search_clear_btn);
        initProgressDialog();
        // getStringExtra may still return null; the length check further down treats null the same
        // as empty.
        String keyword = "";
        Intent intent = getIntent();
        if (intent != null) {
            startWithSearch = intent.getBooleanExtra("startWithSearch", false);
            selectionMode = intent.getBooleanExtra("isSelection", false);
            // A missing extra defaults to 1, the contacts search.
            searchType = intent.getIntExtra("searchType", 1);
            keyword = intent.getStringExtra("keyword");
        }

        listManager = RuixinListManager.getInstance();

        // Local data sources come from the shared list manager and are chosen by the same
        // searchType.
        sectionAdapter = new RuixinSectionListAdapter(
                listManager.getLocalSearchDataSources(searchType),
                this,
                selectionMode);
        sectionAdapter.setAdapterListener(adapterListener);
        sectionAdapter.setMaxDisplayCount(-1);
        resultView.configAutoSearchAdapter(sectionAdapter, this);
        // Type 2 only sets a hint and builds no server adapter; any other unlisted type gets
        // neither a hint nor a server adapter.
        switch (searchType) {
            case 1: {
                RuixinServerSearchContactDataSource sds = new RuixinServerSearchContactDataSource();
                listAdapter = new RuixinListAdapter(sds, this, selectionMode);
                searchEditText.setHint(R.string.search_type_contact);
            }
            break;
            case 2:
                searchEditText.setHint(R.string.search_type_group);
                break;
            case 4: {
                RuixinServerSearchPubsubDataSource sds = new RuixinServerSearchPubsubDataSource();
                listAdapter = new RuixinListAdapter(sds, this, false);
                searchEditText.setHint(R.string.search_type_pubsub);
            }
            break;
            default:
                break;
        }
        // The list adapter is wired to the result view only when one of the cases above created
        // it.
        if (listAdapter != null) {
            listAdapter.setAdapterListener(adapterListener);
            listAdapter.setMaxDisplayCount(100);
            resultView.configSearchAdapter(listAdapter, this);
        }

        // The keyword is set before the TextWatcher is added further down, so this setText does
        // not trigger onTextChanged. With startWithSearch, an explicit search starts at once and
        // autoSearchEnabled stays false.
        if (keyword != null && keyword.length() > 0) {
            searchEditText.setText(keyword);
            if (startWithSearch) {
                startSearch();
            } else {
                autoSearchEnabled = true;
            }
        } else {
            autoSearchEnabled = true;
        }

        backLayout.setOnClickListener(clickListener);
        resultView.setSearchListener(searchViewListener);

        clearButton.setOnClickListener(clickListener);

        // Every edit turns auto search back on, runs it immediately with the new text and toggles
        // the clear button on whether the text is empty.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoSearchEnabled = true;
                resultView.startAutoSearch(s.toString());
                resultView.showAutoSearchResultView();
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and Search start an explicit search; Back hides the keyboard and dismisses the
        // dialog. Every key, Back included, is still passed to super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_ENTER:
                autoSearchEnabled = false;
                startSearch();
                break;

            case KeyEvent.KEYCODE_BACK:
                hideKeyboard();
                // dismiss the progress dialog
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart with the field's current text and reruns the auto search only if
        // autoSearchEnabled is set, so a finished explicit search is left as it is.
        addDisposed(Observable.just(searchEditText.getText())
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (autoSearchEnabled) {
                            resultView.startAutoSearch(charSequence.toString());
                            resultView.showAutoSearchResultView();
                        }
                    }
                }));
        // Refreshes the server list when the activity comes back into view.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }


}
