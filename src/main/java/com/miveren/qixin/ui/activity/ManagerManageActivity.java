/*
 * Lets the user choose a group's managers from its member list and save that choice. onStart runs
 * initService, which loads the group session and its members on an IO thread, keeps each member's
 * UserInfo for searching and pre-selects owners, then builds the views once through init. Each
 * selection path (the member pager fragment, the search result list and the selection box) edits
 * the same username-keyed selectionMap and then calls notifySelectionChanged, which tells the box,
 * this activity and the fragment to redraw. The search box filters the loaded members locally, and
 * the submit button turns the map into GroupMember records, saves them through the group service
 * off the main thread and closes the screen.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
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
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources.DrawableRes2;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.ContactSearchListAdapter;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.contacts.utils.ContactsPopUpApplyDialog;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.fragment.GroupMemberFragment;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the manager picker and is itself one of the selection listeners, so its search list
 * redraws whenever the shared selection changes.
 */
public class ManagerManageActivity extends BaseFragmentActivity implements OnContactSelectionChangedListener {

    /**
     * Message codes read by SearchHandler: MSG_SUCCESS runs messageSuccess and MSG_FAILURE runs
     * messageFaild.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private static final String TAG = ManagerManageActivity.class.getSimpleName();
    /**
     * Orders roster entries by sort key, then by username when sort keys are equal; for example,
     * two entries with sort key "l" and usernames "amy" and "bob" put amy first.
     */
    private static Comparator<RosterEntity> comparator = new Comparator<RosterEntity>() {
        @Override
        public int compare(RosterEntity entity, RosterEntity entity1) {
            int compareResult = entity.getSortKey().compareTo(entity1.getSortKey());
            if (compareResult == 0) {
                return entity.getUsername().compareTo(entity1.getUsername());
            }
            return compareResult;
        }
    };
    /**
     * Current picks keyed by username; the LinkedHashMap's insertion order is the order used to
     * build the saved member list. The same map is given to the selection box and the search
     * adapter, and is wrapped for the member fragment, so what is stored here is what those views
     * show after notifySelectionChanged.
     */
    private Map<String, UserInfo> selectionMap = new LinkedHashMap< String, UserInfo >();
    /**
     * Called in registration order by notifySelectionChanged; init registers the selection box,
     * then this activity, then the member fragment.
     */
    private List<OnContactSelectionChangedListener> listeners = new ArrayList<OnContactSelectionChangedListener>();
    private boolean isConnectionAvailable = false;
    /**
     * UserInfo of each loaded member, filled by initService and scanned by the text watcher;
     * initService clears it at the start of each load.
     */
    private List<UserInfo> groupMemberList = new ArrayList<UserInfo>();
    private EditText searchEditText;
    /**
     * Created together with the activity on the main thread, so runnables posted from the
     * friend-request thread run on the UI thread.
     */
    private Handler handler = new Handler();

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            // Text that is empty or only spaces counts as no query: results are hidden, and the
            // member pager is shown only when the box has lost focus, so a focused empty box shows
            // a blank area with the clear button.
            if (TextUtils.isEmpty(s.trim())) {
                searchClearBtn.setVisibility(View.GONE);
                searchResultContainer.setVisibility(View.GONE);
                if (searchEditText.hasFocus()) {
                    viewPagerContainer.setVisibility(View.GONE);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    clearBtn.setVisibility(View.GONE);
                }
                searchEditText.setHint(getResources().getString(StringRes.manager_manage_search_hint));
            } else {

                // A real query hides the pager and rebuilds the result list from scratch on every
                // keystroke.
                searchResultContainer.setVisibility(View.VISIBLE);
                selectionBox.setVisibility(View.VISIBLE);

                searchClearBtn.setVisibility(View.VISIBLE);
                searchEditText.setHint("");
                clearBtn.setVisibility(View.VISIBLE);
                viewPagerContainer.setVisibility(View.GONE);
                resultTooMuchText.setVisibility(View.GONE);
                searchContactList.clear();

                // The query, real name, pinyin and username are all compared in lowercase.
                String name = s.toLowerCase(Locale.getDefault());
                // Each match becomes a ContactBean with both flags set to "true" so a tap on it is
                // handled as a selection toggle. The untrimmed text is matched as a substring:
                // "li" matches a real name "Lily" and a username "alice", while " li" with a
                // leading space matches neither of those.
                for (int i = 0; i < groupMemberList.size(); i++) {
                    ContactBean tmpBean = new ContactBean();
                    UserInfo userInfo = groupMemberList.get(i);
                    tmpBean.setIsFriend("true");
                    tmpBean.setIsSuper("true");
                    tmpBean.setLogin_id(userInfo.getUsername());
                    tmpBean.setName(userInfo.getRealName());
                    if (userInfo.getRealName().toLowerCase(Locale.getDefault()).contains(name) || userInfo.getPinyin().toLowerCase(Locale.getDefault()).contains(name) || userInfo.getUsername().toLowerCase(Locale.getDefault()).contains(name)) {
                        searchContactList.add(tmpBean);
                    }
                }

                searchContactAdapter.notifyDataSetChanged();

                // The empty hint appears only when no member matched the query.
                if (searchContactList.size() == 0) {
                    searchResultEmptyHintText.setVisibility(View.VISIBLE);
                } else {
                    searchResultEmptyHintText.setVisibility(View.GONE);
                }

            }
        }
    };
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == IdRes2.manager_manage_search_edit_text) {
                searchEditText.requestFocus();
            }
            // Returning false leaves the touch to the EditText, so cursor placement and the
            // keyboard still work after focus is requested.
            return false;
        }
    };
    GroupMemberFragment.OnGroupMemberClickListener mOnGroupMemberClickListener
            = new GroupMemberFragment.OnGroupMemberClickListener() {

        @Override
        public void OnGroupMemberClickListener(UserInfo userInfo) {

            // Tapping a member toggles it. Removal is always allowed, but an add is refused with a
            // toast once the map already holds AppConstants.retryInterval entries; if that cap
            // were 5 and five members were picked, a sixth would not be added, yet any of the five
            // could still be removed.
            String username = userInfo.getUsername();
            if (selectionMap.containsKey(username)) {
                selectionMap.remove(username);
            } else {
                if (selectionMap.size() >= AppConstants.retryInterval) {
                    RFToast.show(ManagerManageActivity.this, getResources().getString(StringRes.manager_max_set) + AppConstants.retryInterval + getResources().getString(StringRes.manager_count));
                } else {
                    selectionMap.put(username, userInfo);
                }
            }
            // Runs after a toggle and after a refused add alike, so every view re-reads the map.
            notifySelectionChanged();
        }
    };
    ContactSelectionBox.OnContactClickListener mOnContactClickListener
            = new ContactSelectionBox.OnContactClickListener() {

        @Override
        public void onContactClick(UserInfo userInfo) {
            // Only a username already in the map is acted on. The signed-in account, compared with
            // accountUsername, cannot be removed here and gets a toast instead; the views are
            // refreshed in either case.
            if (selectionMap != null && selectionMap.containsKey(userInfo.getUsername())) {
                if (!userInfo.getUsername().equals(
                        accountUsername
                )) {
                    selectionMap.remove(userInfo.getUsername());
                } else {
                    showNoSelfDialog();
                }
                notifySelectionChanged();
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onSubmitButtonClick() {

            // With no loaded group session or an empty selection there is nothing to save, so the
            // submit button is re-enabled and a toast is shown instead of calling the service.
            // mGroup stays null until initService's session step has run.
            if (mGroup == null || selectionMap.size() < 1) {
                selectionBox.setSubmitBtnEnabled();
                Toast t = Toast.makeText(ManagerManageActivity.this.getApplicationContext(),
                        ManagerManageActivity.this.getResources().getString(StringRes.qzstjywtlzcy),
                        Toast.LENGTH_SHORT);
                t.show();
                return;
            }
            // One GroupMember is copied from each selected UserInfo, in the map's insertion order.
            List<GroupMember> groupMembers = new ArrayList<>();
            for (UserInfo userInfo : selectionMap.values()) {
                GroupMember member = new GroupMember();
                member.setAvatar(userInfo.getAvatarBlob());
                member.setRealname(userInfo.getRealName());
                member.setUsername(userInfo.getUsername());
                member.setIsActive(userInfo.getIsActive());
                member.setAvatarUrl(userInfo.getAvatarUrl());
                groupMembers.add(member);
            }
            // Because of subscribeOn, saveMembers runs on an IO thread; its result arrives on the
            // main thread, where a toast reports true or false and the activity finishes either
            // way. An exception thrown by saveMembers reaches the error callback through
            // Observable.create, which also shows the failure toast and finishes. The subscription
            // is added to disposableList.
            Observable.<Boolean>create(emitter -> emitter.onNext(mGroup.saveMembers(groupMembers)))
                    .delay(200L, TimeUnit.MICROSECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                        if (!result) {
                            ToastUtils.showToast(StringRes.tips_modify_group_manager_fail);
                        } else {
                            ToastUtils.showToast(StringRes.tips_modify_group_manager_success);
                        }
                        ManagerManageActivity.this.finish();
                    }, error -> {
                        ToastUtils.showToast(StringRes.tips_modify_group_manager_fail);
                        ManagerManageActivity.this.finish();
                    }, () -> {

                    }, disposableList::add);
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes searchContactList, the list the adapter was built on.
            ContactBean contactBean = searchContactList.get(position);
            // Friend or super entries are toggled in the selection; any other contact is offered a
            // friend request instead.
            if (contactBean.isSuper() || contactBean.isFriend()) {
                String jid = contactBean.getLogin_id();
                // The signed-in user's id is refused before any change and an empty id is ignored;
                // both return without notifying the listeners.
                if (jid.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                    RFToast.show(ManagerManageActivity.this, getResources().getString(StringRes.bnxzzj));
                    return;
                }
                if (TextUtils.isEmpty(jid)) {
                    return;
                }
                // Same toggle and cap as a tap in the member fragment; ContactManager converts the
                // bean to UserInfo before it is stored.
                if (selectionMap.containsKey(jid)) {
                    selectionMap.remove(jid);
                } else {
                    if (selectionMap.size() >= AppConstants.retryInterval) {
                        RFToast.show(ManagerManageActivity.this, getResources().getString(StringRes.manager_max_set) + AppConstants.retryInterval + getResources().getString(StringRes.manager_count));
                    } else {
                        selectionMap.put(jid, ContactManager.contactToUserInfo(contactBean));
                    }
                }
            } else {
                // In the party build the non-friend profile page is opened through the router with
                // the contact's friend permission and id; otherwise a confirm dialog leads on to a
                // request dialog.
                if (GlobalConfig.isPartyBuild) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getNonFriendUserInfoPath())
                            .withInt("friend_permit", contactBean.getFriend_permit())
                            .withString("contactJid", contactBean.getLogin_id())
                            .navigation();
                } else {
                    RFDialog rf = new RFDialog(ManagerManageActivity.this);
                    rf.setContent(ManagerManageActivity.this.getResources().getString(StringRes.nxysqjqwhycnfqhh))
                            .setRightButton(getResources().getString(StringRes.shenqing), RFDialog -> {
                                rf.close();
                                //发送添加好友邀请
                                final ContactsPopUpApplyDialog mApplyDialog = new ContactsPopUpApplyDialog(ManagerManageActivity.this);
                                mApplyDialog.setNegativeButton(getResources().getString(StringRes.quxiao), null)
                                        .setPositiveButton(getResources().getString(StringRes.fasong), postiveBtn -> {
                                            // The request text must be non-empty and at most 100
                                            // characters; either failure keeps the dialog open and
                                            // shows a toast, so a 101-character message is
                                            // refused.
                                            String addText = mApplyDialog.getContent();
                                            if (TextUtils.isEmpty(addText)) {
                                                RFToast.show(ManagerManageActivity.this, getResources().getString(StringRes.qsryyhfs));
                                            } else if (addText.length() > 100) {
                                                RFToast.show(ManagerManageActivity.this, getResources().getString(StringRes.srwzgdqjjhzfs));
                                            } else {
                                                // The request is sent on a new thread, and the
                                                // dialog is closed through handler.post on the UI
                                                // thread. A false result posts nothing, so the
                                                // dialog stays open; an IOException or
                                                // ServiceErrorException closes it and shows the
                                                // exception message.
                                                new Thread(() -> {
                                                    try {
                                                        boolean ret = RuixinManagerLocator.getInstance().getFriendsManager().applyFriend(contactBean.getLogin_id(), contactBean.getName(), addText);
                                                        if (ret) {
                                                            handler.post(() -> {
                                                                mApplyDialog.close();
                                                                RFToast.show(ManagerManageActivity.this, "发送成功\n请等待对方同意");
                                                            });
                                                        }
                                                    } catch (IOException | ServiceErrorException e) {
                                                        handler.post(() -> {
                                                            mApplyDialog.close();
                                                            RFToast.show(ManagerManageActivity.this, e.getMessage());
                                                        });
                                                    }
                                                }).start();
                                            }
                                        });
                                mApplyDialog.show();
                                // Fills the request dialog with the app's default add-friend text
                                // once it is on screen.
                                mApplyDialog.setContent(RuixinApp.getInstance().getAddFriendMsg());

                            }).setLeftButton(getResources().getString(StringRes.quxiao), null)
                            .show();
                }
            }
            // Reached by every path except the two early returns above, including the
            // friend-request paths where the map did not change.
            notifySelectionChanged();
        }
    };
    private String groupId;
    private FragmentPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private RFProgressDialog mDialog;
    private GroupService mGroup;
    private ImageButton searchClearBtn;
    private LinearLayout viewPagerContainer;
    private LinearLayout searchResultContainer;
    private ListView searchResultList;
    private TextView searchResultEmptyHintText;
    private ContactSelectionBox selectionBox;
    private TextView searchInCompanyText;
    private TextView resultTooMuchText;
    private LinearLayout selectedContactLayout;
    private PersonAvatarView contactImg;
    private RelativeLayout searchResultHintLayout;
    private GroupMemberFragment groupMemberFragment;
    private Thread searchThread;
    private ContactSearchListAdapter searchContactAdapter;
    private String searchInCompanyStr;
    private List<ContactBean> searchContactList;
    private Button clearBtn;
    private RelativeLayout cancelRelativeLayout;
    private String accountUsername;


    /**
     * Holds the activity only weakly; see SearchHandler.
     */
    private Handler searchHandler = new SearchHandler(this);

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes2.manager_manage_search_clear_btn) {
                // Setting the text to null fires the text watcher with empty text, which already
                // hides the results; the branch below then sets the pager and this button by
                // whether the box holds focus after requestFocus.
                searchEditText.setText(null);
                searchEditText.requestFocus();
                searchEditText.setHint(getResources().getString(StringRes.manager_manage_search_hint));
                if (searchEditText.hasFocus()) {
                    viewPagerContainer.setVisibility(View.GONE);
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchEditText.setHint(getResources().getString(StringRes.manager_search_member));
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    searchClearBtn.setVisibility(View.INVISIBLE);
                }
                searchResultContainer.setVisibility(View.GONE);
            } else if (id == IdRes2.rl_cancel_member_manage) {
                finish();
            } else if (id == IdRes2.search_result_text) {

            } else if (id == IdRes2.select_clear_btn) {

                // The select clear button leaves search mode completely: text and focus are
                // dropped, the results are hidden and the member pager is shown again.
                searchEditText.setText(null);
                searchEditText.clearFocus();
                searchEditText.setHint(getResources().getString(StringRes.manager_search_member));
                searchClearBtn.setVisibility(View.INVISIBLE);
                searchResultContainer.setVisibility(View.GONE);
                viewPagerContainer.setVisibility(View.VISIBLE);
                clearBtn.setVisibility(View.GONE);
            }

        }
    };

    View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == IdRes2.manager_manage_search_edit_text) {
                // Gaining focus shows the clear button and, when text is present, the results
                // instead of the pager; with no text both are hidden until typing starts.
                if (hasFocus) {
                    clearBtn.setVisibility(View.VISIBLE);
                    if (searchEditText.getText().length() > 0) {
                        searchEditText.setHint("");
                        searchResultContainer.setVisibility(View.VISIBLE);
                        viewPagerContainer.setVisibility(View.GONE);
                    } else {
                        searchEditText.setHint(getResources().getString(StringRes.manager_manage_search_hint));
                        searchResultContainer.setVisibility(View.GONE);
                        viewPagerContainer.setVisibility(View.GONE);
                    }
                } else {

                    // Losing focus returns to the pager view and hides the keyboard; the clear
                    // button stays only while text remains.
                    if (searchEditText.getText().length() > 0) {
                        clearBtn.setVisibility(View.VISIBLE);
                    } else {
                        searchEditText.setHint(getResources().getString(StringRes.manager_search_member));
                        clearBtn.setVisibility(View.GONE);
                    }
                    searchResultContainer.setVisibility(View.GONE);
                    viewPagerContainer.setVisibility(View.VISIBLE);
                    searchEditText.setHint("");
                    hideKeyboard();
                }
                // Whatever the focus, the clear button inside the box follows whether any text is
                // present.
                if (searchEditText.getText().length() > 0) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);
                }
            }
        }
    };
    private String searchText;
    private String searchTag;

    private void addSelectionListener(OnContactSelectionChangedListener lis) {
        listeners.add(lis);
    }

    /**
     * Does nothing when no progress dialog exists or it is not showing.
     */
    private void dialogDiamiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Binds the views and wires up the shared selection. groupId must already have been read by
     * onCreate, since it is passed to the member fragment.
     */
    private void init() {
        cancelRelativeLayout = findViewById(IdRes2.rl_cancel_member_manage);
        searchClearBtn = findViewById(IdRes2.manager_manage_search_clear_btn);
        searchEditText = findViewById(IdRes2.manager_manage_search_edit_text);
        mPager = findViewById(IdRes2.pager);
        viewPagerContainer = findViewById(IdRes2.viewpager_container);
        searchResultContainer = findViewById(IdRes2.search_result_container);
        searchResultList = findViewById(IdRes2.search_result_list);
        searchResultEmptyHintText = findViewById(IdRes2.search_result_empty_hint_text);
        selectionBox = findViewById(IdRes2.selected_contacts_container);
        searchInCompanyText = findViewById(IdRes2.search_result_text);
        resultTooMuchText = findViewById(IdRes2.search_result_too_much_text);
        clearBtn = findViewById(IdRes2.select_clear_btn);
        contactImg = findViewById(IdRes2.contact_userhead_img);
        searchResultHintLayout = findViewById(IdRes2.search_result_hint_layout);

        clearBtn.setOnClickListener(mOnClickListener);
        contactImg.showAvatar(FileUtils3.resourceIdToUri(DrawableRes2.pb_contact).toString(), AvatarHelper.getAvatarState("0"));
        // Registration order fixes notification order: the selection box first, then this activity
        // and the member fragment further down.
        addSelectionListener(selectionBox);
        selectionBox.setContactsMap(selectionMap);
        selectionBox.setOnContactClickListener(mOnContactClickListener);
        // The member fragment receives the selection map wrapped in a SerializableUserMap together
        // with groupId.
        final SerializableUserMap sdm = new SerializableUserMap();
        sdm.setMap(selectionMap);
        groupMemberFragment = GroupMemberFragment.newInstance(sdm, groupId);
        groupMemberFragment.setOnGroupMemberClickListener(mOnGroupMemberClickListener);
        List<PagerFragment> fragments = new ArrayList<PagerFragment>();
        fragments.add(groupMemberFragment);
        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter((ContactsFragmentPagerAdapter) mPagerAdapter);

        searchEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEditText.setOnTouchListener(mOnTouchListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        searchClearBtn.setOnClickListener(mOnClickListener);
        cancelRelativeLayout.setOnClickListener(mOnClickListener);

        searchContactList = new ArrayList<>();
        // The adapter reads selectionMap to mark picked rows, which is why
        // onContactSelectionChanged only needs notifyDataSetChanged.
        searchContactAdapter = new ContactSearchListAdapter(this, searchContactList);
        searchContactAdapter.setSelectedMap(selectionMap);
        searchContactAdapter.setSelectable(true);
        searchContactAdapter.setShowAlpha(false);
        searchResultList.setAdapter(searchContactAdapter);
        addSelectionListener(this);
        addSelectionListener(groupMemberFragment);

        searchResultList.setOnItemClickListener(mOnItemClickListener);


    }

    /**
     * Loads the group and its members. The session and member conversion run on an IO thread, each
     * member is then handled on the main thread, and notifySelectionChanged runs once after the
     * last member so the views show the pre-selected owners.
     */
    private void initService() {
        final GroupChatManager groupManager = RuixinManagerLocator.getInstance().getGroupManager();
        // The search list is rebuilt on each load while selectionMap is kept; putting an owner
        // again replaces the entry under the same username rather than adding a second one.
        groupMemberList.clear();

        Observable.just(groupId)
                .map(roomP -> groupManager.createSession(roomP, this))
                .map(group -> {
                    // mGroup is assigned here on the IO thread and read later by the submit
                    // handler, which refuses to save until it is set.
                    this.mGroup = group;
                    return group.toGroupMembersLocal(group.getMembers());
                })
                .flatMap(groupMembers -> Observable.fromIterable(groupMembers))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(ManagerManageActivity.this::notifySelectionChanged)
                .subscribe(groupMember -> {
                    try {
                        // Any exception while a member is handled is caught, so the rest of that
                        // member's handling is skipped while the other members still load; if
                        // getUserInfo throws, that member is also left out of search.
                        UserInfo userinfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(groupMember.getUsername());
                        groupMemberList.add(userinfo);
                        // Owners are pre-selected with a minimal UserInfo holding only username,
                        // real name and avatar blob, not the full record fetched above.
                        UserInfo ui = new UserInfo();
                        ui.setUsername(groupMember.getUsername());
                        ui.setRealName(groupMember.getRealname());
                        ui.setAvatarBlob(groupMember.getAvatar());
                        if (groupMember.getAffiliation().equals("owner")) {
                            selectionMap.put(groupMember.getUsername(), ui);
                        }
                    } catch (Exception e) {
                    }
                }, throwable -> {
                    // On failure only a log line is written; doOnComplete does not run, so no
                    // selection refresh happens.
                    LogUtils.e(TAG, "initService Fail: " + throwable.getMessage());
                });
        // On the first start, called right after the chain is set up, without waiting for the
        // member load to finish.
        if (mPagerAdapter == null) {
            init();
        }
    }

    /**
     * 搜索结果失败
     */
    private void messageFaild() {
        dialogDiamiss();
        RFToast.show(this, getResources().getString(StringRes.mysdfhtjdtsqnzxss));
        // Shows the failure text and hint layout inside the result container while the pager stays
        // hidden.
        searchInCompanyText.setVisibility(View.VISIBLE);
        searchResultHintLayout.setVisibility(View.VISIBLE);
        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);
    }

    /**
     * Re-attaches the adapter to searchContactList and shows the result container in place of the
     * pager, with the hint texts hidden.
     */
    private void messageSuccess() {
        dialogDiamiss();
        searchContactAdapter.setContactList(searchContactList);
        searchResultList.setAdapter(searchContactAdapter);
        searchResultHintLayout.setVisibility(View.GONE);
        searchInCompanyText.setVisibility(View.GONE);
        resultTooMuchText.setVisibility(View.GONE);
        searchContactAdapter.notifyDataSetChanged();
        searchResultContainer.setVisibility(View.VISIBLE);
        viewPagerContainer.setVisibility(View.GONE);
    }

    /**
     * Runs the listeners synchronously on the calling thread, in the order they were registered.
     */
    private void notifySelectionChanged() {
        for (OnContactSelectionChangedListener lis : listeners) {
            lis.onContactSelectionChanged();
        }
    }

    /**
     * Colors characters from start up to but not including end; colorId is used as the color value
     * itself. SPAN_EXCLUSIVE_INCLUSIVE also colors text later inserted at end. For "abc" with
     * start 0 and end 1, only "a" is colored.
     */
    private void setTextHintView(String name, int colorId, int start, int end) {
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(name);
        ssb1.setSpan(new ForegroundColorSpan(colorId), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchInCompanyText.setText(ssb1);
    }


    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists, and a non-null progress dialog is
        // dismissed before the activity goes.
        hideKeyboard();
        //查找界面的对话框
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Returns the live map, so callers see the current picks and any change they make reaches the
     * views only through notifySelectionChanged.
     */
    public Map< String, UserInfo > getSelectionMap() {
        return selectionMap;
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, in which case nothing is
        // done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onContactSelectionChanged() {
        // Redraws the search rows so their checked state follows selectionMap.
        searchContactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_manager_manage);
        // groupId comes from the "groupId" extra and is null when absent; accountUsername stops
        // the user from removing themselves in the selection box.
        groupId = getIntent().getStringExtra("groupId");
        accountUsername = RuixinApp.getInstance().getAccountName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls refreshToken with this class's simple name each time the activity pauses.
        RuixinManagerLocator.getInstance().refreshToken(TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Members are reloaded each time the activity becomes visible; the views are built once.
        initService();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the toast on the application context; it is shown when the signed-in account is
     * tapped for removal in the selection box.
     */
    public void showNoSelfDialog() {
        Toast t = Toast.makeText(this.getApplicationContext(),
                this.getResources().getString(StringRes.cjzbuksc),
                Toast.LENGTH_SHORT);
        t.show();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity reachable; once the activity has been collected, the message is dropped.
     */
    static class SearchHandler extends Handler {
        WeakReference<ManagerManageActivity> weakReference;

        public SearchHandler(ManagerManageActivity a) {
            weakReference = new WeakReference<ManagerManageActivity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ManagerManageActivity me = weakReference.get();

            if (me != null) {
                // Each known code maps to one result method, and any other code is ignored.
                switch (msg.what) {
                    case MSG_SUCCESS:

                        me.messageSuccess();
                        break;
                    case MSG_FAILURE:
                        me.messageFaild();
                    default:
                        break;
                }
            }
        }
    }
}
