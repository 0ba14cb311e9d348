/*
 * Base screen that shows the reimburse main layout, registers itself as the current activity with
 * UmappServiceHandler and subscribes to EventBus. On creation, a single-thread pool restores the
 * packaged services and requests service info. The resulting ServiceInfoEventBus event is analysed
 * on the main thread and any pending "ZipResource" update runs on a new thread. A failed response
 * is passed as a message to whichever CustomHandler UmappServiceHandler currently holds.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.os.Bundle;
import android.os.Message;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.ServiceInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.BacklogUtils;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.utils.RuixinException.RuixinException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BacklogBaseFragmentActivity extends BaseFragmentActivity {
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册所有监听事件
        setContentView(R.layout.reimburse_mian_activity);
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Error messages are loaded on the main thread before the background job is queued.
        RuixinException.ErrorMessageResolver.getInstance().loadErrorMessages(this);


        pool.execute(new Runnable() {
            @Override
            public void run() {
                BacklogUtils.decompressionZipAndRevertService(BacklogBaseFragmentActivity.this);
                JSONObject jsonObject = new JSONObject();
                CoreService.getInstance().getServiceInfo(jsonObject);
            }
        });
    }

    /**
     *处理获取native资源测结果
     * 在后台发送成功则进行下一步操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceInfoEventBus event){
        if (null == event){
            return;
        }
        // Here the response is analysed directly on the main thread, not on the pool.
        if (event.getResponse().isSuccess()){
            ServiceResponse response = event.getResponse();
            if (response == null){
                return;
            }
            ResponseAnalysis.getInstance().serviceResponseAnalysis(response);
            // The "ZipResource" entry is removed only after updateServiceInfo returns true, so a
            // failed update leaves it for the next response.
            if ( ServiceEngine.serviceMap.containsKey("ZipResource")){
                ServiceInfo info = ServiceEngine.serviceMap.get("ZipResource");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Boolean isSuccess = CoreService.getInstance().updateServiceInfo(info);
                            if (isSuccess) {
                                ServiceEngine.serviceMap.remove("ZipResource");
                            }
                        } catch (BacklogException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }else {
            // This class sets no CustomHandler itself; the description goes to whichever handler
            // UmappServiceHandler holds at that moment.
            Message message = new Message();
            message.obj = event.getResponse().getDesc_result();
            UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further event deliveries to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
