/*
 * Base activity for the main screen that ties shared managers, broadcast receivers, event-bus
 * registration and a Huawei mobile services client to the activity lifecycle. onCreate sets the
 * layout from getLayoutId, fetches managers from RuixinManagerLocator and then hands off to the
 * subclass's init. onStart re-reads the login state and, when logged in, subscribes to
 * RecentMessage database events, which onStop removes; onResume and onStop likewise pair EventBus
 * register and unregister. initBrodcast has to run before onDestroy, because onDestroy unregisters
 * chatInfoReceiver without checking it. updateHMS builds and connects the Huawei client and walks
 * the user through errors the user can resolve.
 */
package com.miveren.qixin.ui.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.module.manager.contact.FriendManager;
import com.miveren.qixin.module.manager.BadgeUpdater;
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.utils.NetStatusUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongCallService;

public abstract class BaseMainActivity extends BaseChatActivity {

    protected static String TAG = "BaseChatActivity";

    protected Boolean isLogined; //是否登录
    protected ContactManager contactManager;
    protected RXCommandManager menuManager;
    protected ConnectivityManager mConnectivityManager;
    protected ChatInfoReceiver chatInfoReceiver;
    protected BroadcastReceiver myNetReceiver = null; //网络状态、变化广播
    protected StatisticReporter mStatisticReportManager;
    protected FriendManager friendsManager;
    protected BadgeUpdater unreadNumberManager;
    protected RecentMessageManager recentMsgManager;
    protected HuaweiApiClient huaweiApiClient; //华为移动服务Client
    /**
     * Stops a second error resolution from starting while one is pending; only the update-failure
     * callback in updateHMS clears it.
     */
    protected boolean mResolvingError = false; //是否正在处理华为移动服务错误
    protected static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Static, so it is shared by every instance; onResume reads it and then always resets it to
     * false.
     */
    public static boolean MISACTIVE = false;
    protected boolean isHuaweiPush = false;
    /**
     * Set to true once the Huawei client connects while READ_PHONE_STATE is not granted.
     */
    protected boolean isHuaweiPermission = false;

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Maps the TYPE extra to a system sub-application id and, if that app is registered, notifies
     * it with change code 3. TYPE 1 targets the group chat list; TYPE 2 first notifies the public
     * account named by the ID extra and then the pub-sub list. Any other TYPE, including the -1
     * default, selects neither.
     */
    public class ChatInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("TYPE", -1);
            String appId = "";
            if (type == 1) {
                appId = "system:GroupChatList";
            } else if (type == 2) {// 公众号
                String id = intent.getStringExtra("ID");
                if (SubApplicationManager.getInstance().isAppRegisted(id, BaseMainActivity.this.context)) {
                    // A null ID falls back to the empty string for the sub-application lookup.
                    SubApplicationManager.getInstance().notifyDataChanged(SubApplicationManager.getInstance().getISubApplication(id != null ? id : ""), 3);
                }
                appId = "system:PubSubChatList";
            }
            if (SubApplicationManager.getInstance().isAppRegisted(appId, BaseMainActivity.this)) {
                SubApplicationManager.getInstance().notifyDataChanged(SubApplicationManager.getInstance().getISubApplication(appId), 3);
            }
        }
    }

    /**
     *
     * 获取用户信息
     */
    private void getUserMessage() {
        ContactManager contactManager = RuixinManagerLocator.getInstance().getContactManager();
        // Loads the current user's contact asynchronously and stores a greeting built from a
        // string resource plus company and name as the app-wide add-friend message. Errors are
        // ignored, so the message stays empty and the next onStart asks again.
        contactManager.getContactAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), new ResultCallback<ContactBean>() {
            @Override
            public void onResult(ContactBean contactBean) {
                String userMsg = getResources().getString(R.string.woshi) + contactBean.getCompany() + contactBean.getName() ;
                RuixinApp.getInstance().setAddFriendMsg(userMsg);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 网络监听
     */
    private BroadcastReceiver myNetReceiver() {
        // Acts only when the active network is connected: mobile data sets network type 1
        // directly, and any other type goes to checkNetwork. With no active network, nothing is
        // updated.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    LogUtils.info(TAG,"收到网络变化广播");
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();

                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  //蜂窝数据
                            NetStatusUtils.getInstance(getApplicationContext()).setNetworkType(1);
                            LogUtils.warn(TAG,"网络为外网-移动网络");
                        } else {  // 其他网络
                            NetStatusUtils.getInstance(getApplicationContext()).checkNetwork();
                        }
                    }
                }
            }
        };
    }

    /**
     * 注册网络状态监听
     */
    private void registerNetworkStateReceiver() {
        // The null check keeps registration from happening twice. On failure the field goes back
        // to null so a later call can retry.
        if (myNetReceiver == null) {
            try {
                myNetReceiver = myNetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(myNetReceiver, filter);
            } catch (Exception ex) {
                Log.e(TAG, "增加网络状态监听失败", ex);
                myNetReceiver = null;
            }
        }
    }

    /**
     * 取消网络状态监听
     */
    private void unRegisterNetworkStateReceiver() {
        if (myNetReceiver != null) {
            try {
                unregisterReceiver(myNetReceiver);
                // The field is cleared on both paths so the next registration builds a fresh
                // receiver.
                myNetReceiver = null;
            } catch (Exception ex) {
                Log.e(TAG, "取消网络状态监听失败", ex);
                myNetReceiver = null;
            }
        }
    }

    /**
     * Registers the chat info receiver for the app's unread-count action and also starts network
     * monitoring.
     */
    public void initBrodcast() {
        chatInfoReceiver = new ChatInfoReceiver();
        IntentFilter filter = new IntentFilter("com.miveren.qixin.chatinfo.unreadcount.broadcast.receiver");
        registerReceiver(chatInfoReceiver, filter);

        // 按需开启网络变化广播
        registerNetworkStateReceiver();
    }

    /**
     * 初始化RX菜单操作
     */
    protected void initInteractiveMenuManager() {
        RXMenuHandler menuHandler = new RXMenuHandler(this, null, null, null);
        // The plugin is registered only after the manager wraps the handler.
        menuManager = new RXCommandManager(this, menuHandler);
        menuManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init so the subclass can look up views there.
        setContentView(getLayoutId());
        mStatisticReportManager = RuixinManagerLocator.getInstance().getStatisticManager();
        contactManager = RuixinManagerLocator.getInstance().getContactManager();
        friendsManager = RuixinManagerLocator.getInstance().getFriendsManager();
        unreadNumberManager = RuixinManagerLocator.getInstance().getUnreadNumberManager();
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(chatInfoReceiver);
        // 注销网络监听广播
        unRegisterNetworkStateReceiver();
    }

    @Override
    protected void onResume() {
        // When the static flag is set, the app-wide back-to-top flag is cleared before the flag
        // itself is reset below.
        if (MISACTIVE) {
            RuixinApp.getInstance().setIsAppBack2Top(false);
        }
        // The isRegistered guard is needed because onResume runs on every return to the
        // foreground, and registering twice would fail; onStop undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
        MISACTIVE = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Login is read again on each start, so a login that happens while the activity is stopped
        // takes effect on the next start.
        isLogined = RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn();
        RongCallService.onUiReady();
        if (isLogined) {
            DBEventBusManager.getInstance().registerObject(RecentMessage.class, this);

            mStatisticReportManager.recordSimpleEvent("LoginSuccess");

            //APP登录之后发起获取用户信息请求
            if (StringUtils.isEmpty(RuixinApp.getInstance().getAddFriendMsg()) && isLogined) {
                getUserMessage();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs whether or not onStart registered, since the registration depended on login state.
        DBEventBusManager.getInstance().unregisterObject(RecentMessage.class, this);
    }

    /**
     * 检查是否可更新HMS，及华为移动服务
     */
    protected void updateHMS() {
        // 配置HuaweiIdSignIn登录参数并初始化
        HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        HuaweiApiClient.Builder builder = new HuaweiApiClient.Builder(BaseMainActivity.this);
        builder.addApi(HuaweiId.SIGN_IN_API, signInOptions).addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // When the phone-state permission is missing, this only records the fact
                        // in isHuaweiPermission.
                        if (!permissionManage.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                            isHuaweiPermission = true;
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        LogUtils.info(TAG, "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiApiClient.isConnected());
                    }
                })
                .addOnConnectionFailedListener(result -> {
                            // Ignores further failures while a resolution prompt is already open.
                            if (mResolvingError) {
                                return;
                            }
                            // 错误码可由用户解决时，使用华为SDK默认实现引导用户更新华为移动服务
                            int errCode = result.getErrorCode();
                            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
                            if (availability.isUserResolvableError(errCode)) {
                                // Set before resolveError so failures that arrive during the
                                // prompt are skipped. Errors the user cannot resolve are dropped
                                // without any logging.
                                mResolvingError = true;
                                availability.resolveError(this, errCode,
                                        REQUEST_RESOLVE_ERROR,
                                        result1 -> {
                                            LogUtils.warn(TAG, "onUpdateFailed, ErrorCode: " + result1.getErrorCode());
                                            mResolvingError = false;
                                            LogUtils.info(TAG, "取消更新“华为移动服务”可能会引起推送通知异常，可到华为应用市场重新下载");
                                        });
                            }
                        }
                );
        // 使用addApi接口添加HuaweiID SDK
        huaweiApiClient = builder.build();
        // Connection results arrive asynchronously through the callbacks attached to the builder
        // above.
        huaweiApiClient.connect();
    }

}
