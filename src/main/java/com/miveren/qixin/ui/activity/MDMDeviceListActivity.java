/*
 * Shows the device list from MdmManager and lets the user bind or unbind devices from it. The list
 * is one List object shared with the adapter. Every bind or unbind answer either reloads it or,
 * after a switch the user confirmed, logs out and opens the login screen. A row's status picks the
 * action, and its flag, together with the two helper checks over the whole list, decides whether a
 * confirmation dialog comes first.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.RuixinAccountRepository;
import com.miveren.qixin.plugin.mdm.MdmCleanHandler;
import com.miveren.qixin.plugin.mdm.MdmLockHandler;
import com.miveren.qixin.plugin.security.mdm.DeviceInfo;
import com.miveren.qixin.plugin.security.mdm.DeviceListInfo;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.ui.adapter.MDMListAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class MDMDeviceListActivity extends BaseFingerprintActivity {

    private RelativeLayout backLayout;
    private RecyclerView mdmList;
    private MDMListAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, and set to null in onDestroy, which late callbacks check.
     */
    private List<DeviceInfo> datas = new ArrayList<>();
    private MdmManager mdmManager;
    private TextView deviceListHintTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_mdmdevice_list);
        initView();
        // Created after initView, so the first list answer finds the adapter and hint view already
        // set up.
        mdmManager = new MdmManager(context, new MdmLockHandler(context), new MdmCleanHandler(context));
        getDeviceList();
    }

    /**
     * The adapter holds this same list, so it is refilled in place with clear and addAll rather
     * than replaced. The refill and the view updates are posted to the UI thread, where the list
     * reads it. A null result leaves the list unchanged. Once the screen is destroyed (the list
     * and the manager are released), a late bind or unbind answer reloads nothing and a late list
     * answer is dropped.
     */
    private void getDeviceList() {
        if (mdmManager == null) {
            return;
        }
        mdmManager.getDeviceList(new ResultCallback<DeviceListInfo>() {
            @Override
            public void onResult(DeviceListInfo result) {
                if (null != result) {
                    // The hint puts the result's cursor value into the device_list_hint format
                    // string.
                    final String hint = String.format(getResources().getString(AppResources.StringRes.device_list_hint),
                            result.getCursor());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (datas == null) {
                                return;
                            }
                            datas.clear();
                            datas.addAll(result.getDevices());
                            deviceListHintTv.setText(hint);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }

            // Errors are ignored: the list and hint keep what they last showed.
            @Override
            public void onError(int code, String errMsg) {

            }
        });
    }

    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back_mdm);
        backLayout.setOnClickListener((view) -> {
            finish();
        });

        mdmList = findViewById(AppResources.IdRes2.mdm_list);
        deviceListHintTv = findViewById(AppResources.IdRes2.device_list_hint_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mdmList.setLayoutManager(layoutManager);
        mdmList.setHasFixedSize(true);
        mdmList.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new MDMListAdapter(datas);
        mdmList.setAdapter(mAdapter);
        mAdapter.setMDMAdapterListener(new MDMListAdapter.MDMEventListener() {
            @Override
            public void viewOnClick(DeviceInfo data, View view) {
                // A row with status 1 is unbound on tap and a row with status 2 is bound; any
                // other status does nothing.
                int operaionType = data.getStatus();
                if (operaionType == 1) {
                    // For a flag-1 row, unbinding asks first when some other row also has status
                    // 1. Confirming passes isExit true, so a successful unbind logs out. Example:
                    // with rows {flag 1, status 1} and {flag 0, status 1}, tapping the first finds
                    // one other row and shows the dialog.
                    if (data.getFlag() == 1) {
                        if (isBindOtherDevice()) {
                            RFDialog mDialog = new RFDialog(MDMDeviceListActivity.this);
                            mDialog.setContent(getResources().getString(AppResources.StringRes.device_unbind_device_content_string))
                                    .setLeftButton(getResources().getString(AppResources.StringRes.device_unbind_left_content_string),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mDialog.close();
                                                }
                                            })
                                    .setRightButton(getResources().getString(AppResources.StringRes.device_unbind_right_content_string),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mDialog.close();
                                                    unBindDevice("" + data.getId(), true);
                                                }
                                            }).show();
                        } else {
                            unBindDevice("" + data.getId());
                        }
                    } else {
                        unBindDevice("" + data.getId());
                    }
                } else if (operaionType == 2) {
                    // A flag-1 row is bound directly. Any other row is bound directly only while
                    // some flag-1 row has a status other than 2; otherwise the user must confirm,
                    // and a successful bind then logs out.
                    if (data.getFlag() == 1) {
                        bindDevice("" + data.getId());
                    } else {
                        if (currentDeviceIsBind()) {
                            bindDevice("" + data.getId());
                        } else {
                            RFDialog mDialog = new RFDialog(MDMDeviceListActivity.this);
                            mDialog.setContent(getResources().getString(AppResources.StringRes.device_bind_device_content_string))
                                    .setLeftButton(getResources().getString(AppResources.StringRes.device_bind_device_left_content_string),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mDialog.close();
                                                }
                                            })
                                    .setRightButton(getResources().getString(AppResources.StringRes.device_bind_device_right_content_string),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mDialog.close();
                                                    bindDevice("" + data.getId(), true);
                                                }
                                            }).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * 是否绑定了其他设备
     */
    private boolean isBindOtherDevice() {
        // Counts rows whose flag is not 1 and whose status is 1. Any such row gives true; an empty
        // list gives false.
        int size = 0;
        for (DeviceInfo deviceInfo : datas) {
            if (deviceInfo.getFlag() != 1 && deviceInfo.getStatus() == 1) {
                size++;
            }
        }
        return size > 0;
    }

    /**
     * 判断当前设备是否绑定
     */
    private boolean currentDeviceIsBind() {
        // True at the first row with flag 1 and a status other than 2. No flag-1 row, or only
        // flag-1 rows with status 2, gives false.
        for (DeviceInfo deviceInfo : datas) {
            if (deviceInfo.getFlag() == 1) {
                if (deviceInfo.getStatus() != 2) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing first also empties the list the adapter holds, because it is the same object.
        datas.clear();
        datas = null;
        mdmManager = null;
    }

    private void bindDevice(String deviceId) {
        bindDevice(deviceId, false);
    }


    /**
     * On success with isExit, the app logs out, opens login and skips the reload. In every other
     * case, including a failed answer or an error, a message is shown and the list is reloaded.
     */
    private void bindDevice(String deviceId, final boolean isExit) {

        mdmManager.bindDevice(deviceId, new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                boolean clearCacheSuccess = false;
                if (response.isSuccess()) {
                    ToastUtils.show(getResources().getString(AppResources.StringRes.bind_successfully_string));
                    if (isExit) {
                        logoutAppOperation();
                        loginActivity();
                        clearCacheSuccess = true;
                    }
                } else {
                    ToastUtils.show(response.getErrMsg());
                }

                if (!clearCacheSuccess) {
                    getDeviceList();
                }

            }

            @Override
            public void onError(int code, String errMsg) {
                ToastUtils.show(errMsg);
                getDeviceList();
            }
        });
    }


    private void unBindDevice(String deviceId) {
        unBindDevice(deviceId, false);
    }

    /**
     * Same flow as bindDevice, with the unbind call and the unbind message.
     */
    private void unBindDevice(String deviceId, final boolean isExit) {

        mdmManager.unbindDevice(deviceId, new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                boolean clearCacheSuccess = false;
                if (response.isSuccess()) {
                    ToastUtils.show(getResources().getString(AppResources.StringRes.unbind_successfully_string));
                    if (isExit) {
                        logoutAppOperation();
                        loginActivity();
                        clearCacheSuccess = true;
                    }
                } else {
                    ToastUtils.show(response.getErrMsg());
                }

                if (!clearCacheSuccess) {
                    getDeviceList();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                ToastUtils.show(errMsg);
                getDeviceList();
            }
        });
    }


    /**
     * Reads the user id once, before logout and clear, and reuses it afterwards to remove the
     * stored account. An empty id skips only the IT community logout, not the removal. Also stores
     * loginStatus "logout" in the default preferences and resets the unread badge to 0.
     */
    private void logoutAppOperation() {
        RuixinApp.getInstance().setAddFriendMsg("");

        String accountName = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        if (StringUtils.isNotEmpty(accountName)) {
            ITCommunityEngine.getInstance().onUserLogout(accountName);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("loginStatus", "logout").apply();

        RuixinManagerLocator.getInstance().getAccountManager().logout(true);
        RuixinApp.getInstance().clear();

        RuixinManagerLocator.getInstance().getUnreadNumberManager().updateBadgeCount(0);

        RuixinAccount account = new RuixinAccount();
        account.setLoginName(accountName);

        RuixinAccountRepository.getInstance(this).deleteAccount(account);
    }


    /**
     * NEW_TASK with CLEAR_TASK removes every activity of the task, this screen included, so only
     * the login screen is left. clearPassword 2 and loginStatus "logout" are passed on to it, and
     * the arrival callback does nothing.
     */
    private void loginActivity() {
        ARouter.getInstance()
                .build(RoutePaths.getLoginPath())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("isShared", false)
                .withInt("clearPassword", 2)
                .withString("loginStatus", "logout")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard mailResult) {

                    }
                });
    }
}
