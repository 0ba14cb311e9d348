/*
 * Runs a local search across several categories as the user types and shows sectioned results
 * under the search box. initView wires the views and a text watcher, and builds a
 * RuixinMultiSectionAdapter from the local data source for mask 255. Each text change goes through
 * updateSearchResults, which either reloads the adapter or hides the results. Tapping a category
 * row, a load-more row or a search-in row first hides the keyboard, then hands the current query
 * and a type value to InterfaceUtil.toSingleSearchTypeActivity. onStart repeats the search for
 * whatever text the field already holds.
 */
package com.miveren.ruixin.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.ui.base.RuixinButterKnifeActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.search.IRuixinListAdapterListener;
import com.miveren.qixin.ui.search.RuixinListAdapter;
import com.miveren.qixin.ui.search.RuixinListItemViewType;
import com.miveren.qixin.ui.search.RuixinListManager;
import com.miveren.qixin.ui.search.datasource.RuixinMutiSectionDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.utils.util.KeyboardUtil;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.ruixin.adapter.RuixinMultiSectionAdapter;
import com.miveren.ruixin.decoration.SectionItemDecoration;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComplexSearchActivity extends RuixinButterKnifeActivity {

    protected RelativeLayout backLayout;
    protected LinearLayout searchResultLayout;
    protected LinearLayout searchHintLayout;
    protected RecyclerView searchResultList;
    protected LinearLayout contactLayout;
    protected LinearLayout groupLayout;
    protected LinearLayout pubsubLayout;
    protected LinearLayout favoriteLayout;
    protected LinearLayout emailLayout;

    private EditText searchEditText;
    private ImageButton clearButton;

    private RuixinListManager listManager;
    private RuixinMultiSectionAdapter searchAdapter;

    private int searchTypeMask;
    private RuixinMutiSectionDataSource dataSource;


    /**
     * Only item clicks are handled; the reload callbacks are left empty.
     */
    private IRuixinListAdapterListener adapterListener = new IRuixinListAdapterListener() {
        @Override
        public void beginDataReload(RuixinListAdapter adapter) {

        }

        @Override
        public void endDataReload(List resultDataList, Throwable throwable) {

        }

        @Override
        public void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel sectionHeaderModel, RuixinListMutiModel itemModel) {
            // A load-more row opens the single-type search with searchIn false and a search-in row
            // with searchIn true; clicks on any other view type do nothing.
            if (itemModel.getViewType() == RuixinListItemViewType.LOADMORE) {
                toSingleSearchActivity(itemModel.getListType(), false);
            } else if (itemModel.getViewType() == RuixinListItemViewType.SEARCHIN) {
                toSingleSearchActivity(itemModel.getListType(), true);
            }
        }
    };

    public ComplexSearchActivity() throws NoSuchFieldException {}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_chat;
    }

    /**
     * Each category handler passes a distinct single-bit value (1, 2, 4, 8, 16), and all of them
     * fall inside the 255 mask used in initView.
     */
    View.OnClickListener clickListener = v -> {
        int i = v.getId();
        if (i == R.id.rl_back_chats) {
            hideKeyboard();
            finish();

        } else if (i == R.id.complex_search_contact_layout) {
            toSingleSearchActivity(1, false);

        } else if (i == R.id.complex_search_group_layout) {
            toSingleSearchActivity(2, false);

        } else if (i == R.id.complex_search_pubsub_layout) {
            toSingleSearchActivity(4, false);

        } else if (i == R.id.complex_search_favorite_layout) {
            toSingleSearchActivity(8, false);

        } else if (i == R.id.complex_search_email_layout) {
            toSingleSearchActivity(16, false);
        } else if (i == R.id.contacts_search_clear_btn) {
            // Clearing the text fires the text watcher, which hides the results and the clear
            // button.
            searchEditText.setText("");
        }
    };

    /**
     * Quotes are stripped only for the emptiness test, while the unmodified text is what gets
     * searched. An input of just "" hides the results and the keyboard, but a"b reloads the
     * adapter with a"b.
     */
    private void updateSearchResults(CharSequence s) {
        // filter the list content
        if (StringUtils.isNotEmpty(s.toString().replaceAll("\"", ""))) {
            searchAdapter.reloadData(s.toString());
            searchResultLayout.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.VISIBLE);
        } else {
            searchResultLayout.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            KeyboardUtil.hideSoftKeyboard(this);
        }
    }

    /**
     * Hides the keyboard first, then passes the field's current text, untrimmed, together with
     * searchIn and a final false flag.
     */
    private void toSingleSearchActivity(int type, boolean searchIn) {
        hideKeyboard();

        InterfaceUtil.toSingleSearchTypeActivity(this, type,
                searchEditText.getText().toString(),
                searchIn, false);

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet; in that case there is
        // no window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.rl_back_chats);
        searchResultLayout = findViewById(R.id.search_result_list_layout);
        searchHintLayout = findViewById(R.id.search_hint_layout);
        searchResultList = findViewById(R.id.search_result_list);
        contactLayout = findViewById(R.id.complex_search_contact_layout);
        groupLayout = findViewById(R.id.complex_search_group_layout);
        pubsubLayout = findViewById(R.id.complex_search_pubsub_layout);
        favoriteLayout = findViewById(R.id.complex_search_favorite_layout);
        emailLayout = findViewById(R.id.complex_search_email_layout);
        searchEditText = findViewById(R.id.contacts_search_edit_text);
        clearButton = findViewById(R.id.contacts_search_clear_btn);

        clearButton.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        contactLayout.setOnClickListener(clickListener);
        groupLayout.setOnClickListener(clickListener);
        pubsubLayout.setOnClickListener(clickListener);
        // Runs on every edit, so each keystroke reloads the search; the clear button is shown only
        // while the field holds at least one character.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearchResults(s);
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 255 sets the low eight bits, so the mask covers each of the single-bit type values used
        // in the click handler.
        int type = 255;
        searchTypeMask = type;
        listManager = RuixinListManager.getInstance();
        dataSource = listManager.getLocalSearchDataSources(type);
        searchAdapter = new RuixinMultiSectionAdapter(dataSource, this, false);
        searchAdapter.setAdapterListener(adapterListener);
        searchAdapter.setMaxDisplayCount(2);
        searchResultList.setAdapter(searchAdapter);
        // The decoration is attached to the same adapter that feeds the list. Its title height is
        // 40dp converted to pixels, for example 40 × 3.0 = 120 px on a density-3.0 screen, with
        // any fraction dropped by the int cast.
        SectionItemDecoration sectionItemDecoration = new SectionItemDecoration(this);
        sectionItemDecoration.attachAdapter(searchAdapter);
        sectionItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));

        searchResultList.addItemDecoration(sectionItemDecoration);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(layoutManager);
        searchResultList.setHasFixedSize(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden for the search, enter and back keys, but the event still goes to
        // super, so back keeps its normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Emits the field's current text once when the screen starts, so returning to this screen
        // reruns the search for the existing query on the main thread. Errors are only logged, and
        // the subscription is registered through addDisposed.
        addDisposed(Observable.just(searchEditText.getText())
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(cs -> updateSearchResults(cs), throwable -> LogUtils.error(throwable)));
    }
}
