/*
 * Shows the paged JYZJL topic list, loaded with the same "getAllTopicList" request and paging
 * scheme as the JCXC list, but converted to JYZJLTopic beans for JYZJLListAdapter. startLoadData
 * re-reads the intent extras and token and sends minId as the cursor. It then moves minId to the
 * last topic ID of the page and turns pull-to-load on or off by whether 30 rows came back. The
 * remarks string from the launch intent, along with the sub-app id and name, goes to each screen
 * opened from here: the detail page on a row tap, JYZJLSendActivity from the post button and
 * JYZJLMyselfActivity from the myself button.
 */
package com.miveren.qixin.subapps.JYZJL.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.JYZJL.adapter.JYZJLListAdapter;
import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopic;
import com.miveren.qixin.subapps.JYZJL.utils.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JYZJLListActivity extends ITCommunityBaseListActivity<JYZJLTopic> implements View.OnClickListener {
    private String pageSize;
    /**
     * Static, so every instance shares whatever initData wrote last.
     */
    public static String token;
    public static String subAppId;
    /**
     * Filled only when the intent has a "remarks" extra; otherwise it keeps its earlier value or
     * null, and that value is forwarded unchanged.
     */
    private String remarksString;
    private String subAppName;
    private boolean checkStatus;
    /**
     * True when the last page held fewer than 30 rows; it keeps its previous value when the
     * response has no result array.
     */
    private Boolean noLoadMoreFlag = false;
    private TextView titleTextView;
    private RelativeLayout mySelfRelativeLayout;

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity; any
     * message closes the progress dialog, and the error toast is also posted through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JYZJLListActivity.this.closeProgressDialog();
        }
    };


    /**
     * Runs at the start of every load, so the extras and token match the current intent and
     * account when the request is built.
     */
    private void initData() {
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        if (intent.hasExtra("remarks")) {
            remarksString = intent.getStringExtra("remarks");
        }
        token = RuixinManagerLocator.getInstance().getAccountInterface().token();
    }

    private void initView() {
        titleTextView = this.findViewById(AppResources.IdRes2.organization_title);
        mySelfRelativeLayout = this.findViewById(AppResources.IdRes2.rl_jyzjl_myself);
        // The myself button and the rl_jcxc_takephoto button both go to onClick, which tells them
        // apart by view id.
        mySelfRelativeLayout.setOnClickListener(this);
        this.findViewById(AppResources.IdRes2.rl_jcxc_takephoto).setOnClickListener(this);
        this.findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        // The title is set only if initData has already filled subAppName; otherwise the layout's
        // own title text stays.
        if (null != subAppName && !TextUtils.isEmpty(subAppName)) {
            titleTextView.setText(subAppName);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView and cleared again in onResume.
        alwaysNeedRefresh = true;
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets the paging cursor, so the first request after coming back sends minID "0" instead
        // of the last topic ID seen.
        minId = "0";
    }

    @Override
    protected void onResume() {
        super.onResume();
        alwaysNeedRefresh = false;
    }

    @Override
    protected void setContentView() {
        this.setContentView(AppResources.LayoutRes2.jyzjl_activity_list);
    }

    @Override
    protected ITCommunityBaseAdapter<JYZJLTopic> createAdapter(List<JYZJLTopic> beanList) {
        return new JYZJLListAdapter(this, beanList);
    }

    @Override
    protected void startLoadData(int startIndex, int pageSize) {
        initData();
        LogUtils.A("JYZJLList-startLoadData");
        listView.setPullRefreshEnable(true);
        ArrayList<JYZJLTopic> beansList = new ArrayList<JYZJLTopic>();
        this.pageSize = "30";
        Map<String, String> param = new HashMap<String, String>();
        param.put("accessToken", token);
        param.put("pageSize", this.pageSize);
        param.put("minID", minId);
        param.put("jid", RuixinApp.getInstance().getAccountName());
        param.put("subAppId", subAppId);

        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", param, "hse", true);

        if (response.getInformation() != null) {
            JSONArray jsonArray = response.getInformation().optJSONArray("result");
            if (jsonArray != null) {
                JYZJLTopic bean;
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    bean = ModelConvertUtiles.toJYZJLTopic(jsonArray.optJSONObject(i));
                    // Overwritten on every row, so after the loop minId holds the last topic's ID;
                    // rows with IDs 90, 85, 80 leave "80" as the next cursor.
                    minId = (bean.getTopicID() + "");
                    beansList.add(bean);
                }
                noLoadMoreFlag = false;
                // A short page ends paging: 12 rows sets the flag and turns pull-to-load off,
                // while exactly 30 rows leaves it on.
                if (len < 30) {
                    noLoadMoreFlag = true;
                }
            } else {
                // When information has no "result" array, the "c00001" message is shown as a toast
                // through handler, and beansList stays empty.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String text = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JYZJLListActivity.this);
                        if (text != null && !TextUtils.isEmpty(text)) {
                            RFToast.show(JYZJLListActivity.this, text);
                        }
                    }
                });
            }
        }
        // Also reached when the request gave nothing, in which case an empty list is passed.
        addData(beansList);
        // 联网完成后，关闭加载进度.
        this.handler.sendEmptyMessage(1);
        if (noLoadMoreFlag) {
            // 获得的数量小于30，表明没有加载更多
            JYZJLListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setPullLoadEnable(false);
                }
            });
        } else {

            JYZJLListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setPullLoadEnable(true);
                }
            });
        }

        // Set again on every load; each tap maps position p to beanList index p - 1 to skip the
        // header row, so position 2 opens the second topic, read from beanList at tap time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 是列表头部
                JYZJLTopic bean = beanList.get(position - 1);
                Intent intent = new Intent(JYZJLListActivity.this, JYZJLDetailActivity.class);
                intent.putExtra("topicId", bean.getTopicID() + "");
                intent.putExtra("subAppId", subAppId);
                intent.putExtra("mediumType", bean.getMediumType() + "");
                intent.putExtra("userId", beanList.get(position - 1).getUserID());
                intent.putExtra("createTime", beanList.get(position - 1).getTopicCreateTime());
                intent.putExtra("topicThumbnail", beanList.get(position - 1).getTopicThumbnail());
                // remarks is always put, even when null, while subAppName is added only when set.
                intent.putExtra("remarks", remarksString);
                if(null != subAppName){
                    intent.putExtra("subAppName", subAppName);
                }
                JYZJLListActivity.this.startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes2.rl_back) {
            finish();
        } else if (i == AppResources.IdRes2.rl_jcxc_takephoto) {
            Intent intent = new Intent();
            // The send screen gets the same sub-app id, name and remarks that this list was opened
            // with.
            if(null != subAppName){
                intent.putExtra("subAppName", subAppName);
            }
            intent.putExtra("subAppId", subAppId);
            intent.putExtra("remarks",remarksString);
            intent.setClass(JYZJLListActivity.this, JYZJLSendActivity.class);
            // The slide transition is called right after startActivity, so it applies to this
            // launch.
            JYZJLListActivity.this.startActivity(intent);
            //overridePendingTransition设置Activity切换效果
            JYZJLListActivity.this.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.slide_bottom_out);

        } else if (i == AppResources.IdRes2.rl_jyzjl_myself) {
            // The login id and real name come from the current account's UserInfo, read at tap
            // time.
            UserInfo userInfo = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
            Intent intent = new Intent();
            intent.putExtra("subAppId", subAppId);
            intent.putExtra("login_id", userInfo.getLoginid());
            intent.putExtra("realName", userInfo.getRealName());
            intent.putExtra("remarks",remarksString);
            if(null != subAppName){
                intent.putExtra("subAppName", subAppName);
            }
            intent.setClass(JYZJLListActivity.this, JYZJLMyselfActivity.class);
            JYZJLListActivity.this.startActivity(intent);
        }
    }
}
