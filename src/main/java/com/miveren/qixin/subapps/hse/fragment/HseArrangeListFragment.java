/*
 * Shows the rectification entries of one HSE topic and lets the user post a text suggestion or
 * open the media selector to add an entry with media. The base list calls startLoadData, and
 * getData then reads the intent extras, fetches a token and posts getTopicDetail on an IO thread.
 * On the main thread, result.arrangeInfos goes through ModelConvertUtiles.toHseArrangeInfo into
 * the adapter. To post, sendSuggestion checks the text and shows a dialog, then a worker thread
 * calls postHseSuggestion, whose result goes back through handler. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the list when an entry is added
 * elsewhere. The host activity is cast to HseDetailActivityV2.
 */
package com.miveren.qixin.subapps.hse.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.hse.activity.HseArrangeInfoDetailActivity;
import com.miveren.qixin.subapps.hse.activity.HseDetailActivityV2;
import com.miveren.qixin.subapps.hse.adapter.HseArrangeinfoListAdapter;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseArrangeInfo;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityBaseListFragment;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HseArrangeListFragment extends ITCommunityBaseListFragment<HseArrangeInfo> {

    private LayoutInflater inflater = null;
    private View view;
    private View headerView = null;

    private Activity mActivity;

    private ImageButton addPhotoButton;//添加整改信息

    private EditText replyContent;//评论内容

    private Button replySendButton;//发送评论

    private RFProgressDialog mDialog;//进度条

    private String topicId;//话题ID

    private String mediumType;

    private String userID;

    private String realName;

    private String subAppId;

    private HseArrangeinfoListAdapter adapter;

    private List<HseArrangeInfo> arrangeList;

    /**
     * Sent as the "HseFromWhere" extra so that MediaSelectorActivity is told the request comes
     * from this list.
     */
    private String hseArrangeInfoFlag="HSEARRANGEINFO";

    /**
     * Only read and written through the getter and setter at the end of this class.
     */
    private HseArrangeInfo currentHseArrangeInfo;

    /**
     * Built in initData with fromCallable, so the token lookup runs on every subscription, on the
     * IO scheduler chosen in getData.
     */
    private Single<String> token;


    public static HseArrangeListFragment newInstance() {

        return new HseArrangeListFragment();
    }

    @Override
    protected void startLoadData(int refreshOrLoad, int pageNo) {
        // refreshOrLoad and pageNo are ignored: every call reloads the whole list, and
        // pull-to-load is turned off once a response arrives.
        getData();
    }

    private void getData() {

        // Must run before token.map below, because it assigns token, topicId and subAppId.
        initData();
        listView.setPullRefreshEnable(true);
        try {
            // Any exception from removing the header is ignored.
            getListView(view).removeHeaderView(headerView);
        } catch (Exception e) {
        }
        // The subscription is kept in the base class's disposableList.
        disposableList.add(token.map(t -> {

            Map<String, String> params = new HashMap<>();
            params.put("accessToken", t);
            params.put("topicID", topicId);
            params.put("subAppId", subAppId);
            params.put("jid", RuixinApp.getInstance().getAccountName());
            //http传输
            return HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail", params, "hse", true);


        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            // A response without information counts as a failure and shows message c00001.
            if (response.getInformation() != null) {
                LogUtils.A(response.getInformation() + "");
                listView.setPullLoadEnable(false);
                // A missing result object passes null, so displayList adds no new items.
                displayList(response.getInformation().optJSONObject("result") != null ? response.getInformation().optJSONObject("result").optJSONArray("arrangeInfos") : null);
                listView.setPullLoadEnable(false);

            } else {
                listView.setPullLoadEnable(false);
                String toast = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, getActivity());
                if (toast != null && !TextUtils.isEmpty(toast)) {
                    RFToast.show(getActivity(), toast);
                }

            }
            closeProgressDialog();
        }, throwable -> {
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            String toast = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, getActivity());
            if (toast != null && !TextUtils.isEmpty(toast)) {
                RFToast.show(getActivity(), toast);
            }
        }));



    }

    /**
     * 获得传递数据
     */
    private void initData() {
        LogUtils.A("hseDetail-initData");
        // The extras come from the host activity's intent, not from fragment arguments.
        Intent intent = mActivity.getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType=intent.getStringExtra("mediumType");
        token = Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token());
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        LogUtils.A("hseDetail-initView");

        View footer = view.findViewById(AppResources.IdRes2.hse_footer);//获取评论栏控件
        replyContent = footer.findViewById(AppResources.IdRes2.hse_content_et);
        replySendButton = footer.findViewById(AppResources.IdRes2.hse_msg_send_btn);
        addPhotoButton = footer.findViewById(AppResources.IdRes2.hse_add_arrangeinfo_btn);
        addPhotoButton.setVisibility(View.VISIBLE);
        replyContent.setHint(this.getResources().getString(AppResources.StringRes.zhenggaijianyi));
        replySendButton.setOnClickListener(clickListener);
        addPhotoButton.setOnClickListener(clickListener);
        // This cast throws ClassCastException unless the host is HseDetailActivityV2.
        realName = ((HseDetailActivityV2)mActivity).getRealName();

    }

    private BroadcastReceiver HSEAddArrangeInfoReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action string matches the filter registered in onCreate.
            if (intent.getAction().toString().equals("com.miveren.qixin.subapps.hse.hseaddarrangeinforecever")) {
                // This asks the base list to refresh so that an entry added in another screen
                // appears.
                onRefresh();
                adapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * 控件单击监听事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent();
            int id = view.getId();
            if (id == AppResources.IdRes2.rl_back) {
                mActivity.finish();
            } else if (id == AppResources.IdRes2.hse_add_arrangeinfo_btn) {/*HSE发送整改信息按钮*/
                // The real name is read again at click time, so the latest value from the host
                // activity is sent.
                realName=((HseDetailActivityV2)mActivity).getRealName();
                intent.setClass(mActivity, MediaSelectorActivity.class);
                intent.putExtra("HseFromWhere",hseArrangeInfoFlag);
                intent.putExtra("topicId",topicId);
                intent.putExtra("userName",realName);
                intent.putExtra("UsageType",MediaSelectorActivity.UsageType.HSE.getValue());
                startActivity(intent);
            } else if (id == AppResources.IdRes2.hse_msg_send_btn) {/*HSE评论发送按钮*/
                sendSuggestion();
            }
        }
    };

    @Override
    public String getTitle() {
        // When the fragment is not attached or there is no app context, a literal title is
        // returned instead of the resource.
        if(RuixinApp.getContext() !=null && isAdded()) {
            return RuixinApp.getContext().getString(AppResources.StringRes.zhenggaixinxi);
        }
        else
            return "整改信息";
    }


    public void hideKeyboard() {
        // peekDecorView returns null before a decor view exists, so the keyboard is hidden only
        // when there is a window token to use.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(mActivity);
        // This base-class flag is set again in onCreateView.
        alwaysNeedRefresh = true;

        //注册广播接收添加整改信息成功与否消息
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miveren.qixin.subapps.hse.hseaddarrangeinforecever");
        // Registered on the activity, not the fragment, and paired with the unregister in
        // onDestroy; an unbalanced unregister throws IllegalArgumentException.
        mActivity.registerReceiver(HSEAddArrangeInfoReceiver, intentFilter);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化全局 DBEngine
        DBEngine.initDbEngine(mActivity);
        view = inflater.inflate(AppResources.LayoutRes2.hse_arrangeinfo_list_fragment, container, false);
        alwaysNeedRefresh = true;
        initView(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(HSEAddArrangeInfoReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
            // getView is non-null here, because onCreateView always returns the inflated view.
            if(getView().getVisibility() == View.GONE){
                getView().setVisibility(View.VISIBLE);
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 发送评论
     */

    private void sendSuggestion() {
        final String suggestionString = replyContent.getText().toString();
        // Empty input returns at once, with no dialog and no message.
        if (!TextUtils.isEmpty(suggestionString)) {
            mDialog = new RFProgressDialog(mActivity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (TextUtils.isEmpty(suggestionString)) {
                String toast = ErrorMessageResolver.getInstance().resolveMessage("c06004", null, getActivity());
                if (toast != null && !TextUtils.isEmpty(toast)) {
                    RFToast.show(getActivity(), toast);
                }
                mDialog.dismiss();
            } else {
                // The limit is 150 characters. For example, a 151-character text shows c06006 +
                // "150" + c03020 and closes the dialog without sending.
                if (suggestionString.length() > 150) {
                    String toast = ErrorMessageResolver.getInstance().resolveMessage("c06006", null, getActivity());
                    String toastTail = ErrorMessageResolver.getInstance().resolveMessage("c03020", null, getActivity());
                    if (toast != null && !TextUtils.isEmpty(toast)) {
                        RFToast.show(getActivity(), toast + "150" + toastTail);
                    }

                    mDialog.dismiss();
                } else {
                    // postHseSuggestion makes its request synchronously, so it is moved off the
                    // main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            postHseSuggestion(suggestionString);
                            super.run();
                        }
                    }.start();
                }
            }
        }
    }

    protected void postHseSuggestion(String suggestString) {
        HseMiddleWhatHttpResponse response;
        Map<String, String> params = new HashMap<>();
        realName = ((HseDetailActivityV2)mActivity).getRealName();
        params.put("jid", RuixinApp.getInstance().getAccountName());
        // The token is fetched synchronously on this worker thread.
        params.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("userID", RuixinApp.getInstance().getAccountName());
        params.put("userName", realName);
        params.put("topicID", topicId);
        // The text is URL-encoded with the platform default charset before it is sent.
        params.put("content", URLEncoder.encode(suggestString));
        response = HseMiddleWhatServiceHttpPost.sendRequest("addArrageInfos", params, "hse", true);

        if (response != null) {
            // handler from the base class carries the UI updates back to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getInformation() != null) {
                        RFToast.show(mActivity, getResources().getString(AppResources.StringRes.fasongchenggong));
                        // The refresh loads the new entry, then the input is cleared and the
                        // dialog closed.
                        onRefresh();
                        hideKeyboard();
                        replyContent.setText("");
                        mDialog.dismiss();
                    } else {
                        String toast = ErrorMessageResolver.getInstance().resolveMessage("c06001", null, getActivity());
                        if (toast != null && !TextUtils.isEmpty(toast)) {
                            RFToast.show(getActivity(), toast);
                        }
                        hideKeyboard();
                        mDialog.dismiss();
                    }
                }
            });

        } else {
            // A null response means the request itself failed, and the same c06001 message is
            // shown.
            String toast = ErrorMessageResolver.getInstance().resolveMessage("c06001", null, getActivity());
            if (toast != null && !TextUtils.isEmpty(toast)) {
                RFToast.show(getActivity(), toast);
            }
            hideKeyboard();
            mDialog.dismiss();
        }

    }

    private void displayList(JSONArray jsonArray) {
        LogUtils.A("hseDetail-setReplyList");
        arrangeList = new ArrayList<HseArrangeInfo>();
        arrangeList.clear();

        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // A non-object element gives null from optJSONObject and therefore from the
                // converter, and that null is still added to the list.
                HseArrangeInfo hseArrangeInfo = ModelConvertUtiles.toHseArrangeInfo(jsonArray.optJSONObject(i));
                arrangeList.add(hseArrangeInfo);
            }
        }


        // An empty result skips reloadData, so the adapter keeps its previous items.
        if (arrangeList.size() > 0) {
            reloadData(arrangeList);
        }
        adapter.notifyDataSetChanged();
        onStopRefreshOrLoad();
        // The click listener is replaced on every load, and it reads beanList, which the base
        // class fills.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-refresh header row. Position 1 maps to beanList index 0,
                // and a tap on the header is ignored.
                int index =position-1;   //防止点击刷新栏出错
                if(index>=0){
                    HseArrangeInfo item = beanList.get(index);
                    Intent intent = new Intent(mActivity, HseArrangeInfoDetailActivity.class);
                    // The whole entry is passed as an extra, and the detail screen also receives
                    // its media type and the topic ID.
                    intent.putExtra("hseArrangeInfo", item);
                    intent.putExtra("mediumType",item.getMediumType());
                    intent.putExtra("topicId",topicId);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected ITCommunityBaseAdapter<HseArrangeInfo> createAdapter(List<HseArrangeInfo> beans) {
        // Kept in a field so that displayList and onResume can notify it; it stays null until the
        // base class calls this method.
        adapter = new HseArrangeinfoListAdapter(mActivity, beans);
        return adapter;
    }

    public HseArrangeInfo getCurrentHseArrangeInfo() {
        return currentHseArrangeInfo;
    }

    public void setCurrentHseArrangeInfo(HseArrangeInfo currentHseArrangeInfo) {
        this.currentHseArrangeInfo = currentHseArrangeInfo;
    }
}
