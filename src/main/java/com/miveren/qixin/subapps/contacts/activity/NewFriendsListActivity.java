/*
 * Shows the account's friend requests and friends, and keeps the stored unread count in line with
 * the pending entries. On create it fetches the list behind a spinner; when the result arrives it
 * counts the pending entries, resets the unread count to that number and refreshes the adapter.
 * The request listener is added in onStart and removed in onDestroy. While it is added, incoming
 * requests and approved responses are looked up by sender and inserted at the top. Every list
 * change is posted to a handler made with the activity. Tapping an entry opens the profile along
 * with the apply reason, and the back button and back key both finish the screen.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.NewFriendsListAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.NumberUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsListActivity extends BaseFingerprintActivity {
    NewFriendsListAdapter adapter;
    private RelativeLayout bacl;
    private ContactManager contactManager;
    private FriendManager friendsManager;
    private ListView listView;
    private RFProgressDialog mDialog;
    private String username;
    /**
     * Shared with the adapter; it changes only inside runnables posted to handler.
     */
    List<FriendBean> list = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread.
     */
    Handler handler = new Handler();
    private boolean isConnectionAvailable = false;
    private Handler mHandler = new Handler();

    /**
     * Must run after initView (listView is used) and after friendsManager is set, because the
     * fetch result calls it.
     */
    private void initData() {
        adapter = new NewFriendsListAdapter(this, list);
        listView.setAdapter(adapter);

        if (GlobalConfig.isPartyBuild) {
        }
        listView.setOnItemClickListener(onItemClickListener);

        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.string.jiazaizhong));
        mDialog.show();

        RuixinManagerLocator.getInstance().getFriendsManager().fetchFriends(new ResultCallback<List<FriendBean>>() {
            @Override
            public void onError(int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        RFToast.show(NewFriendsListActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                    }
                });
            }

            @Override
            public void onResult(final List<FriendBean> friendBeen) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.addAll(friendBeen);
                        // Counts over the whole list, including entries the listener added before
                        // the fetch returned.
                        int unreadCount = friendsManager.countPendingFriends(list);
                        // Only when NumberUtils.isValid accepts the count is the stored count
                        // cleared and then saved again as this number.
                        if (NumberUtils.isValid(unreadCount)) {
                            friendsManager.clearUnreadCount();
                            RuixinManagerLocator.getInstance().getFriendsManager().saveUnreadCount(unreadCount);
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    View.OnClickListener clickListener = v -> {
        if (v.getId() == AppResources.id.rl_back) {
            NewFriendsListActivity.this.backLastPage();
        }
    };

    /**
     * Shared by the back button and the back key so both leave the screen the same way.
     */
    private void backLastPage(){
        this.finish();
    }


    /**
     * Added in onStart, so it starts getting events once the screen is visible, which may be
     * before the fetch completes.
     */
    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {
        @Override
        public void onApplicationRequest(final String from, final String reason, final String id) {
            LogUtils.info("IFriendsManagerListener onApplicationRequest", from, reason, id);
            // The lookup is started from a new thread, so this callback may run off the main
            // thread. The list insert and adapter refresh are posted.
            new Thread(() -> RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(from, false, new ResultCallback<UserInfo>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    LogUtils.error(errorInfo);
                }

                @Override
                public void onResult(UserInfo userInfo) {
                    FriendBean bean = new FriendBean();
                    bean.setLogin_id(from);
                    bean.setReason(reason);
                    if (userInfo != null) {
                        bean.setName(userInfo.getRealName());
                        // This path also stores the ju name; the response path sets only the real
                        // name.
                        bean.setJu_name(userInfo.getJuName());
                    }
                    bean.setStatus("wait");
                    bean.setId(id);
                    // Duplicate check by login id on the posted thread; for example, with [a] a
                    // second request from a is dropped, while one from b gives [b, a]. Listed
                    // entries need non-null login ids.
                    handler.post(() -> {
                        boolean ishave = false;
                        for (int i = 0; i < list.size(); i++) {
                            FriendBean temp = list.get(i);
                            if (temp.getLogin_id().equals(from)) {
                                ishave = true;
                                break;
                            }
                        }
                        if (!ishave) {
                            list.add(0, bean);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            })).start();

        }

        @Override
        public void onApplicationResponse(final boolean bApproved, final String from, final String reason, final String id) {
            // The lookup runs directly on the calling thread here, unlike the request path.
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(from, false, new ResultCallback<UserInfo>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    LogUtils.error(errorInfo);
                }

                @Override
                public void onResult(UserInfo userInfo) {
                    // A rejected response adds nothing, and the approved path sets the name only
                    // when userInfo was found.
                    if (!bApproved) {
                        return;
                    }
                    FriendBean bean = new FriendBean();
                    bean.setLogin_id(from);
                    if (userInfo != null) {
                        bean.setName(userInfo.getRealName());
                    }
                    bean.setReason(reason);
                    bean.setStatus("agree");
                    bean.setId(id);
                    // Inserted at the top with no duplicate check.
                    handler.post(() -> {
                        list.add(0, bean);
                        adapter.notifyDataSetChanged();
                    });
                }

            });

        }
    };


    AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        FriendBean userInfo = list.get(position);
        if (userInfo != null) {
            Map<String, Object> otherInfoParams = new HashMap<>();
            otherInfoParams.put("contactStatus", userInfo.getStatus());
            // The reason is always passed; showApplyReson is "show" only for a non-null, non-empty
            // reason, so "hi" gives "show" while null or "" gives an empty string.
            otherInfoParams.put("applyReson", userInfo.getReason());
            if (userInfo.getReason() != null && !StringUtils.isEmpty(userInfo.getReason())) {
                otherInfoParams.put("showApplyReson", "show");
            } else {
                otherInfoParams.put("showApplyReson", "");
            }
            UserInfoPermissionDispatcher.startActivity(NewFriendsListActivity.this, userInfo.getLogin_id(), otherInfoParams);
        }

    };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            new AlertDialog.Builder(NewFriendsListActivity.this).setTitle(getResources().getString(AppResources.string.scgtxx)).setCancelable(true).setItems(
                    new String[]{
                            getResources().getString(AppResources.string.dianjishanchu)

                    }, (dialog, which) -> {
                        if (which == 0) {

                            // Deletes by the entry's id, not its login id.
                            RuixinManagerLocator.getInstance().getFriendsManager().deleteFriend(list.get(position).getId(), new ResultCallback<Boolean>() {
                                @Override
                                public void onError(int i, String s) {
                                    RFToast.show(NewFriendsListActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                                }

                                @Override
                                public void onResult(final Boolean aBoolean) {
                                    handler.post(() -> {
                                        if (aBoolean) {
                                            RFToast.show(NewFriendsListActivity.this, getResources().getString(AppResources.string.shanchuchenggong));
                                            // Removes by the position captured when the dialog
                                            // opened, and only after a true result.
                                            list.remove(position);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            RFToast.show(NewFriendsListActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                                        }
                                    });
                                }
                            });

                        }

                    }).show().setCanceledOnTouchOutside(true);
            // Consumes the long press so the item click does not also fire.
            return true;
        }
    };

    private void initView() {

        bacl = findViewById(AppResources.id.rl_back);
        listView = findViewById(AppResources.id.listview);
        bacl.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(AppResources.layout.c_new_friends_list_activity);
        // Account name from the app instance.
        username = RuixinApp.getInstance().getAccountName();
        initView();
        this.contactManager = RuixinManagerLocator.getInstance().getContactManager();
        this.friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        // The managers are set before initData because its fetch callback uses friendsManager.
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before onCreate set the field; removing the listener
        // stops callbacks after the screen ends.
        if (this.friendsManager != null) {
            this.friendsManager.removeListener(this.friendsManagerListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so addListener can be called
        // more than once before the single removal in onDestroy.
        friendsManager.addListener(this.friendsManagerListener);
    }
}
