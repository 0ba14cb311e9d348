/*
 * Shows a paged list of topics for one sub-app, fetched with the "getAllTopicList" request and
 * drawn by HseListAdapter on top of ITCommunityBaseListActivity. Each startLoadData call re-reads
 * the sub-app id, name and account token, then sends them with the paging cursor minId. It turns
 * the "result" array into HseTopic beans and hands them to addData. The last topic ID of each page
 * becomes minId for the next request, and onRestart resets it to "0". After each load the handler
 * closes the progress dialog and pull-to-load is switched by page size; a row tap opens
 * JCXCDetailActivity and the photo button opens MediaSelectorActivity.
 */
package com.miveren.qixin.subapps.JCXC.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.hse.adapter.HseListAdapter;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseTopic;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JCXCListActivity extends ITCommunityBaseListActivity<HseTopic> implements View.OnClickListener {
    /**
     * Set to "30" before each request; the same 30 is the threshold that decides whether more
     * pages exist.
     */
    private String pageSize;
    /**
     * Static, so every instance shares whatever initData wrote last.
     */
    public static String token;
    public static String subAppId;
    private String subAppName;
    /**
     * True when the last page held fewer than 30 rows; it keeps its previous value when the
     * response has no result array.
     */
    private Boolean noLoadMoreFlag = false;
    private TextView titleTextView;

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity; any
     * message closes the progress dialog, and the error toast is also posted through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JCXCListActivity.this.closeProgressDialog();
        }
    };


    /**
     * Runs at the start of every load, so the id, name and token match the current intent and
     * account when the request is built.
     */
    private void initData() {
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        token = RuixinManagerLocator.getInstance().getAccountInterface().token();
    }

    private void initView() {
        titleTextView = this.findViewById(AppResources.IdRes2.organization_title);
        this.findViewById(AppResources.IdRes2.rl_jcxc_takephoto).setOnClickListener(this);
        this.findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        // The title is set only if initData has already filled subAppName; otherwise the layout's
        // own title text stays.
        if(null != subAppName && !TextUtils.isEmpty(subAppName)){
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
        this.setContentView(AppResources.LayoutRes2.jcxc_activity_list);
    }

    @Override
    protected ITCommunityBaseAdapter<HseTopic> createAdapter(List<HseTopic> beanList) {
        return new HseListAdapter(this, beanList);
    }

    @Override
    protected void startLoadData(int startIndex, int pageSize) {
        initData();
        LogUtils.A("JCXCList-startLoadData");
        listView.setPullRefreshEnable(true);
        ArrayList<HseTopic> beansList = new ArrayList<HseTopic>();
        this.pageSize = "30";
        Map<String, String> param = new HashMap<String, String>();
        param.put("accessToken", token);
        param.put("pageSize", this.pageSize);
        param.put("minID", minId);
        param.put("jid", RuixinApp.getInstance().getAccountName());
        param.put("subAppId", subAppId);

        // Sent with the "hse" service name; the parameters above carry the token, the page size,
        // the minID cursor, the account name as jid and the sub-app id.
        HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", param, "hse",true);

        if (response.getInformation() != null) {
            JSONArray jsonArray = response.getInformation().optJSONArray("result");
            if (jsonArray != null) {
                HseTopic bean;
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    bean = ModelConvertUtiles.toHseTopic(jsonArray.optJSONObject(i));
                    // Overwritten on every row, so after the loop minId holds the last topic's ID;
                    // rows with IDs 90, 85, 80 leave minId "80" for the next request.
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
                        String text = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JCXCListActivity.this);
                        if (text != null && !TextUtils.isEmpty(text)) {
                            RFToast.show(JCXCListActivity.this, text);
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
            JCXCListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setPullLoadEnable(false);
                }
            });
        } else {

            JCXCListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setPullLoadEnable(true);
                }
            });
        }

        // The listener is set again on every load; it reads beanList when tapped, so it sees rows
        // added by later pages.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //去除头部 position = 0
                if (position > 0) {
                    // Positions are shifted by the header, so position 1 maps to beanList index 0.
                    HseTopic bean = beanList.get(position - 1);
                    Intent intent = new Intent(JCXCListActivity.this, JCXCDetailActivity.class);
                    intent.putExtra("topicId", bean.getTopicID() + "");
                    intent.putExtra("subAppId", subAppId);
                    intent.putExtra("mediumType", bean.getMediumType()+"");
                    intent.putExtra("userId",beanList.get(position - 1).getUserID());
                    intent.putExtra("createTime",beanList.get(position - 1).getTopicCreateTime());
                    intent.putExtra("topicThumbnail",beanList.get(position - 1).getTopicThumbnail());
                    startActivity(intent);
                }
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
            intent.setClass(JCXCListActivity.this, MediaSelectorActivity.class);
            intent.putExtra("UsageType", MediaSelectorActivity.UsageType.JCXC.getValue());
            JCXCListActivity.this.startActivity(intent);

        }
    }
}
