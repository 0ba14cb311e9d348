/*
 * Confirms the recipients of a group mail before creating a group chat from them. The "persons"
 * extra is reduced to comma-joined ids, queried through the contact manager on an io thread, and
 * parsed on the main thread into UserInfo rows, leaving out the current account. The create button
 * sends the resulting contactList to RMCreateChatActivity. Row clicks open a user page only after
 * call and SMS permissions are granted. A progress dialog covers the query and is dismissed on
 * success; on failure a toast is shown and the page closes.
 */
package com.miveren.qixin.subapps.rxmail.ui.compose;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMCreateChatActivity;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMGroupAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确定要群发的人
 */
public class RMGroupActivity extends RMCommonActivity implements View.OnClickListener {
    private RelativeLayout rlBack;
    private Button createGroup;
    private UserInfo user;
    private ListView listview;
    private RMGroupAdapter adapter;

    /**
     * The adapter is built over this same list, so changes to it show after notifyDataSetChanged.
     */
    private List<UserInfo> contactList = new ArrayList<>();

    private ArrayList<String> persons;
    /**
     * Built in init from the persons extra. For example, "u1;A" and "u2;B" give "u1,u2".
     */
    private String parameterString = "";
    private TextView userNumber;

    private RxPermissions mRxPermissions;
    RFProgressDialog mDialog;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            sortContactList();
            adapter.notifyDataSetChanged();
            if (contactList.size() > 1) {
                createGroup.setVisibility(View.VISIBLE);
            } else {
                createGroup.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Orders contacts by sort key, then by username when sort keys are equal. Both fields must be
     * non-null because compareTo is called on them directly.
     */
    private static Comparator<UserInfo> comparator = new Comparator<UserInfo>() {
        @Override
        public int compare(UserInfo s1, UserInfo s2) {
            int flag = s1.getSortKey().compareTo(s2.getSortKey());
            if (flag == 0) {
                flag = s1.getUsername().compareTo(s2.getUsername());
            }
            return flag;
        }
    };

    private void init() {

        listview = findViewById(AppResources.IdRes2.contacts_list);
        // The click listener is attached only when both permissions are granted; otherwise rows do
        // nothing when tapped.
        mRxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    listview.setOnItemClickListener(onItemClickListener);
                }
            }
        });
        rlBack = findViewById(AppResources.IdRes2.rl_rm_back);
        createGroup = findViewById(AppResources.IdRes2.create);
        userNumber = findViewById(AppResources.IdRes2.rm_create_user_number);
        rlBack.setOnClickListener(this);
        createGroup.setOnClickListener(this);

        // The extra may be missing or empty, and then parameterString stays empty.
        persons = getIntent().getStringArrayListExtra("persons");
        if (persons != null && persons.size() > 0) {
            for (int i = 0; i < persons.size(); i++) {
                // The last id gets no trailing comma.
                if (i == persons.size() - 1) {
                    // Only the text before the first ';' is kept, and an entry with no ';' is used
                    // whole.
                    parameterString += persons.get(i).split(";")[0];
                } else {
                    parameterString += persons.get(i).split(";")[0] + ",";
                }
            }

        }
        // Stays up until the query succeeds. On error the activity finishes instead.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(getResources().getString(AppResources.StringRes.lxrjzz));
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);//可以取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        validateUsers();
    }

    /**
     * The HashSet drops duplicates according to UserInfo's equals and hashCode, but it loses
     * order, so sorting afterwards restores a stable order. Lists of zero or one element are left
     * as they are.
     */
    private void sortContactList() {
        if (contactList.size() > 1) {
            Set<UserInfo> set = new HashSet<>(contactList);
            contactList.clear();
            contactList.addAll(set);
            Collections.sort(contactList, comparator);
        }
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes contactList directly.
            UserInfoPermissionDispatcher.startActivity(RMGroupActivity.this, contactList.get(position).getUsername(), null,
                    AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
        }

    };

    private void validateUsers() {
        // Wraps the callback query as an Observable. Only onNext or onError is emitted, so the
        // subscriber handles at most one result. subscribeOn(io) starts the query off the main
        // thread, and observeOn moves parsing and view updates onto it.
        Observable.<String>create(emitter -> {
            RuixinManagerLocator.getInstance().getContactManager().queryAsync(parameterString, new ResultCallback<String>() {
                @Override
                public void onError(int errCode, String errMsg) {
                    emitter.onError(new Throwable(errMsg));
                }

                @Override
                public void onResult(String result) {
                    emitter.onNext(result);
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result that is not a JSON array throws here, and RxJava routes that to the
                    // error handler below, which shows a toast and closes the page.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUid(jsonObject.optString("userId"));
                            // Username and login id both come from login_id, which is the value
                            // compared against the current account below.
                            userInfo.setUsername(jsonObject.optString("login_id"));
                            userInfo.setLoginid(jsonObject.optString("login_id"));
                            userInfo.setRealName(jsonObject.optString("userName"));
                            userInfo.setEmail(jsonObject.optString("email"));
                            userInfo.setTelephone(jsonObject.optString("mobile"));
                            userInfo.setJuCode(jsonObject.optString("juName"));
                            // Pinyin and sort key come from the real name, and alpha comes from
                            // the sort key. The comparator depends on the sort key.
                            userInfo.setPinyin(PinyinUtils.getPinyin(userInfo.getRealName()));
                            userInfo.setSortKey(PinyinUtils.getSortKey(userInfo.getRealName()));
                            userInfo.setAlpha(PinyinUtils.getAlpha(userInfo.getSortKey()));
                            userInfo.setNickName(userInfo.getRealName());
                            // optString returns an empty string rather than null for a missing
                            // key, so this equals call is never made on null.
                            if (!userInfo.getUsername().equals(RuixinApp.getInstance().getAccountName())) {
                                //如果当前联系人没有则添加
                                if (!contactList.contains(userInfo)) {
                                    contactList.add(userInfo);
                                }
                            }
                        }
                    }
                    mDialog.dismiss();
                    adapter = new RMGroupAdapter(this, contactList);
                    listview.setAdapter(adapter);
                    // The count is appended to a resource string and followed by "人".
                    userNumber.setText(getResources().getString(AppResources.StringRes.fjrsjrcsrzgyrxlxr) + contactList.size() + "人");
                    // With one remaining contact there is no group to create, so the button is
                    // disabled.
                    if (contactList.size() == 1) {
                        createGroup.setEnabled(false);
                    }
                }, e -> {
                    RFToast.show(this, "网络连接失败,请检查网络");
                    finish();
                });

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == AppResources.IdRes2.rl_rm_back) {
            finish();

        } else if (vId == AppResources.IdRes2.create) {
            try {
                Intent intent = new Intent(this, RMCreateChatActivity.class);
                Bundle b = new Bundle();
                // The list is passed as a Serializable extra. Any exception while building or
                // starting the intent is logged, and the page then stays open because finish is
                // skipped.
                b.putSerializable("list", (Serializable) contactList);
                intent.putExtras(b);
                startActivity(intent);
                // Finishing here makes back from the chat page return to the page before this one.
                finish();
                overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.alpha_out);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_group);
        // init uses mRxPermissions, so it must be created first.
        mRxPermissions = new RxPermissions(RMGroupActivity.this);
        user = RuixinManagerLocator.getInstance().getAccountManager().getUserInfo();
        init();
    }

}
