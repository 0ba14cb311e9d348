/*
 * Searches the locally stored mail records as the user types and opens the chosen message. Each
 * text change in the search box trims the text into keyword and runs selectorData, which queries
 * the mail database and replaces the list adapter. The optional "from" extra limits the query to
 * one folder. The list field holds the latest results, and the item-click handler hands that list
 * to RXMailServiceConstants before opening a detail or compose screen chosen by the record's
 * folder id.
 */
package com.miveren.qixin.subapps.rxmail.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMDetailActivity;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMSearchAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMBaseListActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.KeyStoreCipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMSearchActivity extends RMBaseListActivity implements View.OnClickListener ,AdapterView.OnItemClickListener {

    private EditText contentEditText;
    private ImageButton clearImb;
    private LinearLayout noSearchLinearLayout;
    private List<RMDBMailInfo> list;
    private RMSearchAdapter adapter;
    private XListView listview;
    private String keyword;
    /**
     * 标记跳转过来的界面
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_search);
        initView();
        // Runs after initView because the list view is only looked up there; assigning it earlier
        // would give the base class a null list view.
        mRMListview = this.listview;

    }

    private void initView(){
        listview = findViewById(AppResources.IdRes2.listview);
        contentEditText = findViewById(AppResources.IdRes2.rm_search_edit_text);

        clearImb = findViewById(AppResources.IdRes2.rm_search_clear_btn);
        noSearchLinearLayout = findViewById(AppResources.IdRes2.none_email_search_linearlayout);

        clearImb.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        listview.setOnItemClickListener(this);

        contentEditText.requestFocus();
        contentEditText.addTextChangedListener(this.contentWatcher);


        Intent intent = getIntent();
        // Read once here; selectorData turns it into a folder id on every search.
        from = intent.getStringExtra("from");

        // Results come from one database query, so paging in more rows is turned off.
        listview.setPullLoadEnable(false);
        listview.setVisibility(View.VISIBLE);

        setXListViewListener(listview, null, false);

        contentEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                }
                // Returning false lets the key event still reach the edit text after the keyboard
                // is hidden.
                return false;
            }
        });
        contentEditText.setOnEditorActionListener(mOnEditorActionListener);
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false keeps the touch for the list, so scrolling and item clicks still
                // work while the keyboard closes.
                return false;
            }
        });
        noSearchLinearLayout.setVisibility(View.GONE);
    }

    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The empty-results panel is shown only when the user confirms the search and the last
            // query found nothing, or no query has run yet.
            if (list == null || list.size() < 1) {
                noSearchLinearLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            // Returning false leaves the default editor action handling in place.
            return false;
        }
    };

    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The length check uses the untrimmed text, so input of only spaces still runs a
            // search, with an empty keyword after trimming.
            if (contentEditText.getText().toString().length() > 0) {
                clearImb.setVisibility(View.VISIBLE);

                keyword = contentEditText.getText().toString().trim();
                selectorData(-1);
            } else {
                clearImb.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                noSearchLinearLayout.setVisibility(View.GONE);
                // Clearing the box empties the shared result list in place and refreshes the
                // adapter, so the list shows nothing.
                list.removeAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 根据关键字从数据库中查询数据
     */
    private void selectorData(int folderId) {
        // The same keyword is put under five column names, one each for sender, receiver, title,
        // summary and body.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mail_sender", keyword);
        param.put("mail_receiver", keyword);
        param.put("mail_title", keyword);
        param.put("mail_summary", keyword);
        param.put("mail_body", keyword);

        Log.i("tag", KeyStoreCipher.getInstance().encryptString(keyword, RuixinApp.getInstance().getAccountName()));
        // Defaults to the folderId argument; every call shown passes -1, which stays in place when
        // "from" is null or matches none of the names below.
        int structId = folderId;
        // The names map to the same ids used in onItemClick, so from "sent" gives structId 3 and
        // only that folder is searched.
        if (from != null && from.equals("inbox")) {
            structId = 1;
        } else if (from != null && from.equals("draft")) {
            structId = 2;
        } else if (from != null && from.equals("sent")) {
            structId = 3;
        } else if (from != null && from.equals("unsent")) {
            structId = 4;
        } else if (from != null && from.equals("trash")) {
            structId = 5;
        }
        list = RMDBMailInfoManager.getInstance(this).getRecordArrayWithSqlVague(param, structId);
        listview.setVisibility(View.VISIBLE);
        noSearchLinearLayout.setVisibility(View.GONE);
        // A new adapter is built on each search with the keyword passed along, and replaces the
        // one on the list view.
        adapter = new RMSearchAdapter(getApplicationContext(), list, keyword);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default transition.
        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
    }

    public void hideKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.rm_search_clear_btn) {
            // Emptying the text fires afterTextChanged, which hides this button and clears the
            // results.
            contentEditText.setText("");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen comes back into view with text still in the box, the query is run again
        // so the results are read from the database afresh.
        String text = contentEditText.getText().toString();
        if (text.length() > 0) {
            keyword = text.trim();
            selectorData(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record is taken at position minus one, so the row at position 1 opens the first
        // record; the unshifted position is what goes into the shared index.
        RMDBMailInfo info = list.get(position-1);
        RXMailServiceConstants.currentRMDBMailInfo = info;
        // The whole result list and the click position are shared through static fields, for use
        // by the screen opened next.
        RXMailServiceConstants.list = list;
        RXMailServiceConstants.index = position;
        Intent intent = new Intent();
        // folder ids: 1 inbox, 2 draft, 3 sent, 4 unsent, 5 trash
        switch (info.getFolderId()){
            case 1:
                intent.setClass(this, RMDetailActivity.class);
                intent.putExtra("mailId",info.getMailId());
                intent.putExtra("from","inbox");
                break;
            case 2:
                intent.setClass(this, RMComposeActivity.class);
                // Drafts open in the compose screen by table id, not the detail screen by mail id.
                intent.putExtra("tableId",info.getTableId());
                break;
            case 3:
                intent.setClass(this, RMDetailActivity.class);
                intent.putExtra("mailId",info.getMailId());
                intent.putExtra("from","sent");
                break;
            case 4:
                intent.setClass(this, RMDetailActivity.class);
                intent.putExtra("from","unsent");
                intent.putExtra("mailId",info.getMailId());
                break;
            case 5:
                intent.setClass(this, RMDetailActivity.class);
                intent.putExtra("from","trash");
                intent.putExtra("mailId",info.getMailId());
                break;
        }
        // The intent only gets a target class for folder ids 1 to 5.
        startActivity(intent);
    }
}
