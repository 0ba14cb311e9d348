/*
 * Lists the user's groups, filters them live from a search box and opens a group chat on tap.
 * refreshList loads the groups on each resume and on each ServiceStatusChangeMessage, and
 * formatData copies them into mAllGroups, the full set, and groupList, the list the adapter shows.
 * The debounced search rebuilds groupList from mAllGroups, and item taps index into groupList, so
 * positions always match what is on screen. The focus listener, the text watcher and the two clear
 * buttons together decide whether the list, the search hint and the clear buttons are visible. The
 * back path routes to the chat list and finishes this screen once the route arrives.
 */
package com.miveren.qixin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.group.GroupEventListener;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.model.ServiceStatusChangeMessage;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.ui.adapter.GroupListAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讨论组列表
 */
public class GroupListActivity extends BaseFingerprintActivity implements View.OnClickListener{
    private RelativeLayout backLayout,createLayout;
    private ListView listView;
    private TextView titleTextView;
    /**
     * Shown by noneContactText when the loaded group list is empty.
     */
    private String prompt = "暂无讨论组";
    private TextView noneContactText;
    private RFProgressDialog mDialog;
    private EditText mSearchBar;
    private ImageButton searchClearImageButton;
    private LinearLayout noSearchResultLinearLayout;
    private GroupListAdapter listAdapter;
    /**
     * Backs the adapter, so it must be changed in place and followed by notifyDataSetChanged;
     * replacing the reference would leave the adapter on the old list.
     */
    private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
    /**
     * The unfiltered groups from the last load, which every search filters from.
     */
    private List<GroupInfo> mAllGroups = new ArrayList<>();
    /**
     * A copy of the last search result, read when the IME search key decides whether to show the
     * no-result panel.
     */
    private List<GroupInfo> groupSearchList = new ArrayList<>();
    private GroupChatManager groupManager;
    private String groupid;
    private String groupname;
    private Button clearBtn;
    private IntentFilter mfilter;

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the search box has focus and is empty the list is hidden and the input hint is
            // shown; once it has text, the list shows its matches.
            if (v.getId() == AppResources.IdRes2.contacts_search_edit_text) {
                if (hasFocus) {
                    clearBtn.setVisibility(View.VISIBLE);
                    if (mSearchBar.getText().length() > 0) {
                        mSearchBar.setHint("");
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        mSearchBar.setHint(getResources().getString(AppResources.StringRes.srtlzmc));
                        listView.setVisibility(View.GONE);
                    }

                } else {
                    // On focus loss the hint is cleared when there is text and set to the idle
                    // search hint when there is none; the list becomes visible and the keyboard is
                    // closed.
                    String text = "";
                    if (mSearchBar.getText().length() > 0) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        text = getString(AppResources.StringRes.sstlz);
                        clearBtn.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    mSearchBar.setHint(text);
                    hideKeyboard();
                }
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The position indexes groupList, the filtered list the adapter shows, not mAllGroups.
            groupid = groupList.get(position).getGroup_id();
            groupname = groupList.get(position).getGroup_name();
            Intent intent = new Intent();
            intent.setClass(GroupListActivity.this, RuiXinGroupChatActivity.class);
            intent.putExtra("username", groupid);
            intent.putExtra("displayName", groupname);
            intent.putExtra("groupOrigin",GroupListActivity.class.getSimpleName());
            startActivity(intent);
            // This screen is finished after starting the chat, so back from the chat does not
            // return here.
            GroupListActivity.this.finish();
            overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.slide_left_out);
        }

    };

    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the IME search action shows or hides the no-result panel, based on the last
                // debounced filter result.
                if (groupSearchList.size() < 1) {
                    noSearchResultLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    noSearchResultLinearLayout.setVisibility(View.GONE);
                }
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_groupchat_list);
        // The filter is registered in onResume and unregistered in onStop for the
        // dialog-dismissing receiver.
        mfilter = new IntentFilter();
        mfilter.addAction("com.miveren.ruixin.groupchat_getgroupchat");
        groupManager = RuixinManagerLocator.getInstance().getGroupManager();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once, and registering twice with EventBus throws, so the check
        // keeps this safe to repeat.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceStatusChangeMessage msg){
        // A service status change reloads the groups, which replaces any filtered view with the
        // full list.
        refreshList();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups created or left on other screens.
        refreshList();
        registerReceiver(getGroupChatManagerBroadcastReceiver, mfilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(getGroupChatManagerBroadcastReceiver);
    }

    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        createLayout= findViewById(AppResources.IdRes2.rl_create_groupchat);
        backLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        listView = findViewById(AppResources.IdRes2.contacts_list);
        titleTextView = findViewById(AppResources.IdRes2.organization_title);
        noneContactText = findViewById(AppResources.IdRes2.none_contact_prompt);
        clearBtn = findViewById(AppResources.IdRes2.select_clear_btn);
        clearBtn.setOnClickListener(this);
        noneContactText.setText(prompt);
        noSearchResultLinearLayout = findViewById(AppResources.IdRes2.no_search_result_linearlayout);
        noSearchResultLinearLayout.setVisibility(View.GONE);
        // The adapter holds groupList itself, so later in-place changes show after
        // notifyDataSetChanged.
        listAdapter = new GroupListAdapter(GroupListActivity.this,
                groupList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setVisibility(View.VISIBLE);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard; returning false lets the list still
                // scroll and handle clicks.
                hideKeyboard();
                return false;
            }
        });

        mSearchBar = findViewById(AppResources.IdRes2.contacts_search_edit_text);
        searchClearImageButton = findViewById(AppResources.IdRes2.contacts_search_clear_btn);
        searchClearImageButton.setVisibility(View.GONE);
        mSearchBar.setOnEditorActionListener(mOnEditorActionListener);
        mSearchBar.setOnFocusChangeListener(mOnFocusChangeListener);
        // Clearing focus keeps the list visible on first display instead of the empty-search
        // state.
        mSearchBar.clearFocus();
        searchClearImageButton.setOnClickListener(this);
        // Text changes are debounced by 400 ms, so a burst of typing causes one filter pass; the
        // result is delivered on the main thread because it changes the adapter's list.
        disposableList.add( RxTextView.textChanges(mSearchBar)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    groupList.clear();
                    for (GroupInfo groupInfo : mAllGroups) {
                        // A query with Chinese characters is matched as a plain substring of the
                        // group name; any other query is compared after both sides go through
                        // PinyinUtils.toPinyin and are lower-cased, so case does not matter.
                        if (PinyinUtils.containsChinese(c.toString())) {
                            if (groupInfo.getGroup_name().contains(c)) {
                                groupList.add(groupInfo);
                            }
                        } else {
                            String str=PinyinUtils.toPinyin(groupInfo.getGroup_name());
                            if(str.toLowerCase().contains(PinyinUtils.toPinyin(c.toString()).toLowerCase())){
                                groupList.add(groupInfo);
                            }
                        }
                    }
                    // The search result is copied out so the IME search action can check whether
                    // it is empty.
                    groupSearchList.clear();
                    groupSearchList.addAll(groupList);
                    listAdapter.notifyDataSetChanged();
                }));


        // An optional "title" extra replaces the layout's title text.
        if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            titleTextView.setText(title);
        }
        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: the small clear button hides, and list
                // visibility depends on focus in the same way as in the focus listener.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchClearImageButton.setVisibility(View.GONE);
                    if (mSearchBar.hasFocus()) {
                        listView.setVisibility(View.GONE);
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        clearBtn.setVisibility(View.GONE);
                    }
                } else {
                    // Any non-blank text shows both clear buttons and the list, which now holds
                    // the filtered matches.
                    searchClearImageButton.setVisibility(View.VISIBLE);
                    clearBtn.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 刷新讨论组数据
     */
    private void refreshList() {
        // The callback may arrive off the main thread, so formatData is posted to the UI thread; a
        // null result keeps whatever is already shown.
        groupManager.loadGroupList(new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onError(int code, String errMsg) {
                LogUtils.e(errMsg);
            }

            @Override
            public void onResult(List<GroupInfo> groupInfos) {
                if (groupInfos != null) {
                    runOnUiThread(() -> formatData(groupInfos));
                }
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param dataList 讨论组列表
     */
    private void formatData(List<GroupInfo> dataList) {
        // Both lists are refilled in place from the new data, so the adapter keeps its reference;
        // this also drops any active search filter until the next text change.
        mAllGroups.clear();
        mAllGroups.addAll(dataList);
        groupList.clear();
        groupList.addAll(mAllGroups);
        // An empty load hides the list and shows the "no groups" prompt; the no-result panel is
        // hidden in both cases because no search is applied here.
        if (groupList != null && groupList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noneContactText.setVisibility(View.GONE);
            noSearchResultLinearLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noSearchResultLinearLayout.setVisibility(View.GONE);
            noneContactText.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if(vId== AppResources.IdRes2.rl_back){
            backLastPage();
        }else if (vId == AppResources.IdRes2.rl_create_groupchat) {

            ARouter.getInstance().build(RoutePaths.getCreateChatPath())
                    .navigation();
        }
        else if (vId == AppResources.IdRes2.contacts_search_clear_btn) {
            // Setting null empties the box, which fires the text watcher and, after the debounce,
            // a new filter pass over all groups.
            mSearchBar.setText(null);
            mSearchBar.requestFocus();
            mSearchBar.setHint(getResources().getString(AppResources.StringRes.srtlzmc));
            // requestFocus was just called, so the focused branch is the usual path: the list is
            // hidden and the input hint is shown.
            if (mSearchBar.hasFocus()) {
                listView.setVisibility(View.GONE);
            } else {
                mSearchBar.setHint(getString(AppResources.StringRes.sstlz));
                listView.setVisibility(View.VISIBLE);
            }
            searchClearImageButton.setVisibility(View.GONE);
            noSearchResultLinearLayout.setVisibility(View.GONE);
            groupSearchList.clear();
            groupSearchList.addAll(groupList);
            listAdapter.notifyDataSetChanged();
        }
        else if (vId == AppResources.IdRes2.select_clear_btn) {
            // Leaves search mode entirely: the text is cleared, focus is dropped and the idle
            // hint, the list and hidden clear buttons are restored.
            listView.setVisibility(View.VISIBLE);
            mSearchBar.setText(null);
            mSearchBar.clearFocus();
            mSearchBar.setHint(getString(AppResources.StringRes.sstlz));
            searchClearImageButton.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
        }
    }
    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void backLastPage() {
        hideKeyboard();
        Intent intent = new Intent();
        // Both branches route to the chat list with isChat "1"; the first also passes the GROUP
        // chat type and the group popup menu type.
        if (GlobalConfig.isPartyBuild) {
            ARouter.getInstance().build(RoutePaths.getChatListPath()).withInt("chatType", RuixinMessage.ChatType.GROUP.getIndex()).withString("popupMenuType", "groupMenuType").withString("isChat", "1").withTransition(
                    AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out).navigation(
                    GroupListActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard resultMap) {
                            // Finishing in onArrival keeps this screen up until the route has
                            // arrived.
                            finish();
                        }});
        }else {
            ARouter.getInstance().build(RoutePaths.getChatListPath()).withString("isChat", "1").withTransition(
                    AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_right_out).navigation(
                    GroupListActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard resultMap) {
                            finish();
                        }});
        }


    }

    /**
     * 接收群聊加载广播，关闭进度对话框
     */
    public BroadcastReceiver getGroupChatManagerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only dismisses a dialog that exists and is showing, so an early or repeated
            // broadcast does nothing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

    };

    /**
     * 群监听
     */
    GroupEventListener groupChatListener = new GroupEventListener() {

        @Override
        public void onSubjectChanged(String newSubject) {
            // Each event only redraws the adapter's current rows; it does not reload the groups.
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMemberListChanaged(List<GroupMember> newMembers) {

        }

        @Override
        public void onKickedOut() {
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onExit() {
            listAdapter.notifyDataSetChanged();
        }

    };
}
