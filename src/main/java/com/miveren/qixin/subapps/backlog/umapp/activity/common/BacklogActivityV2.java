/*
 * Shows a tabbed backlog list whose tabs and settings come from JSON intent extras, and keeps a
 * backlog service login refreshed. onCreate parses the extras into fields, builds the views with
 * one BacklogFragment per tab, and registers this activity and a new CustomHandler with the shared
 * UmappServiceHandler. A single-thread pool restores the packaged services and asks CoreService
 * for service info. The result arrives as a ServiceInfoEventBus event, which is analysed on that
 * pool and, the first time, starts a periodic re-login timer. onDestroy unregisters from EventBus
 * and stops that timer.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miveren.qixin.R;
import com.miveren.qixin.codec.CryptoUtils;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogPagerAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.ServiceInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.CommonManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.BacklogUtils;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.vo.Platform;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogActivityV2 extends BaseFingerprintActivity {
    public static final String TAB_TYPE = "tab_type";
    /**
     * taskType and keyword are only read in this class, where they are copied into
     * remarksAddMoreJson.
     */
    private String taskType = null;
    private String keyword = null;
    private String remarksString;
    private JSONObject remarksAddMoreJson;
    private String remarksAddMore;
    private String platformCode;
    private String isHasSearch;
    private String listTitle;
    private String isPaging;
    private String isShowNaviBar;
    private String cellType;
    private String state;
    /**
     * Tabs keyed by display order; TreeMap iterates keys in ascending order, so the aggregate tab
     * at key 0 comes before every platform with a positive key.
     */
    private TreeMap<Integer, Platform> tabInfoTreeMap;
    /**
     * Maps platform code to Platform, filled in initTab from the "platforms" extra.
     */
    private Map<String, Platform> platformsMap = new HashMap<>();
    private List<String> tabList;
    private String platforms;


    /**
     * One worker thread, so jobs queued here run one at a time in submission order, off the main
     * thread.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    private FrameLayout backlogTitleLayout;
    private TextView backlogTitle;
    private RelativeLayout backlogListLayout;
    private ImageButton backlogBack;
    private TabLayout backlogTab;
    private ViewPager backlogViewpager;
    private LinearLayout backlog_none_layout;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView;
    private BacklogPagerAdapter adapter;
    private List<Fragment> fragments;
    private RFProgressDialog mDialog;
    private Handler handler = new Handler();
    private String withMail;
    private String password;
    private String lastUpdateTime;
    /**
     * Handle of the re-login interval. It stays null until the first service-info event, which
     * lets onEventMainThread start the timer only once; onDestroy disposes it.
     */
    private Disposable disposable;

    /**
     * Reads the "remarks", "tab" and "platforms" extras. "remarks" is parsed twice so that
     * remarksAddMoreJson can take extra keys while remarksJSON keeps the plain values. If a
     * JSONException is thrown it is logged, and every field assigned after that point stays null.
     * With tabList or platforms still null, initTab then shows the empty state.
     */
    private void analysisReamrks(){
        Intent intent = getIntent();
        try {
            JSONObject remarksJSON = new JSONObject(intent.getStringExtra("remarks"));
            remarksAddMoreJson = new JSONObject(intent.getStringExtra("remarks"));
            remarksAddMoreJson.put("keyword",keyword);
            remarksAddMoreJson.put("taskType",taskType);
            remarksAddMoreJson.put("requestTypeForBacklogList","requestBacklog");
            remarksAddMore = remarksAddMoreJson.toString();
            remarksString = intent.getStringExtra("remarks");
            // optString returns "" for a missing key, so after a successful parse these fields are
            // never null.
            platformCode = remarksJSON.optString("platformCode");
            isHasSearch = remarksJSON.optString("isHasSearch");
            listTitle = remarksJSON.optString("listTitle");
            isPaging = remarksJSON.optString("isPaging");
            isShowNaviBar = remarksJSON.optString("isShowNaviBar");
            cellType = remarksJSON.optString("cellType");
            state = remarksJSON.optString("state");
            tabList = JsonUtils.fromJsonArray(intent.getStringExtra("tab"), String.class);
            platforms = intent.getStringExtra("platforms");
        } catch (JSONException e) {
            LogUtils.e(e);
        }

    }



    private void initTab() {
        tabInfoTreeMap = new TreeMap<>();
        fragments = new ArrayList<>();
        // If two platforms share a platformCode, the later one overwrites the earlier one in
        // platformsMap.
        List<Platform> listPlatform = JsonUtils.fromJsonArray(platforms, Platform.class);
        if (listPlatform != null && listPlatform.size() > 0) {
            for (int i = 0; i < listPlatform.size(); i++) {
                platformsMap.put(listPlatform.get(i).getPlatformCode(), listPlatform.get(i));
            }
        }
        LogUtils.e("platformsMap","platformsMap:"+platformsMap.toString());
        LogUtils.e("platformsMap","platforms:"+platforms);
        LogUtils.e("platformsMap","tabList:"+tabList);

        // Tabs need both a non-empty platform map and a non-empty tab list. Otherwise the tab bar
        // is hidden and the empty layout shows the "zanwu" string followed by listTitle.
        if (platformsMap != null && platformsMap.size() > 0 && tabList!=null && tabList.size()>0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tabList.size(); i++) {
                LogUtils.d("platformsMap","i:"+i);
                // A tab code with no matching platform is skipped entirely: it gets neither a map
                // entry nor a fragment.
                Platform listTabObject = platformsMap.get(tabList.get(i));
                if (listTabObject != null) {
                    int orderNum = listTabObject.getOrderNum();
                    // Platforms whose orderNum is 0 sort after numbered ones and keep their
                    // tab-list order. For example, tabList [A, B] with A.orderNum 0 and B.orderNum
                    // 3 gives keys A=999 and B=3, so the tabs read aggregate, B, A.
                    if (listTabObject.getOrderNum() == 0){
                        orderNum = i + 999;
                    }
                    tabInfoTreeMap.put(orderNum, listTabObject);
                    sb.append(listTabObject.getPlatformCode()).append(",");
                    fragments.add(new BacklogFragment());
                }
            }

            // drop the trailing comma, if any platform was found
            String sbString = sb.length() > 0 ? sb.substring(0,sb.length() - 1) : "";
            // The aggregate tab "全部" sits at key 0. Its platformCode joins every matched code, for
            // example "A,B", so its fragment covers all of those platforms.
            Platform listTabObjectHavedArray = new Platform();
            listTabObjectHavedArray.setPlatformCode(sbString);
            listTabObjectHavedArray.setPlatformName("全部");
            listTabObjectHavedArray.setOrderNum(0);
            tabInfoTreeMap.put(listTabObjectHavedArray.getOrderNum(),listTabObjectHavedArray);
            fragments.add(new BacklogFragment());


            // The tab mode depends on the number of requested tab codes, not on how many matched.
            // With a single requested code the bar is hidden, even though the pager still holds
            // the aggregate page and that platform's page.
            if (tabList.size() > 4) {
                backlogTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else if (tabList.size() > 1 && tabList.size() <= 4) {
                backlogTab.setTabMode(TabLayout.MODE_FIXED);
            } else if (tabList.size() == 1){
                backlogTab.setVisibility(View.GONE);
            }
            adapter = new BacklogPagerAdapter(getSupportFragmentManager(), tabInfoTreeMap, fragments,remarksString);
            backlogViewpager.setAdapter(adapter);
            // Keeps one page on each side of the current page alive.
            backlogViewpager.setOffscreenPageLimit(1);
            backlogTab.setupWithViewPager(backlogViewpager);
            backlog_none_layout.setVisibility(View.GONE);
        } else {
            backlogTab.setVisibility(View.GONE);
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(listTitle);
            backlog_none_textView.setText(getResources().getString(R.string.zanwu)+listTitle);
        }
    }

    /**
     * Must run after analysisReamrks, because it reads listTitle and initTab reads platforms and
     * tabList.
     */
    private void initView() {
        backlogTitleLayout = findViewById(R.id.backlog_title_layout);
        backlogTitle = findViewById(R.id.backlog_title);
        backlogListLayout = findViewById(R.id.backlog_list_layout);
        backlogBack = findViewById(R.id.backlog_back);
        backlogTab = findViewById(R.id.backlog_tab);
        backlogViewpager = findViewById(R.id.backlog_viewpager);
        backlog_none_layout = findViewById(R.id.backlog_none_layout);
        backlog_none_imageView = findViewById(R.id.imageView1);
        backlog_none_textView = findViewById(R.id.textView1);

        backlogListLayout.setOnClickListener(clickListener);
        backlogTitle.setText(listTitle);
        initTab();
    }

    /**
     * Caches the user's account and password, then picks a random index from 0 to 999 that sets
     * Constant.ENCRYPT_KEY through CryptoUtils.getConstantAt. The same index ra is passed to every
     * CoreService.login call. The period comes from TIMING_BACK_LOG_LOGIN in minutes, with a
     * default of 30. Observable.interval first emits after one full period, so with the default
     * the first login happens after 30 minutes, not at once. An error is logged and ends the
     * stream.
     */
    private void loopLoginTime() {
        UserEntity user = CacheEngine.getUserInstance();
        withMail = user.getAccount();
        password = user.getPassword();
        //随机生成一个密钥
        Random random = new SecureRandom();
        int ra = random.nextInt(1000);
        Constant.ENCRYPT_KEY = CryptoUtils.getConstantAt(ra);
        disposable = Observable.interval(
                RuixinManagerLocator.getInstance().getCustomConfigManager().getIntConfig("TIMING_BACK_LOG_LOGIN",30),
                TimeUnit.MINUTES)
                .subscribe(tick -> CoreService.login(withMail, password, platformCode, ra, loginaAsynServiceCallback),
                throwable -> LogUtils.e(throwable));
    }

    /**
     * Both callbacks are empty, so login results are ignored.
     */
    AsynServiceCallback loginaAsynServiceCallback = new AsynServiceCallback() {
        @Override
        public void onServiceCallback(ServiceResponse response) {
        }

        @Override
        public ServiceResponse doInBackground(ServiceResponse response) {
            return null;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity, so they are forwarded to the page the adapter reports as
        // current.
        BacklogFragment fragment = adapter.getCurrentFragment();
        if (null == fragment) {
            LogUtils.w("Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
        } else {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_v2);

        // DB setup and EventBus registration come before the pool job is queued, so this activity
        // is already subscribed when the job's ServiceInfoEventBus event is posted. The
        // isRegistered check avoids registering twice, which EventBus rejects.
        DBEngine.initDbEngine(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        analysisReamrks();
        initView();
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        CustomHandler customHandler = new CustomHandler(BacklogActivityV2.this);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
        CommonManager.storageToMap();
        // Restores the packaged services, then requests service info with an empty JSON object,
        // both on the pool thread.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BacklogUtils.decompressionZipAndRevertService(context);
                JSONObject jsonObject = new JSONObject();
                CoreService.getInstance().getServiceInfo(jsonObject);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the periodic login so that it no longer calls CoreService after the screen is
        // gone.
        if (disposable != null && ! disposable.isDisposed()){
            disposable.dispose();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceInfoEventBus event){
        if (null == event){
            return;
        }
        if (event.getResponse().isSuccess()){
            // Analysis runs on the pool, after any earlier job on it, such as the restore queued
            // in onCreate.
            pool.execute(() -> {
                ServiceResponse response = event.getResponse();
                if (response == null){
                    return;
                }
                ResponseAnalysis.getInstance().serviceResponseAnalysis(response);
                // A pending "ZipResource" entry is updated on its own thread. The entry is removed
                // only when updateServiceInfo returns true, so a false result or a
                // BacklogException leaves it in place for the next response.
                if ( ServiceEngine.serviceMap.containsKey("ZipResource")){
                    ServiceInfo info = ServiceEngine.serviceMap.get("ZipResource");
                    new Thread(() -> {
                        try {
                            Boolean isSuccess = CoreService.getInstance().updateServiceInfo(info);
                            if (isSuccess) {
                                ServiceEngine.serviceMap.remove("ZipResource");
                            }
                        } catch (BacklogException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            });
        }else {
            // On failure, the response's description is sent as the message object to the
            // CustomHandler registered in onCreate or onResume.
            Message message = new Message();
            message.obj = event.getResponse().getDesc_result();
            UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
        }
        // Starts the re-login timer after the first event, whether it succeeded or failed. Later
        // events find a non-null disposable and skip this.
        if (disposable == null){
            loopLoginTime();
        }
    }

    /**
     * Tapping backlog_list_layout closes the screen; other view ids do nothing.
     */
    View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.backlog_list_layout:
                finish();
                break;
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // UmappServiceHandler is a shared singleton, so the current activity and handler are set
        // again whenever this screen returns to the front.
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        CustomHandler customHandler = new CustomHandler(BacklogActivityV2.this);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
    }
}
