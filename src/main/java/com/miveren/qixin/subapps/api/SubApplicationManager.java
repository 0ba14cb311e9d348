package com.miveren.qixin.subapps.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.JCXC.JCXCSubApplication;
import com.miveren.qixin.subapps.JYZJL.JYZJLSubApplication;
import com.miveren.qixin.subapps.MMK.MMKSubApplication;
import com.miveren.qixin.subapps.TODO.TODOSubApplication;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.BacklogSubApplication;
import com.miveren.qixin.subapps.ehui.EHuiSubApplication;
import com.miveren.qixin.subapps.hse.HseSubApplication;
import com.miveren.qixin.subapps.itcommunity.ITCommunitySubApplication;
import com.miveren.qixin.subapps.otherapps.OtherAppsSubApplication;
import com.miveren.qixin.subapps.paper.PaperSubApplication;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.qiyu.QiYuSubApplication;
import com.miveren.qixin.subapps.richfitbbs.MiverenBBSSubApplication;
import com.miveren.qixin.subapps.richstep.RichstepSubApplication;
import com.miveren.qixin.subapps.ruixinbbs.RuixinBBSSubApplication;
import com.miveren.qixin.subapps.rxmail.RXMailSubApplication;
import com.miveren.qixin.subapps.videoconference.RuixinVideoConferenceApplication;
import com.miveren.qixin.subapps.voip.UCSubApplication;
import com.miveren.qixin.subapps.yunpan.YunPanSubApplication;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registry of the sub-apps: it maps each sub-app id of the server's list to the class that opens
 * it, builds that class around the stored SubApplication record, records launches and tells the
 * bound workbench fragment when an entry changes.
 */
public class SubApplicationManager {

    private static volatile SubApplicationManager instance;

    /**
     * Sub-apps whose id names their class.
     */
    private static final Map<String, Class<? extends ISubApplication>> ID_RULES = new HashMap<>();

    static {
        ID_RULES.put("system:RMail", RXMailSubApplication.class);
        ID_RULES.put("system:EventAlarm", TODOSubApplication.class);
        ID_RULES.put(YunPanSubApplication.YUNPAN_APP_CODE, YunPanSubApplication.class);
        ID_RULES.put(AppConstants.FORUM_MIVEREN, RuixinBBSSubApplication.class);
        ID_RULES.put(AppConstants.FORUM_MAKER, RuixinBBSSubApplication.class);
        ID_RULES.put(AppConstants.FORUM_DEFAULT, RuixinBBSSubApplication.class);
        ID_RULES.put("DF:RXUC", UCSubApplication.class);
        ID_RULES.put("RXUC_DIAL", UCSubApplication.class);
        ID_RULES.put("system:MiverenBBS", MiverenBBSSubApplication.class);
        ID_RULES.put("system:ITCommunity", ITCommunitySubApplication.class);
        ID_RULES.put("system:Paper", PaperSubApplication.class);
        ID_RULES.put("system:JCXC", JCXCSubApplication.class);
        ID_RULES.put("system:JYZJL", JYZJLSubApplication.class);
        ID_RULES.put("system:MMK", MMKSubApplication.class);
        ID_RULES.put("system:HSE", HseSubApplication.class);
        ID_RULES.put("system:EHui", EHuiSubApplication.class);
        ID_RULES.put("system:VideoConference", RuixinVideoConferenceApplication.class);
        ID_RULES.put("system:QiYu", QiYuSubApplication.class);
    }

    /**
     * id -> class for the sub-apps of the current account, filled by parseRuleMap.
     */
    private final Map<String, Class<? extends ISubApplication>> ruleMap = new HashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Fragment boundFragment;
    private Handler boundHandler;

    private SubApplicationManager() {
    }

    public static SubApplicationManager getInstance() {
        if (instance == null) {
            synchronized (SubApplicationManager.class) {
                if (instance == null) {
                    instance = new SubApplicationManager();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return RuixinApp.getContext();
    }

    private static String account() {
        return RuixinManagerLocator.getInstance().getAccountInterface().userId();
    }

    /**
     * The entry for the stored sub-app with this id, or null when the account has no such sub-app.
     */
    public ISubApplication getISubApplication(String subAppId) {
        if (TextUtils.isEmpty(subAppId)) {
            return null;
        }
        SubApplication application = SubApplicationDbManager.getInstance(context()).getByAccountAndSubAppId(account(), subAppId);
        return createISubApplication(application);
    }

    /**
     * As getISubApplication(String), limited to the sub-apps of one company.
     */
    public ISubApplication getISubApplication(String subAppId, String companyId) {
        if (TextUtils.isEmpty(subAppId)) {
            return null;
        }
        if (TextUtils.isEmpty(companyId)) {
            return getISubApplication(subAppId);
        }
        SubApplication application = SubApplicationDbManager.getInstance(context()).getByAccountSubAppIdCompany(account(), subAppId, companyId);
        return createISubApplication(application);
    }

    /**
     * Whether the server's list gave the current account the sub-app with this id.
     */
    public boolean isAppRegisted(String subAppId, Context context) {
        if (TextUtils.isEmpty(subAppId)) {
            return false;
        }
        return SubApplicationDbManager.getInstance(context).exists(account(), subAppId);
    }

    private ISubApplication createISubApplication(SubApplication application) {
        if (application == null) {
            return null;
        }
        Class<? extends ISubApplication> type = getRule(application);
        ISubApplication subApplication;
        try {
            subApplication = type.newInstance();
        } catch (Exception e) {
            LogUtils.e(e);
            subApplication = new SubApplicationAdapter();
        }
        subApplication.setSubApplication(application);
        return subApplication;
    }

    private Class<? extends ISubApplication> getRule(SubApplication application) {
        Class<? extends ISubApplication> type;
        synchronized (ruleMap) {
            type = ruleMap.get(application.getSubAppId());
        }
        return type != null ? type : ruleFor(application);
    }

    /**
     * The class for one sub-app: by its id, else by what its remarks carry (a pubsub node, a
     * backlog platform), else by its interface type (native apps go through SubAppsUpgrade); the
     * rest are H5 sub-apps opened in the browser.
     */
    private static Class<? extends ISubApplication> ruleFor(SubApplication application) {
        Class<? extends ISubApplication> type = ID_RULES.get(application.getSubAppId());
        if (type != null) {
            return type;
        }
        String remarks = application.getRemarks();
        if (!TextUtils.isEmpty(remarks)) {
            try {
                JSONObject remarksObj = new JSONObject(remarks);
                if (remarksObj.has("nodeId")) {
                    return PubSubSubApplication.class;
                }
                if (remarksObj.has("platformCode")) {
                    return BacklogSubApplication.class;
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        switch (application.getSubAppInterfaceType()) {
            case 0:
                return RichstepSubApplication.class;
            case 10:
                return UCSubApplication.class;
            case 2:
            case 14:
            case 15:
                return OtherAppsSubApplication.class;
            default:
                return SubApplicationAdapter.class;
        }
    }

    /**
     * Rebuilds the id -> class rules for the current account's stored sub-apps. Returns false when
     * no account is logged in, so there is nothing to refresh.
     */
    public boolean parseRuleMap() {
        String account = account();
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        List<SubApplication> applications = SubApplicationDbManager.getInstance(context()).listByAccount(account);
        Map<String, Class<? extends ISubApplication>> rules = new HashMap<>(ID_RULES);
        if (applications != null) {
            for (SubApplication application : applications) {
                if (application != null && application.getSubAppId() != null) {
                    rules.put(application.getSubAppId(), ruleFor(application));
                }
            }
        }
        synchronized (ruleMap) {
            ruleMap.clear();
            ruleMap.putAll(rules);
        }
        return true;
    }

    /**
     * Records a launch: the local click count and recent use, and the server's usage log.
     */
    public void statisticsApplicationClient(final SubApplication application) {
        if (application == null) {
            return;
        }
        executor.execute(() -> {
            try {
                SubApplicationDbManager dbManager = SubApplicationDbManager.getInstance(context());
                dbManager.recordClick(application);
                dbManager.markRecentlyUsed(application);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            ApiRegistry.getInstance().getContactApi().fetchAnnouncement(application.getSubAppId(), null);
        });
    }

    /**
     * Builds the jump model from {subAppId, subAppEntityId, remark, mediatype}.
     */
    public SubAppJumpModel getSubAppJumpModelByJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SubAppJumpModel model = new SubAppJumpModel();
        model.setSubAppId(jsonObject.optString("subAppId"));
        model.setSubAppEntityId(jsonObject.optString("subAppEntityId"));
        Object remark = jsonObject.opt("remark");
        model.setRemark(remark == null || remark == JSONObject.NULL ? null : remark.toString());
        model.setMediatype(jsonObject.optString("mediatype"));
        return model;
    }

    public SubAppJumpModel getSubAppJumpModelByJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getSubAppJumpModelByJson(new JSONObject(json));
        } catch (JSONException e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * The fragment that shows the sub-apps and the handler that refreshes it.
     */
    public synchronized void bindFragment(Fragment fragment, Handler handler) {
        this.boundFragment = fragment;
        this.boundHandler = handler;
    }

    public synchronized void unbindFragment() {
        this.boundFragment = null;
        this.boundHandler = null;
    }

    /**
     * Sends what (with the changed entry as obj) to the bound fragment's handler.
     */
    public synchronized void notifyDataChanged(ISubApplication subApplication, int what) {
        if (boundHandler == null || boundFragment == null) {
            return;
        }
        Message.obtain(boundHandler, what, subApplication).sendToTarget();
    }
}
