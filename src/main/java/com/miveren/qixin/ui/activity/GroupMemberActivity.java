/*
 * Shows a group's settings screen: the member grid, owner names, group name, notification and pin
 * switches, and actions to rename, view the QR code or files, manage admins, or quit. The group
 * session is created in onStart by initService, which fills the grid from the member JSON stored
 * with the group. onResume then registers for group notifications and calls refreshMemberList,
 * which loads the live member list, appends an add-member tile and sorts it. UPDATE notifications
 * reach the main thread through the handler and trigger another refresh. Both loading paths write
 * the shared memberList, isOwner and groupName, which the click listener reads later.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.Notifier;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.module.model.RecentMsgTopBean;
import com.miveren.qixin.module.model.RuixinTypes;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.adapter.GroupMemberGridAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.NoScrollGridView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组聊天成员展示
 */
public class GroupMemberActivity extends BaseFingerprintActivity implements Notifier<RuixinTypes.GroupNotify, RuixinBaseMessage> {

    /**
     * Log tag used by the error handler in refreshMemberList.
     */
    private static final String TAG = "GroupMemberActivity";
    /**
     * Handler message codes posted by onNotify; handleMessage acts only on UPDATE, and KICK falls
     * to the default branch.
     */
    private static final int UPDATE = 1;
    private static final int KICK = 2;
    private NoScrollGridView mGridView;
    TextView menberSize;
    private RelativeLayout groupNameLayout, backRelativeLayout, groupQrCodeLayout, groupInfoFilesLayout, groupManagerLayout, groupSaveLayout;
    private TextView exitGroupTextView, managerNameText, groupNameText;
    /**
     * Group id read from the "entryId" extra in initView; it is passed to the session,
     * notification and pin calls, and to every screen opened from here.
     */
    String entryId;
    private String displayName;
    String groupName;
    private CheckBox checkBox, groupInfoSaveCheckBox, topCheckBox;
    /**
     * The same list instance is handed to the adapter in onCreate and refilled in place by both
     * loading paths, so clear/addAll on it changes what the grid holds.
     */
    private List<GroupMember> memberList;
    private Context mContext;
    private ImageView groupNameArrow, managerIconImage;
    private GroupMemberGridAdapter mAdapter;

    GroupService groupChat;
    RFProgressDialog miverenProgressDialog;
    /**
     * Set only when a member whose affiliation is "owner" has the signed-in account name; it is
     * reset to false at the start of every load and decides whether tapping the name opens the
     * rename screen.
     */
    boolean isOwner = false;
    /**
     * Compared with GroupListActivity's simple name in backToPreviousActivity; onCreate replaces a
     * missing extra with an empty string so the equals check cannot meet null.
     */
    private String originPage;//源页面名称
    /**
     * Filled from GroupInfo.getCreator() in initService.
     */
    private String groupCreator;//群主
    private RecentMessageCache recentMsgTopManager;

    /**
     * Runs before onResume, so initService has assigned groupChat by the time onResume registers
     * the listener and refreshes; it runs again on every return from the stopped state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initService();
    }

    /**
     * Handles taps on grid cells: a real member opens a chat or a non-friend profile after a
     * contact lookup, and a null item opens member management.
     */
    class MyOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter may return null for a cell; that null selects the member-management
            // branch below.
            GroupMember mem = (GroupMember) parent.getAdapter().getItem(position);
            // A loading dialog is shown on every tap; each branch later posts its dismissal to the
            // handler.
            final RFProgressDialog progressDialogWhite = new RFProgressDialog(GroupMemberActivity.this);
            progressDialogWhite.setMessage(getResources().getString(R.string.global_loading));
            progressDialogWhite.show();
            if (mem != null) {//如果有值，判断是否是好友
                // Asks the contact manager whether the tapped user is a contact; the callbacks use
                // handler.post for all UI work.
                RuixinManagerLocator.getInstance().getContactManager().getContactAsync(mem.getUsername(), new ResultCallback<ContactBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        handler.post(() -> {
                            if (progressDialogWhite != null || progressDialogWhite.isShowing()) {
                                progressDialogWhite.dismiss();
                            }
                        });
                        handler.post(() -> {
                            RFToast.show(GroupMemberActivity.this, errorMsg);
                        });
                    }

                    @Override
                    public void onResult(ContactBean response) {
                        if (response != null) {
                            // Friends and super users go straight to a one-to-one chat, passing
                            // the member's username and real name.
                            if (response.isFriend() || response.isSuper()) {//是好友
                                handler.post(() -> {
                                    // Tapping your own cell shows a toast instead of opening a
                                    // chat with yourself.
                                    if (RuixinManagerLocator.getInstance().getAccountInterface().userId().equals(mem.getUsername())) {
                                        showNoSelfDialog();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(GroupMemberActivity.this, RuiXinCommonChatActivity.class);
                                        intent.putExtra("username", mem.getUsername());//对方账号
                                        intent.putExtra("displayName", mem.getRealname());
                                        startActivity(intent);
                                    }
                                });
                            } else {//not friend
                                // Other users open the non-friend profile page through ARouter,
                                // carrying the contact fields as extras; the two boolean flags and
                                // juName are sent as strings.
                                handler.post(() -> {
                                    com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                            .build(RoutePaths.getNonFriendUserInfoPath())
                                            .withInt("friend_permit", response.getFriend_permit())
                                            .withString("name", response.getName())
                                            .withString("email", response.getEmail())
                                            .withString("orgname", response.getOrgname())
                                            .withString("login_id", response.getLogin_id())
                                            .withString("company", response.getCompany())
                                            .withString("office_phone", response.getOffice_phone())
                                            .withString("mobile_phone", response.getMobile_phone())
                                            .withString("IsSuper", String.valueOf(response.isSuper()))
                                            .withString("IsFriend", String.valueOf(response.isFriend()))
                                            .withString("juName",String.valueOf(response.getJuName()))
                                            .navigation();
                                });
                            }
                        }
                        // Posted after the branch's own post, so the dialog closes after the
                        // navigation work queued above; a null response skips navigation and only
                        // closes the dialog.
                        handler.post(() -> {
                            if (progressDialogWhite != null || progressDialogWhite.isShowing()) {
                                progressDialogWhite.dismiss();
                            }
                        });
                    }
                });
            } else {
                // Here the adapter gave no member, so this opens member management for this group.
                handler.post(() -> {
                    if (progressDialogWhite != null || progressDialogWhite.isShowing()) {
                        progressDialogWhite.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setClass(GroupMemberActivity.this, MemberManageActivity.class);
                    intent.putExtra("entryId", entryId);
                    startActivity(intent);
                });
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper and its messages and posted runnables run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // UPDATE reloads the member list; every other code, KICK included, is ignored.
            switch (msg.what) {
                case UPDATE:
                    refreshMemberList();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters: initView reads the intent extras and the views must exist before the adapter
     * is attached, and memberList must be created before the adapter receives it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        mContext = this;
        memberList = new ArrayList<>();
        initView();
        this.recentMsgTopManager = RecentMessageCache.getInstance(this);
        // The adapter is given memberList itself, which later loads refill and pass back through
        // setContactList.
        mAdapter = new GroupMemberGridAdapter(this, memberList);
        mGridView.setAdapter(mAdapter);
        CacheActivity.addActivity(this);
        // "groupOrigin" names the screen that opened this one and decides where
        // backToPreviousActivity returns.
        originPage = getIntent().getStringExtra("groupOrigin");
        //防止调用前台回传空值,空指针
        if (null == originPage){
            originPage = "";
        }
    }

    /**
     * Removing pending messages and callbacks stops queued UPDATE refreshes and posted UI work
     * from touching views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        miverenProgressDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still hands the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the extras, binds all views, prepares the quit-progress dialog, wires the switches and
     * click listeners, and restores the pin state of the recent conversation.
     */
    private void initView() {
        Intent intent = getIntent();
        entryId = intent.getStringExtra("entryId");
        displayName = intent.getStringExtra("displayName");
        menberSize = findViewById(R.id.group_members_list_size);
        mGridView = findViewById(R.id.group_members_list);
        exitGroupTextView = findViewById(R.id.group_info_exit_btn);
        groupNameLayout = findViewById(R.id.group_info_name_layout);
        groupSaveLayout = findViewById(R.id.group_info_save_layout);
        groupNameText = findViewById(R.id.group_name_text);
        groupNameArrow = findViewById(R.id.group_name_arrow);
        backRelativeLayout = findViewById(R.id.rl_back_group_info);
        checkBox = findViewById(R.id.checkbox_message);
        groupInfoSaveCheckBox = findViewById(R.id.group_info_save_check_box);
        groupQrCodeLayout = findViewById(R.id.group_info_qrcode_layout);
        groupInfoFilesLayout = findViewById(R.id.group_info_files_layout);
        groupManagerLayout = findViewById(R.id.group_info_manager_layout);
        managerNameText = findViewById(R.id.manager_name_text);
        managerIconImage = findViewById(R.id.manager_icon_image);
        topCheckBox = findViewById(R.id.chat_member_top_cb);
        // Shared with QuitGroupCallback, which dismisses it when the quit request returns.
        miverenProgressDialog = new RFProgressDialog(this);
        miverenProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        miverenProgressDialog.setIndeterminate(false);
        miverenProgressDialog.setCancelable(true);
        miverenProgressDialog.setCanceledOnTouchOutside(false);
        miverenProgressDialog.setMessage(getResources().getString(R.string.jiazaizhong));

        // Must run after checkBox and topCheckBox are bound, since it attaches their listeners.
        initNotification();

        backRelativeLayout.setOnClickListener(clickListener);
        groupNameLayout.setOnClickListener(clickListener);
        groupSaveLayout.setOnClickListener(clickListener);
        exitGroupTextView.setOnClickListener(clickListener);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        groupQrCodeLayout.setOnClickListener(clickListener);
        groupInfoFilesLayout.setOnClickListener(clickListener);
        groupManagerLayout.setOnClickListener(clickListener);
        // initNotification has already attached the top-checkbox listener. Checking the box here
        // therefore also calls setTop, but only when topState is 1, because
        // setChecked(false) on an unchecked box changes nothing.
        RecentMessage recentMessage = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessage(RuixinManagerLocator.getInstance().getAccountInterface().userId(), entryId);
        // No recent-message record for this group leaves the pin switch unchanged.
        if (null != recentMessage){
            topCheckBox.setChecked(recentMessage.getTopState() == 1);
        }
    }


    /**
     * 讨论组成员点击事件
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new MyOnItemClick();

    /**
     * 点击事件监听者
     */
    View.OnClickListener clickListener = new GroupInfoClickListener(this);

    /**
     * Loads the remote notification state and attaches both switch listeners.
     */
    private void initNotification() {
        // The result arrives later on the main thread, after the listener below is attached, so a
        // remote value that differs from the box's state fires the listener and writes it back
        // locally and remotely; errors are ignored and the box keeps its state.
        NotificationManager.getInstance(this).updateEntityNotifyRemote(2, entryId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((isOpened) -> checkBox.setChecked(isOpened), (error) -> {
                });
        // Each toggle stores the setting locally and sends it to the server.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotificationManager.getInstance(GroupMemberActivity.this).saveNotifyEnabled(entryId, NotificationManager.NotifyType.ENTITY, isChecked);
            NotificationManager.getInstance(GroupMemberActivity.this)
                    .setEntityNotifyRemote(2, entryId, NotificationManager.NotifyType.ENTITY, checkBox.isChecked());
        });
        // Every change of the pin switch, user tap or setChecked call, goes through this listener.
        topCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // The bean carries only displayName and entryId. Checking pins the conversation with
            // setTop(1, ...), and unchecking goes through cancelTop.
            RecentMsgTopBean mRecentMsgTopBean = new RecentMsgTopBean();
            mRecentMsgTopBean.setDisplayName(displayName);
            mRecentMsgTopBean.setEntryId(entryId);
            if (b) {
                RecentMessageCache.getInstance(mContext).setTop(1, mRecentMsgTopBean);
            } else {
                RecentMessageCache.getInstance(mContext).cancelTop(mRecentMsgTopBean);
            }
        });
    }

    /**
     * Long toast shown when you tap your own member cell.
     */
    public void showNoSelfDialog() {
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nbnhzjlt), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Registers for group notifications on each resume and reloads members, so a group renamed or
     * changed elsewhere shows updated values on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (groupChat != null) {
            groupChat.addNotifyListener(this);
        }
        refreshMemberList();
    }

    /**
     * Closes the session while the screen is not in the foreground; onResume adds the listener
     * again.
     */
    @Override
    protected void onPause() {
        if (groupChat != null)
            groupChat.close();
        super.onPause();
    }

    /**
     * Calls dissolveGroup on the session when the screen stops; onStart creates a new session on
     * return.
     */
    @Override
    protected void onStop() {
        if (groupChat != null) {
            groupChat.dissolveGroup();
        }
        super.onStop();
    }

    /**
     * Called after a successful quit to leave the group and its chat screen.
     */
    final void backToPreviousActivity() {
        // In party builds, a screen opened from the group list reopens that list with its title,
        // then this screen and the group chat are finished through CacheActivity.
        if (GlobalConfig.isPartyBuild) {
            if (GroupListActivity.class.getSimpleName().equals(originPage)) {
                Intent intent = new Intent();
                intent.setClass(this, GroupListActivity.class);
                intent.putExtra("title", getResources().getString(R.string.createdGroups));
                startActivity(intent);
            }
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            CacheActivity.finishSingleActivityByClass(GroupMemberActivity.class);
            CacheActivity.finishSingleActivityByClass(RuiXinGroupChatActivity.class);
        } else {
            // Other builds route to the main page and finish this screen once navigation arrives.
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build(RoutePaths.getMainPath())
                    .navigation(this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Back only finishes this screen, unlike backToPreviousActivity.
     */
    final void goBack() {
        finish();
    }


    /**
     * Loads group info and the live member list, builds the grid order, and updates the owner,
     * name and grid views on the main thread.
     */
    @SuppressLint("CheckResult")
    private void refreshMemberList() {
        // The callback emits only on success; onError is empty, so a failed load emits nothing and
        // the screen keeps its current state. The map step runs on whichever thread delivers the
        // result.
        Observable.<GroupInfo>create(emitter ->
                groupChat.loadGroupInfo(new ResultCallback<GroupInfo>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onResult(GroupInfo response) {
                        emitter.onNext(response);
                    }
                })
        ).map((result) -> {
            // groupName is written here, off the main thread, and read later by the subscriber and
            // click listener.
            groupName = result.getGroup_name();
            List<IRuixinGroupApi.Member> members = groupChat.getMembers();
            // The add-member tile is appended only while there are fewer than 199 entries: 198
            // members become 199 cells, while 199 or more get no tile.
            if (members.size() < 199) { members.add(new IRuixinGroupApi.Member("add_group_member", "add_group_member")); }
            // First sort by id; the next sort is stable, so members with equal roles stay in id
            // order.
            Collections.sort(members, (lhs, rhs) -> lhs.getId().compareTo(rhs.getId()));
            //按照群成员角色排序
            Collections.sort(members, (lhs, rhs) -> {
                // Higher role values come first; for example roles 1, 3, 1 with ids b, c, a end as
                // c(3), a(1), b(1).
                if (lhs.getRole() > rhs.getRole()) { return -1; } else if (lhs.getRole() == rhs.getRole()) {
                    return 0;
                } else { return 1; }
            });
            // Converts the sorted API members into the GroupMember objects the adapter shows.
            return groupChat.toGroupMembers(members);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((members) -> {
                    // Owner-only controls are turned off first and turned back on only if the
                    // current account is found as an owner below.
                    groupManagerLayout.setEnabled(false);
                    managerIconImage.setVisibility(View.GONE);
                    isOwner = false;
                    memberList.clear();
                    memberList.addAll(members);
                    // Stops at the first owner entry that matches the signed-in account name.
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).getAffiliation().equals("owner") && memberList.get(i).getUsername().equals(RuixinApp.getInstance().getAccountName())) {
                            isOwner = true;
                            mAdapter.setOwner(isOwner);
                            groupManagerLayout.setEnabled(true);
                            managerIconImage.setVisibility(View.VISIBLE);
                            break;
                        }//如果群主为自己
                    }

                    // Every owner's real name is followed by a one-character separator, so owners
                    // A and B give "A", separator, "B", separator.
                    StringBuffer ownerBuffer = new StringBuffer();
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).getAffiliation().equals("owner")) {
                            ownerBuffer.append(memberList.get(i).getRealname()).append("\u3001");
                        }             //群主可能有多个
                    }
                    // Removes the trailing separator; with no owners the buffer stays empty and
                    // the label is cleared.
                    if (ownerBuffer.length() > 0) {
                        ownerBuffer.deleteCharAt(ownerBuffer.length() - 1);
                    }
                    managerNameText.setText(ownerBuffer);
                    // An empty group name falls back to the display name passed in the intent.
                    if (TextUtils.isEmpty(groupName)) {
                        groupNameText.setText(displayName);
                    } else {
                        groupNameText.setText(groupName);
                    }
                    if (isOwner) {
                        groupNameArrow.setVisibility(View.VISIBLE);
                        groupNameLayout.setClickable(true);
                    } else {
                        groupNameArrow.setVisibility(View.VISIBLE);
                        groupNameLayout.setClickable(true);
                    }
                    // Passes the refilled list back to the adapter so the grid redraws.
                    mAdapter.setContactList(memberList);
                }, (error) -> {
                    LogUtils.e(TAG, "refreshMemberList Fail: " + error.getMessage());
                });
    }

    /**
     * Writes the current member count into the given view.
     */
    public void memberListSize(TextView tv) {
        tv.setText(String.valueOf(memberList.size()));
    }

    /**
     * 获取群组会话，加载群信息并展示群成员
     */
    private void initService() {
        // Shows members converted from the user list JSON stored in GroupInfo, whereas
        // refreshMemberList takes them from groupChat.getMembers(). If createSession returns null,
        // nothing is loaded.
        groupChat = RuixinManagerLocator.getInstance().getGroupManager()
                .createSession(entryId, this);
        // A null session skips loading entirely, leaving the grid empty.
        if (groupChat != null) {
            groupChat.loadGroupInfo(new ResultCallback<GroupInfo>() {
                @Override
                public void onResult(GroupInfo response) {
                    String userListStr = response.getUserListJson();
                    // Members come from the JSON user list stored in GroupInfo, parsed with
                    // fastjson into Member objects.
                    List<IRuixinGroupApi.Member> userList = JSON.parseArray(userListStr, IRuixinGroupApi.Member.class);
                    List<GroupMember> myList = groupChat.toGroupMembersLocal(userList);
                    // Posted to the handler so the list and view updates run on the main thread.
                    handler.post(() -> {
                        groupManagerLayout.setEnabled(false);
                        managerIconImage.setVisibility(View.GONE);
                        isOwner = false;
                        // The list is cleared even when conversion gives null, so the grid then
                        // shows no members.
                        memberList.clear();
                        if (myList != null) {
                            memberList.addAll(myList);
                            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
                            // Height in pixels grows with the member count: 3 members give 3/4 =
                            // 0, so 3 × 65 = 195; 8 members give 8/4 = 2 > 0, so (8 + 1) × 65 =
                            // 585.
                            params.height = (memberList.size() / 4 > 0 ? memberList.size() + 1 : memberList.size()) * 65;
                            mGridView.setLayoutParams(params);
                            groupName = response.getGroup_name();
                            // groupName and groupCreator are set only when the member list is
                            // non-null.
                            groupCreator = response.getCreator();//获取群主
                            for (int i = 0; i < memberList.size(); i++) {
                                if (memberList.get(i).getAffiliation().equals("owner") && memberList.get(i).getUsername().equals(RuixinApp.getInstance().getAccountName())) {
                                    isOwner = true;
                                    mAdapter.setOwner(isOwner);
                                    groupManagerLayout.setEnabled(true);
                                    managerIconImage.setVisibility(View.VISIBLE);
                                    break;
                                }//如果群主为自己
                            }

                            StringBuffer ownerBuffer = new StringBuffer();
                            for (int i = 0; i < memberList.size(); i++) {
                                if (memberList.get(i).getAffiliation().equals("owner")) {
                                    ownerBuffer.append(memberList.get(i).getRealname()).append("\u3001");
                                }             //群主可能有多个
                            }
                            // Unlike refreshMemberList, the owner label is changed only when at
                            // least one owner was found, so otherwise it keeps its earlier text.
                            if (ownerBuffer.length() > 0) {
                                ownerBuffer.deleteCharAt(ownerBuffer.length() - 1);
                                managerNameText.setText(ownerBuffer);
                            }
                        }
                        if (TextUtils.isEmpty(groupName)) {
                            groupNameText.setText(displayName);
                        } else {
                            groupNameText.setText(groupName);
                        }
                        if (isOwner) {
                            groupNameArrow.setVisibility(View.VISIBLE);
                            groupNameLayout.setClickable(true);
                        } else {
                            // The quit button is made visible only for non-owners on this path;
                            // for owners its visibility is left as is.
                            exitGroupTextView.setVisibility(View.VISIBLE);
                            groupNameArrow.setVisibility(View.VISIBLE);
                            groupNameLayout.setClickable(true);
                        }
                        // Passes the list back to the adapter so the grid shows the locally loaded
                        // members.
                        mAdapter.setContactList(memberList);
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * 群组通知处理
     */
    @Override
    public void onNotify(RuixinTypes.GroupNotify type, RuixinBaseMessage achieve) {
        // Notifications are only turned into handler messages here, so any work they trigger
        // happens on the main thread.
        if (type == RuixinTypes.GroupNotify.UPDATE) {
            handler.sendEmptyMessage(UPDATE);
        } else if (type == RuixinTypes.GroupNotify.KICK) {
            handler.sendEmptyMessage(KICK);
        }
    }

    /**
     * Static listener holding the activity; it reads isOwner, entryId, groupName, groupChat and
     * the progress dialog from it, so those must be set before the views are tapped.
     */
    static class GroupInfoClickListener implements View.OnClickListener {
        final GroupMemberActivity activity;

        GroupInfoClickListener(GroupMemberActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            // The view id is matched against the AppResources.IdRes2 ids for each clickable row.
            int id = v.getId();

            // The back row only finishes this screen.
            if (id == AppResources.IdRes2.rl_back_group_info) {
                this.activity.goBack();
            } else if (id == AppResources.IdRes2.group_info_exit_btn) {
                // Quitting asks for confirmation first; the cancel button has no handler, so it
                // only closes the dialog.
                RFDialog mDialog = new RFDialog(this.activity);
                mDialog.setContent(this.activity.getResources().getString(com.miveren.qixin.AppResources.StringRes.tuichutaolunzu))
                        .setLeftButton(this.activity.getResources().getString(com.miveren.qixin.AppResources.StringRes.queding), button -> {
                    // The confirm dialog closes before the progress dialog shows, so the two never
                    // overlap. QuitGroupCallback receives the exit result.
                    mDialog.close();
                    this.activity.miverenProgressDialog.show();
                    this.activity.groupChat.quitGroup(new QuitGroupCallback(this));
                }).setRightButton(this.activity.getResources().getString(com.miveren.qixin.AppResources.StringRes.quxiao), null)
                        .show();
            } else if (id == AppResources.IdRes2.group_info_name_layout) {
                // Non-owners get a single-button dialog; its button only closes it.
                if (this.activity.isOwner) {
                    Intent intent = new Intent();
                    intent.setClass(this.activity, ChangeGroupNameActivity.class);
                    intent.putExtra("entryId", this.activity.entryId);
                    intent.putExtra("groupName", this.activity.groupName);
                    this.activity.startActivity(intent);
                } else {
                    // The dialog is passed to CloseDialogClickListener so its button can close it.
                    RFSingleButtonDialog dialog = new RFSingleButtonDialog(this.activity);
                    dialog.setContent(this.activity.getResources().getString(com.miveren.qixin.AppResources.StringRes.group_not_authority))
                            .setNegativeButton(this.activity.getResources().getString(com.miveren.qixin.AppResources.StringRes.queding),
                                    new CloseDialogClickListener(this, dialog))
                            .show();
                }
            } else if (id == AppResources.IdRes2.group_info_qrcode_layout) {
                // The QR code and file screens both receive the group id and the current group
                // name, which may still be null if no load has finished.
                Intent qrIntent = new Intent();
                qrIntent.putExtra("groupId", this.activity.entryId);
                qrIntent.putExtra("groupName", this.activity.groupName);
                qrIntent.setClass(this.activity, GroupQrCodeActivity.class);
                this.activity.startActivity(qrIntent);
            } else if (id == AppResources.IdRes2.group_info_files_layout) {
                Intent intentToGroupFiles = new Intent();
                intentToGroupFiles.putExtra("groupId", this.activity.entryId);
                intentToGroupFiles.putExtra("groupName", this.activity.groupName);
                intentToGroupFiles.setClass(this.activity, GroupFilesActivity.class);
                this.activity.startActivity(intentToGroupFiles);
            } else if (id == AppResources.IdRes2.group_info_manager_layout) {
                Intent intentToManager = new Intent();
                intentToManager.putExtra("groupId", this.activity.entryId);
                intentToManager.setClass(this.activity, ManagerManageActivity.class);
                this.activity.startActivity(intentToManager);
            }
        }
    }

    /**
     * Receives the quit result, hides the progress dialog on the UI thread, and on success leaves
     * the group's screens.
     */
    static class QuitGroupCallback implements ResultCallback<RuixinResponse> {
        final GroupInfoClickListener parent;

        QuitGroupCallback(GroupInfoClickListener listener) {
            this.parent = listener;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // On failure the progress dialog closes and the error message is shown; the user stays
            // on this screen.
            this.parent.activity.runOnUiThread(() -> {
                if (this.parent.activity.miverenProgressDialog != null) {
                    this.parent.activity.miverenProgressDialog.dismiss();
                }

                RFToast.show(this.parent.activity, errorMsg);
            });
        }

        @Override
        public void onResult(RuixinResponse response) {
            // Runs on the UI thread because the callback may come from another thread and it shows
            // toasts and starts activities.
            this.parent.activity.runOnUiThread(() -> {
                if (this.parent.activity.miverenProgressDialog != null) {
                    this.parent.activity.miverenProgressDialog.dismiss();
                }

                // A null response only closes the progress dialog, with no message.
                if (response != null) {
                    String success = response.getSuccess();
                    // Only the exact string "true" counts as success; any other value, null
                    // included, shows the response's error message.
                    boolean isSuccess = "true".equals(success) ? true : false;
                    if (isSuccess) {
                        Toast.makeText(this.parent.activity.getApplicationContext(),
                                this.parent.activity.getResources().getString(R.string.nytctlz),
                                Toast.LENGTH_SHORT).show();
                        this.parent.activity.backToPreviousActivity();
                    } else {
                        RFToast.show(this.parent.activity, response.getErrMsg());
                    }
                }

            });
        }
    }

    /**
     * Closes the dialog it was built with.
     */
    static class CloseDialogClickListener implements android.view.View.OnClickListener {
        final GroupInfoClickListener parent;
        final RFSingleButtonDialog dialog;

        CloseDialogClickListener(GroupInfoClickListener listener, RFSingleButtonDialog dialog) {
            this.parent = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.close();
        }
    }

    /**
     * Bridges a GroupInfo callback into an RxJava emitter: a result becomes onNext, and an error
     * becomes onError wrapping the error text in a Throwable.
     */
    static class GroupInfoEmitterCallback implements ResultCallback<GroupInfo> {
        final GroupMemberActivity activity;
        final ObservableEmitter emitter;

        GroupInfoEmitterCallback(GroupMemberActivity activity, ObservableEmitter emitter) {
            this.activity = activity;
            this.emitter = emitter;
        }

        @Override
        public void onError(int errCode, String errMsg) {
            this.emitter.onError(new Throwable(errMsg));
        }

        @Override
        public void onResult(GroupInfo result) {
            this.emitter.onNext(result);
        }
    }

    /**
     * Runnable that writes the given list's size into the member-count label.
     */
    static class ShowMemberCountTask implements Runnable {
        final GroupMemberActivity activity;
        final List members;

        ShowMemberCountTask(GroupMemberActivity activity, List list) {
            this.activity = activity;
            this.members = list;
        }

        @Override
        public void run() {
            // The count is followed by the suffix "人", so 5 members show "5人".
            this.activity.menberSize.setText(this.members.size() + "人");
        }
    }
}
