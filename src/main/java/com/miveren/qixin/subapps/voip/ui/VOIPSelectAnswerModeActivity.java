/*
 * Lets the user choose the answer number for each selected callee and then start a call through
 * the external calling app. onCreate reads usernames from the intent, fetches each profile
 * asynchronously into the users list shared with AnswerModeAdapter, and attaches the adapter. The
 * dial button reads the checked button of each row from the static rgs list and builds the callee
 * list. It then loads the call model off the main thread and passes it to
 * UCSubApplication.rxCalling. A receiver listens for the calling app's result broadcast and toasts
 * its error message.
 */
package com.miveren.qixin.subapps.voip.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.service.BootBroadcastReceiver;
import com.miveren.qixin.subapps.voip.UCSubApplication;
import com.miveren.qixin.subapps.voip.adapter.AnswerModeAdapter;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AppApplication;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VOIPSelectAnswerModeActivity extends BaseFingerprintActivity {
    private final String TAG = "voipselect";
    /**
     * Taken from the "usernames" extra; it must be present, because getUsers reads its length.
     */
    private CharSequence[] usernames;
    /**
     * Shared by reference with the adapter, which moves the current account to the front of it.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();
    private RFProgressDialog mDialog;
    private AnswerModeAdapter adapter;

    private ListView answermodeListView;
    private RelativeLayout rlBack;
    private RelativeLayout rlCancel;
    private SimpleDraweeView oneTouchDial;
    /**
     * Static so the adapter can add groups to it. It is filled in row-inflation order, read by
     * user index when dialing, and cleared in onDestroy.
     */
    public static List<RadioGroup> rgs = new ArrayList<>();
    private BootBroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_voip_selectanswermode);
        usernames = getIntent().getCharSequenceArrayExtra("usernames");
        getUsers();
        init();
    }

    // 根据jid请求获取用户信息
    private void getUsers() {

        for (int i = 0; i < usernames.length; i++) {
            // One async fetch per username. Results are appended in the order replies arrive, and
            // a failed fetch is only logged, so that user gets no row.
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync((String) usernames[i], false, new ResultCallback<UserInfo>() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtils.log(errorMsg);
                }

                @Override
                public void onResult(final UserInfo userInfo) {
                    // 显示在界面上
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            users.add(userInfo);
                            // Runs on the UI thread, which is where the adapter's list may be
                            // changed and redrawn.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

    }

    private void init() {
        answermodeListView = findViewById(AppResources.IdRes.voip_answermode_listview);
        rlBack = findViewById(AppResources.IdRes.voip_rl_back);
        rlCancel = findViewById(AppResources.IdRes.voip_cancel);
        oneTouchDial = findViewById(AppResources.IdRes.voip_one_touch_dial);
        // 监听uc的回调广播
        registerReceiver();
        // The spinner is dismissed at the end of init once the adapter is attached; dismiss() can
        // also close it when a broadcast arrives.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.StringRes.qingshaohou));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        rlBack.setOnClickListener(listener);
        rlCancel.setOnClickListener(listener);
        oneTouchDial.setOnClickListener(listener);
        adapter = new AnswerModeAdapter(this, users);
        answermodeListView.setAdapter(adapter);

        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void registerReceiver() {
        // Calls the parent's onReceive first, then shows the broadcast's broad_err_msg and closes
        // the progress dialog.
        receiver = new BootBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                int broadState = intent.getIntExtra("broad_state", 0);
                String broadType = intent.getStringExtra("broad_type");
                String broadErrMsg = intent.getStringExtra("broad_err_msg");
                RFToast.show(VOIPSelectAnswerModeActivity.this, broadErrMsg);
                dismiss();
            }
        };
        final IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.miveren.uc.broadcast.callbackreceiver");
        // Registered here and unregistered in onDestroy; the pairing must hold or
        // unregisterReceiver throws.
        registerReceiver(receiver, iFilter);
    }

    /**
     * Public so other screens can close the dialog; it relies on init having created mDialog.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.IdRes.voip_rl_back) {
                finish();

            } else if (id == AppResources.IdRes.voip_cancel) {// 取消，回到上上层Activity
                // Closes the activities matched by "VOIPSelectPersonActivity" as well as this one,
                // going back two screens.
                AppApplication.finishAllActivities("VOIPSelectPersonActivity");
                finish();

            } else if (id == AppResources.IdRes.voip_one_touch_dial) {
                //进入另一个app
                List<Object> list = new ArrayList<>();
                // Index i is used both in users and in rgs. The current account is left out of the
                // callee list, and a user with no group at that index is skipped.
                for (int i = 0; i < users.size(); i++) {
                    UserInfo u = users.get(i);
                    if (u.getUsername().equals(RuixinApp.getInstance().getAccountName())) {
                        continue;
                    }
                    RadioGroup r = null;
                    if (rgs.size() > i)
                        r = rgs.get(i);
                    else
                        continue;
                    Map<String, String> map = new HashMap<>();
                    map.put("jid", u.getUsername());
                    // For example, with mobile checked and an empty callingNumber, the cellphone
                    // is sent. If no button is checked the id is -1 and the map gets no "num".
                    int rbId = r.getCheckedRadioButtonId();
                    if (rbId == AppResources.IdRes.rb_mobile) {
                        if (u.getCallingNumber() != null && !TextUtils.isEmpty(u.getCallingNumber())) {
                            map.put("num", u.getCallingNumber());
                        } else {
                            map.put("num", u.getCellphone());
                        }
                    } else if (rbId == AppResources.IdRes.rb_telephone) {
                        map.put("num", u.getTelephone());
                    } else if (rbId == AppResources.IdRes.rb_short) {
                        map.put("num", u.getVoipNumber());
                    }
                    map.put("realname", u.getRealName());
                    list.add(map);
                }
                //选择对象 结束，进入拨号。
                disposableList.add(
                        Single.fromCallable(VoipUtils::getRXCallingModel)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(rxCallingModel -> {
                                    // The model is built on an io thread and used here on the main
                                    // thread. A failure goes to the empty error consumer, so
                                    // nothing happens on screen.
                                    rxCallingModel.setCtdCallbackNum("");
                                    rxCallingModel.setCalledInfo(list);
                                    // If the sub-app registered as "DF:RXUC" is unknown, a toast
                                    // is shown. Otherwise this activity is passed as the Context,
                                    // which rxCalling casts to Activity when the package is
                                    // missing.
                                    ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication("DF:RXUC");
                                    if (iSubApplication == null) {
                                        RFToast.show(VOIPSelectAnswerModeActivity.this, getResources().getString(AppResources.StringRes.uc_not_installed));
                                    } else {
                                        SubApplication subApplication = iSubApplication.getSubApplication();
                                        UCSubApplication ucSubApplication = new UCSubApplication();
                                        ucSubApplication.rxCalling(VOIPSelectAnswerModeActivity.this, subApplication, rxCallingModel);
                                    }
                                }, e -> {
                                })
                );

            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // rgs is static, so clearing it keeps the next screen from reading groups left over from
        // destroyed rows and getting shifted indexes.
        if (rgs != null) {
            rgs.clear();
        }
    }
}
