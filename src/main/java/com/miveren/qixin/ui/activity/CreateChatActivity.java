/*
 * Lets the user pick contacts and then opens a one-to-one chat or creates a group chat. Clicks
 * from the favorites fragment, the department-members fragment, the search result list and the
 * selection box all change one shared LinkedHashMap, selectionMap, which is keyed by username.
 * After each change, notifySelectionChanged tells every registered listener so the box, the search
 * check marks and the favorites view redraw. Typing runs an RxJava roster search that fills
 * searchContactList. The editor action, or a tap on the result container, runs a second contact
 * search on a plain thread, which reports back through searchHandler messages. onCreate must call
 * setContentView before init, because init looks up every view by id.
 */
package com.miveren.qixin.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.subapps.contacts.adapter.ContactSearchListAdapter;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.utils.ContactsPopUpApplyDialog;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseDisposableActivity;
import com.miveren.qixin.ui.fragment.DepartmentMembersFragment;
import com.miveren.qixin.ui.fragment.FavoritesContactFragment;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.InputCheckUtils;
import com.miveren.rfutils.utils.ListUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached by this route path through ARouter. The class implements the selection listener so it
 * can register itself and redraw the search list's check marks when the selection changes.
 */
@Route(path = "/core/activity/create_chat")
public class CreateChatActivity extends BaseDisposableActivity implements OnContactSelectionChangedListener {
    /**
     * Message codes handled by searchHandler: success shows the result list, and failure shows the
     * no-result hint.
     */
    private static final int MSG_SUCCESS = 0;//获取目标成功的message
    private static final int MSG_FAILURE = 1;//获取目标失败的message
    private RelativeLayout closeRelativeLayout;
    private ImageButton searchClearBtn;
    private Button clearBtn;
    private EditText searchEditText;
    private TextView resultTooMuchText;
    private TextView searchInCompanyText;
    private ListView searchResultList;
    private ViewPager mPager;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * This same list instance backs searchContactAdapter. Both search paths clear and refill it in
     * place, and the adapter shows the new rows once notifyDataSetChanged is called.
     */
    private List<ContactBean> searchContactList;
    private ContactSearchListAdapter searchContactAdapter;
    private FavoritesContactFragment favoritesFragment;
    private DepartmentMembersFragment deptMembersFragment;
    private ContactSelectionBox selectionBox;
    /**
     * Taken from the "contactJid" intent extra. It is the key for the preselected contact and the
     * user that requestUserInfo fetches.
     */
    private String username;
    /**
     * Insertion order is kept, so a one-entry map yields its only key on submit, and the group
     * member list follows the order in which contacts were picked. The same map object is handed
     * to the selection box and the search adapter, so changes here show after a notify.
     */
    private Map<String, UserInfo> selectionMap = new LinkedHashMap<String, UserInfo>();
    private LinearLayout searchResultContainer;//搜索结果的容器
    private PersonAvatarView contactImg;//搜索最下面的条目上面的照片
    private LinearLayout viewPagerContainer;//最上面部分的容器
    private String searchInCompanyStr;

    /**
     * Called in the order they were registered in init.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<OnContactSelectionChangedListener>();

    /**
     * Created on the main thread with no looper argument, so runnables posted to it from worker
     * threads run on the main thread.
     */
    private Handler handler = new Handler();

    private RelativeLayout searchResultHintLayout;//搜索状态提示的布局
    /**
     * Holds the thread most recently started by startSearch and is replaced on each search.
     */
    private Thread searchThread;
    /**
     * Orders users by sort key, then by username when sort keys tie. For example, two users with
     * sort key "z" and usernames "a01" and "b02" sort with "a01" first.
     */
    private static Comparator<UserInfo> comparator = (lhs, rhs) -> {
        int result = lhs.getSortKey().compareTo(rhs.getSortKey());
        if (result == 0) {
            result = lhs.getUsername().compareTo(rhs.getUsername());
        }
        return result;
    };
    /**
     * Starts at 1, so when the query goes blank setSelectionBoxGone keeps the selection box
     * visible.
     */
    private int selectPosition = 1;

    /**
     * Does not check for duplicates; a listener added twice is notified twice.
     */
    private void addSelectionListener(OnContactSelectionChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Used only by requestUserInfo to move the fetched user onto the main thread before
     * selectionMap changes.
     */
    private Handler mHandler = new Handler();

    private void init() {
        // The preselected contact comes in through two extras. It is added only when the
        // serialized UserInfo is present.
        username = getIntent().getStringExtra("contactJid");
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("contactInfo");
        if (userInfo != null) {
            selectionMap.put(username, userInfo);
        }
        closeRelativeLayout = findViewById(R.id.rl_close_create_chat);
        searchClearBtn = findViewById(R.id.create_chat_search_clear_btn);
        searchEditText = findViewById(R.id.create_chat_search_edit_text);
        mPager = findViewById(R.id.pager);
        viewPagerContainer = findViewById(R.id.viewpager_container);
        searchResultContainer = findViewById(R.id.search_result_container);
        resultTooMuchText = findViewById(R.id.search_result_too_much_text);
        searchInCompanyText = findViewById(R.id.search_in_text);
        searchResultList = findViewById(R.id.search_result_list);
        selectionBox = findViewById(R.id.selected_contacts_container);//发起群聊下面的选择框
        clearBtn = findViewById(R.id.select_clear_btn);//最上面的取消键
        contactImg = findViewById(R.id.contact_userhead_img);//搜索结果下面用于显示的头像
        searchResultHintLayout = findViewById(R.id.search_result_hint_layout);

        // One click listener serves the cancel button, the search clear button, the close area and
        // the result container; it branches on the view id.
        clearBtn.setOnClickListener(mOnClickListener);
        addSelectionListener(selectionBox);
        // The box draws its chips from the live selectionMap and reports chip taps and submit
        // through mOnContactClickListener.
        selectionBox.setContactsMap(selectionMap);
        selectionBox.setOnContactClickListener(mOnContactClickListener);
        // The fragments receive the selection wrapped in a serializable holder through their
        // factory methods.
        SerializableUserMap map = new SerializableUserMap();
        map.setMap(selectionMap);
        favoritesFragment = FavoritesContactFragment.newInstance(map);
        deptMembersFragment = DepartmentMembersFragment.newInstance(map);
        favoritesFragment.setOnFavoriteContactClickListener(mOnFavoriteContactClickListener);
        deptMembersFragment.setOnDepartmentMemberClickListener(mOnDepartmentMemberClickListener);
        // Only the favorites fragment is placed in the pager. The department fragment gets a click
        // listener but is not added to this list.
        List<PagerFragment> fragments = new ArrayList<PagerFragment>();

        fragments.add(favoritesFragment);
        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        searchEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        searchEditText.setOnEditorActionListener(actionListener);
        // Focus is cleared from the search field and moved to the close area, so the screen opens
        // in the unfocused search state with the pager visible.
        searchEditText.clearFocus();
        searchClearBtn.setOnClickListener(mOnClickListener);
        closeRelativeLayout.setOnClickListener(mOnClickListener);
        closeRelativeLayout.requestFocusFromTouch();
        searchContactList = new ArrayList<ContactBean>();
        searchContactAdapter = new ContactSearchListAdapter(this, searchContactList);
        // The adapter reads selectionMap to decide which rows show as checked.
        searchContactAdapter.setSelectedMap(selectionMap);
        searchContactAdapter.setSelectable(true);//设置带勾的选项
        searchContactAdapter.setShowAlpha(false);

        searchResultList.setAdapter(searchContactAdapter);
        // Registration order is the selection box, then this activity, then the favorites
        // fragment; notifySelectionChanged calls them in that order.
        addSelectionListener(this);
        addSelectionListener(favoritesFragment);
        searchResultList.setOnItemClickListener(mOnItemClickListener);
        searchResultContainer.setOnClickListener(mOnClickListener);
    }

    /**
     * Scans searchContactList linearly for a matching login id. Entries with a null id are
     * skipped, and an empty list returns false.
     */
    private boolean isExistSameUserInSearchContactList(String islandId) {
        for (ContactBean contactBean : searchContactList) {
            if (contactBean.getLogin_id() != null && contactBean.getLogin_id().equals(islandId)) {
                return true;
            }
        }
        return false;
    }

    FavoritesContactFragment.OnFavoriteContactClickListener mOnFavoriteContactClickListener =
            new FavoritesContactFragment.OnFavoriteContactClickListener() {

                // Rejects the signed-in user with a toast. Otherwise it toggles the contact: a
                // selected contact is removed whatever the count, and a new one is added only
                // while the map is below the maximum group size. For example, with a maximum of 3
                // and 3 already chosen, tapping a fourth only shows the limit toast. Listeners are
                // notified even when nothing changed.
                public void onFavoriteContactClicked(UserInfo user) {
                    String islandId = user.getUsername();
                    if (islandId.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                        RFToast.show(CreateChatActivity.this, getResources().getString(R.string.bnxzzj));
                        return;
                    }
                    if (selectionMap.containsKey(islandId)) {
                        selectionMap.remove(islandId);
                    } else if (selectionMap.size() >= ContactLimits.getMaxGroupMemberCount(CreateChatActivity.this)) {
                        RFToast.show(CreateChatActivity.this, getResources().getString(R.string.zuiduokexuanze) + ContactLimits.getMaxGroupMemberCount(CreateChatActivity.this) + getResources().getString(R.string.gelianxiren));
                    } else {
                        selectionMap.put(islandId, user);
                    }
                    notifySelectionChanged();
                }
            };

    DepartmentMembersFragment.OnDepartmentMemberClickListener mOnDepartmentMemberClickListener =
            new DepartmentMembersFragment.OnDepartmentMemberClickListener() {

                @Override
                public void onDepertmentMemberClicked(UserInfo user) {
                    String islandId = user.getUsername();
                    if (selectionMap.containsKey(islandId)) {
                        selectionMap.remove(islandId);
                    } else {
                        selectionMap.put(islandId, user);
                    }
                    notifySelectionChanged();
                }
            };


    ContactSelectionBox.OnContactClickListener mOnContactClickListener =
            new ContactSelectionBox.OnContactClickListener() {

                @Override
                public void onContactClick(UserInfo user) {
                    // Removes a chip's contact only if it is still selected, and notifies only
                    // when something was removed.
                    if (selectionMap != null && selectionMap.containsKey(user.getUsername())) {
                        selectionMap.remove(user.getUsername());
                        notifySelectionChanged();
                    }
                }

                @Override
                public void onSubmitButtonClick() {
                    int checkedSize = selectionMap.size();//选择框里面的size
                    if (checkedSize == 0) {//没有选中人
                        return;
                    } else if (checkedSize == 1) {//选中一个人，则跳转到聊天页面
                        // With exactly one entry, the first key from the iterator is the only
                        // selected username.
                        String chatJid = selectionMap.keySet().iterator().next();
                        UserInfo contact = selectionMap.get(chatJid);
                        Intent intent = new Intent();
                        intent.setClass(CreateChatActivity.this, RuiXinCommonChatActivity.class);
                        intent.putExtra("username", contact.getUsername());
                        intent.putExtra("displayName", contact.getRealName());
                        startActivity(intent);
                        finish();
                    } else if (checkedSize > 1) {//选中人数超过一个人
                        // Collects the selected UserInfo values in pick order to form the group
                        // member list.
                        Iterator itor = selectionMap.keySet().iterator();
                        List<UserInfo> list = new ArrayList<>();
                        RuixinApp.getInstance().getAccountName();
                        while (itor.hasNext()) {
                            String nextId = (String) itor.next();
                            UserInfo child = selectionMap.get(nextId);
                            list.add(child);
                        }

                        // The progress dialog is created lazily and shared with startSearch.
                        // Whichever path creates it first decides its settings, so a dialog first
                        // created here has no searching message.
                        if (mDialog == null) {
                            mDialog = new RFProgressDialog(CreateChatActivity.this);
                            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mDialog.setIndeterminate(false);
                            mDialog.setCancelable(true);
                            mDialog.setCanceledOnTouchOutside(false);
                        }
                        mDialog.show();
                        // A failure dismisses the dialog and shows the toast on the UI thread. A
                        // success posts the whole navigation to the main handler, which opens the
                        // group chat with the new group id and name and then closes this screen.
                        RuixinManagerLocator.getInstance().getGroupManager().createGroup(list, null, new ResultCallback<GroupInfo>() {
                            @Override
                            public void onError(int code, String errorMessage) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                runOnUiThread(() -> RFToast.show(CreateChatActivity.this, "创建群组失败", 1000));
                            }

                            @Override
                            public void onResult(GroupInfo groupinfo) {
                                handler.post(() -> {
                                    Intent intent = new Intent();
                                    intent.setClass(CreateChatActivity.this, RuiXinGroupChatActivity.class);
                                    intent.putExtra("username", groupinfo.getGroup_id());
                                    intent.putExtra("displayName", groupinfo.getGroup_name());
                                    startActivity(intent);
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    finish();
                                    overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_out);
                                });
                            }
                        });
                    }
                }
            };

    @Override
    public void finish() {
        hideKeyboard();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    public void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and in that case there
        // is no window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final ContactBean selectedContact = searchContactList.get(position);
            // Only friends and super users can be toggled into the selection. Any other contact
            // starts a friend-request flow instead.
            if (selectedContact.isSuper() || selectedContact.isFriend()) {//如果是好友或者是管理员
                String userId = selectedContact.getLogin_id();
                // Rows with no login id are ignored, and the signed-in user is rejected with a
                // toast, before the same capped toggle used for favorites.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                if (userId.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                    RFToast.show(CreateChatActivity.this, getResources().getString(R.string.bnxzzj));
                    return;
                }
                if (selectionMap.containsKey(userId)) {
                    selectionMap.remove(userId);
                } else if (selectionMap.size() >= ContactLimits.getMaxGroupMemberCount(CreateChatActivity.this)) {
                    RFToast.show(CreateChatActivity.this, getResources().getString(R.string.zuiduokexuanze) + ContactLimits.getMaxGroupMemberCount(CreateChatActivity.this) + getResources().getString(R.string.gelianxiren));
                } else {
                    // Search rows are ContactBean objects, so they are converted to UserInfo
                    // before they go into the shared map.
                    selectionMap.put(userId, ContactManager.contactToUserInfo(selectedContact));
                }
            } else {
                // When the party-build flag is on, the non-friend profile opens through its route
                // with the contact's friend permission and id. Otherwise a confirm dialog leads to
                // a request-message dialog.
                if (GlobalConfig.isPartyBuild)
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getNonFriendUserInfoPath())
                            .withInt("friend_permit", selectedContact.getFriend_permit())
                            .withString("contactJid", selectedContact.getLogin_id())
                            .navigation();
                else {
                    RFDialog closeableDialog = new RFDialog(CreateChatActivity.this);
                    closeableDialog.setContent(getResources().getString(R.string.nxysqjqwhycnfqhh))
                            .setRightButton(getResources().getString(R.string.shenqing), view1 -> {
                                closeableDialog.close();
                                ContactsPopUpApplyDialog popupDialog = new ContactsPopUpApplyDialog(CreateChatActivity.this);
                                popupDialog.setNegativeButton(getResources().getString(R.string.quxiao), null)
                                        .setPositiveButton(getResources().getString(R.string.fasong), view2 -> {
                                            // An empty message is rejected. For example, 101
                                            // characters fails the length check below, while 100
                                            // is accepted.
                                            String message = popupDialog.getContent();
                                            if (TextUtils.isEmpty(message)) {
                                                RFToast.show(CreateChatActivity.this, getResources().getString(R.string.qsryyhfs));
                                                return;
                                            }
                                            // 处理拿到的message，判断一下message的最大长度
                                            if (message.length() > 100) {
                                                RFToast.show(CreateChatActivity.this, getResources().getString(R.string.srwzgdqjjhzfs));
                                                return;
                                            }
                                            // The friend request is a blocking network call, so it
                                            // runs on a new thread, and the dialog close and toast
                                            // are posted back to the main handler. When the call
                                            // returns false, the dialog closes with no toast.
                                            new Thread(() -> {
                                                try {
                                                    final boolean isSuccess = RuixinManagerLocator.getInstance().getFriendsManager().
                                                            applyFriend(selectedContact.getLogin_id(), selectedContact.getName(), message);
                                                    handler.post(() -> {
                                                        popupDialog.close();
                                                        if (isSuccess) {
                                                            RFToast.show(CreateChatActivity.this, "发送成功\n请等待对方同意");
                                                        }
                                                    });
                                                } catch (IOException | ServiceErrorException e) {
                                                    handler.post(() -> {
                                                        popupDialog.close();
                                                        RFToast.show(CreateChatActivity.this, e.getMessage());
                                                    });
                                                }
                                            }).start();
                                        });
                                popupDialog.show();
                                // The default request text is filled in after the dialog is shown.
                                popupDialog.setContent(RuixinApp.getInstance().getAddFriendMsg());
                            }).setLeftButton(getResources().getString(R.string.quxiao), null)
                            .show();
                }
            }
            // Reached after a toggle and after the non-friend branches, but not after the early
            // returns above.
            notifySelectionChanged();
        }
    };

    /**
     * Fans the change out to the box, this activity and the favorites fragment, in registration
     * order.
     */
    private void notifySelectionChanged() {
        for (OnContactSelectionChangedListener listener : listeners) {
            listener.onContactSelectionChanged();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.create_chat_search_clear_btn) {
                // Setting null text fires afterTextChanged with an empty string first. Focus is
                // then requested, which fires the focus listener, and the branch below sets the
                // final visibility.
                searchEditText.setText(null);
                searchEditText.requestFocus();
                searchEditText.setHint(getResources().getString(R.string.create_chat_search_hint));
                if (searchEditText.hasFocus()) {
                    viewPagerContainer.setVisibility(View.GONE);
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchEditText.setHint(getResources().getString(R.string.ssgsts));
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    searchClearBtn.setVisibility(View.INVISIBLE);
                }
                searchResultContainer.setVisibility(View.GONE);
            } else if (id == R.id.rl_close_create_chat) {
                // Closing goes through the overridden finish, so the keyboard and dialog are
                // cleaned up.
                finish();
            } else if (id == R.id.search_result_container) {
                // Tapping the result container runs the full contact search for the current text.
                startSearch();
            } else if (id == R.id.select_clear_btn) {
                // The cancel button returns the screen to its idle state: the text is cleared,
                // focus is dropped, the pager shows and the search widgets hide.
                searchEditText.setText(null);
                searchEditText.clearFocus();
                searchEditText.setHint(getResources().getString(R.string.ssgsts));
                searchClearBtn.setVisibility(View.INVISIBLE);
                searchResultContainer.setVisibility(View.GONE);
                viewPagerContainer.setVisibility(View.VISIBLE);
                clearBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 给搜索结果的TIP设置颜色
     */
    private void setTextHintView(String str, int color, int start, int end) {
        // Colors the characters from start up to end. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted
        // at the end edge take the color too.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchInCompanyText.setText(spannableStringBuilder);
    }

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus shows the cancel button and either the results, when text exists, or
            // an empty area. Losing focus hides the results, shows the pager and hides the
            // keyboard.
            if (v.getId() == R.id.create_chat_search_edit_text) {
                if (hasFocus) {
                    clearBtn.setVisibility(View.VISIBLE);
                    if (searchEditText.getText().length() > 0) {
                        searchEditText.setHint("");
                        searchResultContainer.setVisibility(View.VISIBLE);
                        viewPagerContainer.setVisibility(View.GONE);

                    } else {
                        searchEditText.setHint(getResources().getString(R.string.create_chat_search_hint));
                        searchResultContainer.setVisibility(View.GONE);
                        viewPagerContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (searchEditText.getText().length() > 0) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        searchEditText.setHint(getResources().getString(R.string.ssgsts));
                        clearBtn.setVisibility(View.GONE);
                    }
                    searchResultContainer.setVisibility(View.GONE);
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    searchEditText.setHint("");
                    hideKeyboard();
                }
                // The clear-text button follows whether the field has text, regardless of focus.
                if (searchEditText.getText().length() > 0) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);

                }
            }
        }
    };

    /**
     * Shared by the group-creation submit path and startSearch.
     */
    private RFProgressDialog mDialog;

    /**
     * TextWatcher监听搜索栏的内容变化。
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit. A blank query resets the search widgets, and any other text
            // starts an asynchronous roster search for the exact text typed.
            contactImg.setVisibility(View.VISIBLE);
            String keyValue = s.toString();
            // Text that is only whitespace counts as empty, so typing spaces never starts a
            // search.
            if (TextUtils.isEmpty(keyValue.trim())) {
                // With selectPosition at 1, the box stays visible.
                setSelectionBoxGone(selectPosition);
                searchClearBtn.setVisibility(View.GONE);
                searchResultContainer.setVisibility(View.GONE);
                if (searchEditText.hasFocus()) {
                    viewPagerContainer.setVisibility(View.GONE);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    clearBtn.setVisibility(View.GONE);
                }
                searchEditText.setHint(getResources().getString(R.string.create_chat_search_hint));
            } else {
                searchResultContainer.setVisibility(View.VISIBLE);
                selectionBox.setVisibility(View.VISIBLE);
                searchClearBtn.setVisibility(View.VISIBLE);
                searchEditText.setHint("");
                clearBtn.setVisibility(View.VISIBLE);
                viewPagerContainer.setVisibility(View.GONE);
                resultTooMuchText.setVisibility(View.GONE);
                // The hint embeds the untrimmed text in quotes, and setTextHintView colors it from
                // index 8 to the end. For example, a 20-character hint has characters 8 through 19
                // colored.
                searchInCompanyStr = getResources().getString(R.string.ztxlfw) + getResources().getString(R.string.sousuo) + "\"" + keyValue + "\"";
                setTextHintView(searchInCompanyStr, ContextCompat.getColor(CreateChatActivity.this,
                        R.color.ruixin_blue), 8, searchInCompanyStr.length());
                searchResultHintLayout.setVisibility(View.VISIBLE);
                searchResultContainer.setClickable(true);
                // The avatar is round when the build type is 101 and square for every other build
                // type.
                PersonAvatarView.AvatarShape mAvatarShape = GlobalConfig.currentBuildType != 101 ?
                        PersonAvatarView.AvatarShape.SQUARE : PersonAvatarView.AvatarShape.ROUND;
                //设置个人头像为默认头像
                contactImg.showAvatar(
                        FileUtils3.getResourceUri(R.drawable.pb_contact).toString(),
                        AvatarHelper.getAvatarState("0"),
                        PersonAvatarView.AvatarSize.AVATAR_SMALL, mAvatarShape, 4);
                //先清空后添加
                searchContactList.clear();
                // searchRoster runs on an IO thread, and rostersToContacts also runs there because
                // the map comes before observeOn. Only the final consumer runs on the main thread.
                Observable.create((ObservableEmitter<List> emitter) -> {
                    emitter.onNext(RuixinManagerLocator.getInstance().getRosterManager().
                            searchRoster(keyValue));
                    emitter.onComplete();
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(mSearchContactList -> RuixinManagerLocator.getInstance().getContactManager().rostersToContacts(mSearchContactList))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(contactBeans -> {
                            // Results for a keyword that is no longer in the search box are dropped.
                            if (!keyValue.equals(searchEditText.getText().toString())) {
                                return;
                            }
                            // Cleared again on arrival, because a result for an earlier keyword
                            // that matched at that moment may already have filled the list.
                            searchContactList.clear();
                            //将搜索到的结果放入
                            if (ListUtils.isNotEmpty(contactBeans)) {
                                searchContactList.addAll(contactBeans);
                            }
                            if (searchContactAdapter != null) {
                                searchContactAdapter.notifyDataSetChanged();
                            }
                        }, throwable -> {
                            // Errors are only logged, so the list stays empty after the clear made
                            // before the search started.
                            LogUtils.e(throwable);
                        });
            }
        }
    };

    /**
     * 点击提交，隐藏键盘，并在有搜索结果时显示搜索结果列表
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        // Returning false leaves the key event unconsumed, so the editor's default action handling
        // still runs after the search starts.
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            startSearch();
            return false;
        }
    };

    /**
     * 开始搜索
     */
    private void startSearch() {
        // Searches the trimmed text. It returns early on blank text or when
        // InputCheckUtils.isValid rejects the keyword with argument 4.
        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!InputCheckUtils.isValid(keyword, 4)) {
            return;
        }
        hideKeyboard(); //隐藏键盘
        if (mDialog == null) {
            mDialog = new RFProgressDialog(CreateChatActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(getResources().getString(R.string.sousuozhong));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
        //开启一个线程进行搜索
        searchThread = new Thread(searchRunnable);
        searchThread.start();
    }


    /**
     * 开启一个线程去搜索
     */
    Runnable searchRunnable = () -> {
        // A thrown exception sends the failure message and skips the final report. A null result
        // leaves the list as it was, and the final post then reports on whatever it holds.
        String keyword = searchEditText.getText().toString().trim();
        try {
            List<ContactBean> resultList = RuixinManagerLocator.getInstance().getContactManager().
                    getContacts(keyword);
            if (resultList != null) {
                // Both posts go to the same main-thread handler in order, so the list refill runs
                // before the success-or-failure check posted below.
                handler.post(() -> {
                    searchContactList.clear();
                    searchContactList.addAll(resultList);
                    if (searchContactList.size() == 0) {
                        this.searchHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                    }
                });
            }
        } catch (Exception e) {
            this.searchHandler.obtainMessage(MSG_FAILURE).sendToTarget();
            return;
        }
        handler.post(() -> {
            if (searchContactList != null && searchContactList.size() > 0) {
                this.searchHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
            } else {
                this.searchHandler.obtainMessage(MSG_FAILURE).sendToTarget();
            }
        });
    };
    /**
     * Created on the main thread, so messages sent from the search thread are handled on the main
     * thread.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The adapter is given the refilled list and reattached, and the hint row is
                    // hidden so only the results show.
                    searchContactAdapter.setContactList(searchContactList);
                    searchResultList.setAdapter(searchContactAdapter);
                    searchResultHintLayout.setVisibility(View.GONE);
                    searchContactAdapter.notifyDataSetChanged();
                    searchResultContainer.setVisibility(View.VISIBLE);
                    viewPagerContainer.setVisibility(View.GONE);
                    break;
                case MSG_FAILURE:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The hint row changes to the no-result text, hides the avatar and becomes
                    // non-clickable, so tapping it does not start another search.
                    searchInCompanyText.setVisibility(View.VISIBLE);
                    searchResultHintLayout.setVisibility(View.VISIBLE);
                    searchResultContainer.setVisibility(View.VISIBLE);
                    viewPagerContainer.setVisibility(View.GONE);
                    contactImg.setVisibility(View.GONE);
                    searchInCompanyText.setText(getResources().getString(R.string.no_search_result_contacts));
                    searchResultContainer.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    };

    private void setSelectionBoxGone(int selectPosition) {
        // 0 hides the selection box and 1 shows it; any other value leaves it unchanged.
        switch (selectPosition) {
            case 0:
                selectionBox.setVisibility(View.GONE);
                break;
            case 1:
                selectionBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onContactSelectionChanged() {
        // Redraws the search rows so their check marks match selectionMap.
        searchContactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set. init runs after
        // setContentView because it looks up views by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat);
        init();
        requestUserInfo();
    }

    private void requestUserInfo() {
        // Fetches the user named by the contactJid extra. The second argument is passed as false.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(username, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int code, String errorMessage) {
                LogUtils.e(errorMessage);
            }

            @Override
            public void onResult(final UserInfo info) {
                // The result is posted to the main thread. It is stored only when it carries an
                // avatar blob, and it replaces any entry with the same username, then listeners
                // are notified.
                if (info != null) {
                    mHandler.post(() -> {
                        if (info.getAvatarBlob() != null) {
                            selectionMap.put(info.getUsername(), info);
                            notifySelectionChanged();
                        }
                    });
                }
            }
        });
    }

}
