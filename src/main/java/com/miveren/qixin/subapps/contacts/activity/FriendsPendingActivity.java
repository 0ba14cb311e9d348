/*
 * Lists the account's friend entries and keeps that list current while the screen is open. On
 * create it registers a request listener with the friend manager, shows a spinner and fetches the
 * friend list, then appends the result. When a friend request or an approved response arrives, the
 * listener looks up the sender's user info and puts a new entry at the top. Every change to the
 * list and every adapter refresh is posted to a handler made with the activity, so they run on
 * that thread in order. Tapping an entry opens the user's profile, and a long press offers to
 * delete the entry.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.group.apply.GroupApplicationListener;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.adapter.FriendsPendingAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsPendingActivity extends BaseFingerprintActivity {
    private FriendsPendingAdapter adapter;
    private RelativeLayout bacl;
    private ContactManager contactManager;
    private FriendManager friendsManager;
    private ListView listView;
    private RFProgressDialog mDialog;
    private String username;
    /**
     * Backing data for the adapter; the adapter is built around this same instance, so changing it
     * and calling notifyDataSetChanged is all a refresh needs.
     */
    private List<FriendBean> list=new ArrayList<>();
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, normally the
     * main thread; callbacks from managers use it before touching list or views.
     */
    private Handler handler = new Handler();
    private boolean isConnectionAvailable = false;
    private Handler mHandler = new Handler();

    /**
     * Requires initView to have run first, since it uses listView.
     */
    private void initData() {
        adapter = new FriendsPendingAdapter(this,list,contactManager);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setOnItemClickListener(onItemClickListener);

        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        // Back dismisses the spinner, but touching outside does not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.string.jiazaizhong));
        mDialog.show();

        // The fetch result and errors may arrive on another thread, so each branch posts its work
        // and dismisses the spinner inside the posted runnable.
        RuixinManagerLocator.getInstance().getFriendsManager().fetchFriends(new ResultCallback<List<FriendBean>>() {
            @Override
            public void onError(int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        RFToast.show(FriendsPendingActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                    }
                });
            }

            @Override
            public void onResult(final List<FriendBean> friendBeen) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appends and never clears, so any entries the listener inserted before
                        // the fetch returned stay at the top, with fetched entries after them.
                        list.addAll(friendBeen);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.id.rl_back) {
                FriendsPendingActivity.this.finish();
            }
        }
    };


    /**
     * Registered in onCreate before the fetch starts, so requests that arrive during loading are
     * still shown.
     */
    GroupApplicationListener friendsManagerListener = new GroupApplicationListener() {
        @Override
        public void onApplicationRequest(final String from, final String reason, final String id) {
            LogUtils.info("IFriendsManagerListener onApplicationRequest", from, reason, id);
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(from, false, new ResultCallback<UserInfo>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    LogUtils.error(errorInfo);
                }

                @Override
                public void onResult(UserInfo userInfo) {
                    // Built on the lookup's callback thread; only the finished bean is handed to
                    // the posted runnable.
                    final FriendBean bean = new FriendBean();
                    bean.setLogin_id(from);
                    bean.setReason(reason);
                    // If the lookup returns null, the entry keeps no name but is still added.
                    if (userInfo != null) {
                        bean.setName(userInfo.getRealName());
                    }
                    bean.setStatus("wait");
                    bean.setId(id);
                    // The check, the insert and the adapter refresh are posted to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Linear scan by login id to skip a sender already listed; for
                            // example, with [a, b] a request from b adds nothing, while one from c
                            // gives [c, a, b]. Each listed entry needs a non-null login id for
                            // equals to be called on it.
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
                        }
                    });
                }
            });
        }

        @Override
        public void onApplicationResponse(final boolean bApproved, final String from, final String reason, final String id) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(from, false, new ResultCallback<UserInfo>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    LogUtils.error(errorInfo);
                }

                @Override
                public void onResult(UserInfo userInfo) {
                    // User info is fetched even for rejections; a rejected response returns here
                    // and adds nothing.
                    if (!bApproved) {
                        return;
                    }
                    final FriendBean bean = new FriendBean();
                    bean.setLogin_id(from);
                    // As in the request path, with no user info the name stays unset.
                    if (userInfo != null) {
                        bean.setName(userInfo.getRealName());
                    }
                    bean.setReason(reason);
                    bean.setStatus("agree");
                    bean.setId(id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the request path, there is no duplicate check, so an approved
                            // sender can appear next to an existing "wait" entry for the same
                            // login id.
                            list.add(0, bean);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            });

        }
    };


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The position indexes list directly, since no headers are added to this ListView.
            FriendBean userInfo = list.get(position);
            if (userInfo != null) {
                Map<String, Object> otherInfoParams = new HashMap<>();
                // The entry's status is passed to the profile screen under "contactStatus".
                otherInfoParams.put("contactStatus", userInfo.getStatus());


                UserInfoPermissionDispatcher.startActivity(FriendsPendingActivity.this, userInfo.getLogin_id(), otherInfoParams);
            }
        }
    };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            // The dialog has a single item, so which is 0 only when that item is chosen.
            new AlertDialog.Builder(FriendsPendingActivity.this).setTitle(getResources().getString(AppResources.string.scgtxx)).setCancelable(true).setItems(
                    new String[]{
                            getResources().getString(AppResources.string.dianjishanchu)

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {

                                // Deletes by the entry's login id, read when the option is picked.
                                RuixinManagerLocator.getInstance().getFriendsManager().deleteFriend(list.get(position).getLogin_id(), new ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        RFToast.show(FriendsPendingActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                                    }

                                    @Override
                                    public void onResult(final Boolean aBoolean) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only a true result removes the entry; false shows
                                                // the same failure toast as onError.
                                                if (aBoolean) {
                                                    RFToast.show(FriendsPendingActivity.this, getResources().getString(AppResources.string.shanchuchenggong));
                                                    // Removes by the position captured at the long
                                                    // press.
                                                    list.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    RFToast.show(FriendsPendingActivity.this, getResources().getString(AppResources.string.qjcsjwl));
                                                }
                                            }
                                        });
                                    }
                                });

                            }

                        }
                    }).show().setCanceledOnTouchOutside(true);
            // Returning true consumes the long press, so the item click does not also fire.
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
        // The content view must be set before initView looks up views.
        setContentView(AppResources.layout.c_friendspending_activity);
        username = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        initView();
        this.contactManager = RuixinManagerLocator.getInstance().getContactManager();
        this.friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        // The listener is added before initData so no incoming request is missed while the list
        // loads.
        this.friendsManager.addListener(this.friendsManagerListener);
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate set the field; removing the
        // listener stops later callbacks from touching this finished activity.
        if (this.friendsManager != null) {
            this.friendsManager.removeListener(this.friendsManagerListener);
        }
    }


}
