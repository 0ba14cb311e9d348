/*
 * Shows the glory tab of the list screen. getTitle reads entry 0 of the tabObjArray inside the
 * remarks argument to get the label and content type. startLoadData sends a getAllTopicList
 * request with that type, the account name, token and sub-app id. A reply carrying information
 * goes to displayList, which builds HseTopic rows, passes them to reloadData and installs a click
 * handler that opens MMKDetailActivity. onPause records the first visible row and its pixel
 * offset, and onResume reapplies them after any refresh, so the list returns near where it was
 * left.
 */
package com.miveren.qixin.subapps.MMK.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.MMK.activity.MMKDetailActivity;
import com.miveren.qixin.subapps.hse.adapter.HseListAdapter;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseTopic;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityBaseListFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMKGloryFragment extends ITCommunityBaseListFragment<HseTopic> {

    private View view;//view

    private String maxID = "";//最大的条ID
    private List<HseTopic> mmkGloryList;
    /**
     * Static, like the three fields below, so the value is shared by every instance and rewritten
     * by each initData call.
     */
    public static String token;//token
    public static String subAppId;//应用ID
    public static String subAppName;//应用Name
    public static String topicId;//瞬间ID
    private Boolean noLoadMoreFlag = false;
    private String pageSize = "30";  //分页大小
    private String titleName;
    /**
     * Default "0"; getTitle replaces it with tab 0's tabValue when it parses remarks.
     */
    private String gloryContentType = "0";
    private JSONObject tabNameJSON;
    /**
     * mPosition and lvChildTop hold the scroll position between onPause and onResume. Both start
     * at 0, so the first resume scrolls to the top.
     */
    private int mPosition;
    private int lvChildTop;
    public static String remarks;


    public static MMKGloryFragment newInstance() {
        MMKGloryFragment fragment = new MMKGloryFragment();
        return fragment;
    }

    /**
     * 执行创建方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(getActivity());
        // Together with the onResume override below, this makes every resume call onRefresh.
        this.alwaysNeedRefresh = true;
    }

    /**
     * 创建View
     *
     * @param inflater           布局填充器
     * @param container          容器
     * @param savedInstanceState 保存的实例状态
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(AppResources.LayoutRes2.mmk_fragment_glory, container, false);
        return view;
    }

    /**
     * 获取页面参数
     */
    private void initData() {
        LogUtils.logMessage("hseDetail-initData");
        //获取Intent
        Intent intent = getActivity().getIntent();
        //获取上个界面传过来的值
        token = RuixinManagerLocator.getInstance().getAccountInterface().token();
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        topicId = intent.getStringExtra("topicId");

    }

    @Override
    public String getTitle() {
        // With no remarks, null is returned and the content type stays "0".
        if (getArguments().getString("remarks") != null) {
            String remarks = getArguments().getString("remarks");
            try {
                JSONObject remarksJson = new JSONObject(remarks);
                JSONArray tabArray = remarksJson.optJSONArray("tabObjArray");
                if (tabArray != null && tabArray.length() > 0) {
                    // A non-empty array always has entry 0, so the catch covers unparseable
                    // remarks or a missing tabName or tabValue key.
                    tabNameJSON = (JSONObject) tabArray.get(0);
                    titleName = tabNameJSON.getString("tabName");
                    gloryContentType = tabNameJSON.getString("tabValue");
                }
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return titleName;
    }

    @Override
    protected void startLoadData(int page, int lastFeedID) {
        initData();
        listView.setPullRefreshEnable(true);
        //给服务器传的数据
        Map<String, String> params = new HashMap<String, String>();
        params.put("jid", RuixinApp.getInstance().getAccountName());
        params.put("accessToken", token);
        params.put("contentType", gloryContentType);  //瞬间内容类型:0 瞬间荣耀（默认值） 1 瞬间曝光
        params.put("pageSize", pageSize);  //分页大小
        params.put("minID", minId);  //最小的条ID
        params.put("maxID", maxID);  //最大的条ID
        params.put("subAppId",subAppId);
        //获取到中间件返回的json数据
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getAllTopicList", params, "hse", true);
        if (response != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A reply without information is handled like a null reply: load-more is
                    // switched off, the generic c00001 message is shown and the progress dialog is
                    // closed.
                    if (response.getInformation() != null) {
                        LogUtils.logMessage(response.getInformation() + "");
                        listView.setPullLoadEnable(false);
                        //通过response获取到想要的json
                        JSONArray objArray = response.getInformation().optJSONArray("result");
                        displayList(objArray);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(false);
                        // Toasting needs a live activity, so it is skipped once the activity is
                        // gone or finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            String errorMessage = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, getActivity());
                            if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                                RFToast.show(getActivity(), errorMessage);
                            }
                        }
                    }
                    closeProgressDialog();
                }
            });
        } else {
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            if (getActivity() != null && !getActivity().isFinishing()) {
                String errorMessage = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, getActivity());
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                    RFToast.show(getActivity(), errorMessage);
                }
            }
        }
    }

    /**
     * 获取到JSONArray之后,将JSON数组装进list中,通过适配器适配到View上面
     * @param objArray
     */
    private void displayList(JSONArray objArray) {
        LogUtils.logMessage("MMKGloryFragment-displayList");
        // A new list is built on each call, so reloadData never receives a list that an earlier
        // call already passed to it.
        mmkGloryList = new ArrayList<>();
        mmkGloryList.clear();

        if (objArray != null) {
            int len = objArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = objArray.optJSONObject(i);
                HseTopic hseTopic = ModelConvertUtiles.toHseTopic(obj);
                mmkGloryList.add(hseTopic);
            }
        }
        // An empty or missing result array skips reloadData but still refreshes the adapter and
        // stops the indicators.
        if (mmkGloryList.size() > 0) {
            reloadData(mmkGloryList);
        }
        adapter.notifyDataSetChanged();
        onStopRefreshOrLoad();

        // Replaces any earlier listener. It reads beanList at click time and treats position as
        // one-based, so position 1 opens beanList index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当前数据量 > = 单击item的位置
                if (beanList.size() >= position) {
                    //获取从服务器传过来的主题Topic
                    HseTopic topicTemp = beanList.get(position - 1);
                    //跳转到详情界面
                    Intent intent = new Intent(getActivity(), MMKDetailActivity.class);
                    intent.putExtra("topicId", topicTemp.getTopicID() + "");
                    // subAppId and subAppName are the static values set by the latest initData.
                    intent.putExtra("subAppId", subAppId);
                    intent.putExtra("subAppName", subAppName);
                    intent.putExtra("mediumType", topicTemp.getMediumType() + "");
                    intent.putExtra("userId", beanList.get(position -1).getUserID());
                    intent.putExtra("createTime", beanList.get(position -1).getTopicCreateTime());
                    intent.putExtra("topicThumbnail", beanList.get(position -1).getTopicThumbnail());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected ITCommunityBaseAdapter<HseTopic> createAdapter(List<HseTopic> list) {
        return new HseListAdapter(getActivity(),list);

    }

    @Override
    public void onPause() {
        if (listView != null) {
            // Example: if row 4 is the first visible row and sits 30 px above the top edge,
            // mPosition becomes 4 and lvChildTop becomes -30.
            mPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // With no child views, as in an empty list, the offset falls back to 0.
            lvChildTop = (null == v) ? 0 : v.getTop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // The refresh runs before the scroll restore, so the saved position is applied to the list
        // as it stands right after onRefresh is called.
        if (this.alwaysNeedRefresh || this.needRefresh) {
            this.onRefresh();
        }
        if (listView != null) {
            // With the example values, setSelectionFromTop(4, -30) puts row 4 back 30 px above the
            // top edge.
            listView.setSelectionFromTop(mPosition, lvChildTop);
        }
    }
}
