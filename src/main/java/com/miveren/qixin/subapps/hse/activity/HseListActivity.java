/*
 * Lists the HSE topics of one sub-app in a pull-to-refresh list built on
 * ITCommunityBaseListActivity, whose listView, beanList, minId and addData it uses and whose hooks
 * it overrides. onCreate reads the sub-app id and name from the intent, then sets the title and
 * the back and camera handlers. startLoadData posts a "getAllTopicList" request paged by minID,
 * turns each JSON result into an HseTopic, appends the batch and turns load-more on or off
 * depending on whether a full page came back. Tapping a row opens HseDetailActivityV2 with that
 * topic's identifiers.
 */
package com.miveren.qixin.subapps.hse.activity;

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
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HseListActivity extends ITCommunityBaseListActivity<HseTopic> implements View.OnClickListener {

    private String pageSize;
    /**
     * Static, so it is shared by every instance: each onCreate overwrites it, and every list then
     * sends the most recently read sub-app id in its requests and in the detail intents it starts.
     */
    public static String subAppId;

    /**
     * Only changed when a "result" array arrives, so after a response with no information it keeps
     * its previous value.
     */
    private Boolean noLoadMoreFlag = false;
    private String subAppName;
    private TextView titleTextView;

    /**
     * Any message, whatever its what value, just closes the progress dialog. The Handler is bound
     * to the thread that builds the activity, so the dialog is closed on that thread even when a
     * load sends the message from elsewhere.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
        }
    };

    private void initView() {
        titleTextView = findViewById(AppResources.IdRes2.organization_title);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.hse_takephoto).setOnClickListener(this);
        // TextUtils.isEmpty already covers null; when the name is missing or empty the title keeps
        // whatever text the layout gives it.
        if (subAppName != null && !TextUtils.isEmpty(subAppName)) {
            titleTextView.setText(subAppName);
        }
    }

    @Override
    protected ITCommunityBaseAdapter<HseTopic> createAdapter(List<HseTopic> beanList) {
        return new HseListAdapter(this, beanList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.rl_back) {
            finish();
        } else if (v.getId() == AppResources.IdRes2.hse_takephoto) {
            Intent intent = new Intent();
            intent.setClass(this, MediaSelectorActivity.class);
            intent.putExtra("UsageType", MediaSelectorActivity.UsageType.HSE.getValue());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate so they are already set for anything the
        // base onCreate runs.
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        super.onCreate(savedInstanceState);
        alwaysNeedRefresh = true;
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen the next request sends minID "0" instead of the last loaded
        // topic's ID.
        minId = "0";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.hse_list_activity);
    }

    @Override
    protected void startLoadData(int minid, int maxid) {

        LogUtils.A("hseList-startLoadData");
        listView.setPullRefreshEnable(true);
        List<HseTopic> listObj = new ArrayList<HseTopic>();

        // The same value is sent as pageSize and compared below to the number of results to detect
        // the last page.
        pageSize = "30";
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        requestParams.put("pageSize", pageSize);
        requestParams.put("minID", minId);
        requestParams.put("jid", RuixinApp.getInstance().getAccountName());
        requestParams.put("subAppId", subAppId);

        // The request returns its response directly, and the rest of the method works on it in
        // sequence.
        HseMiddleWhatHttpResponse responseObject = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", requestParams, "hse", true);

        JSONArray array = null;

        // 判断是否请求成功
        if (responseObject.getInformation() != null) {
            // When information is null both branches are skipped: no toast appears, an empty list
            // is added and the load-more state follows the unchanged flag.
            array = responseObject.getInformation().optJSONArray("result");
            if (array != null) {
                JSONObject jsonObject = null;
                HseTopic hseTopic = null;
                for (int i = 0, len = array.length(); i < len; i++) {
                    jsonObject = array.optJSONObject(i);
                    hseTopic = ModelConvertUtiles.toHseTopic(jsonObject);
                    // After the loop minId holds the last element's ID; for results with IDs 57,
                    // 56, 55 in that order, the next page is requested with minID "55".
                    minId = hseTopic.getTopicID() + "";
                    listObj.add(hseTopic);
                }
                noLoadMoreFlag = false;
                // With 30 results load-more stays enabled; with 12 it is turned off because the
                // page was not full.
                if (array.length() < Integer.valueOf(pageSize)) {
                    noLoadMoreFlag = true;
                }
            } else {
                // A response without a "result" array shows the message resolved for that error
                // code, posted through the handler so the toast runs on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, HseListActivity.this);
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            RFToast.show(HseListActivity.this, msg);
                        }
                    }
                });
            }
        }
        // Called on every path, including failures, in which case the list added is empty.
        addData(listObj);

        // Closes the progress dialog after every load, whatever the outcome.
        handler.sendEmptyMessage(1);

        if (noLoadMoreFlag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    listView.setPullLoadEnable(false);

                }

            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setPullLoadEnable(true);
                }

            });
        }

        // The listener is set again on every load. The click position is offset by one to index
        // beanList, so position 1 opens beanList[0]. The userId and createTime extras are not read
        // by HseDetailActivityV2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HseTopic hseTopic = beanList.get(position - 1);
                Intent intent = new Intent(HseListActivity.this, HseDetailActivityV2.class);
                intent.putExtra("topicId", hseTopic.getTopicID() + "");
                intent.putExtra("subAppId", subAppId);
                intent.putExtra("mediumType", hseTopic.getMediumType() + "");
                intent.putExtra("userId", beanList.get(position - 1).getUserID());
                intent.putExtra("createTime", beanList.get(position - 1).getTopicCreateTime());
                intent.putExtra("topicThumbnail", beanList.get(position - 1).getTopicThumbnail());
                startActivity(intent);
            }
        });

    }

}
