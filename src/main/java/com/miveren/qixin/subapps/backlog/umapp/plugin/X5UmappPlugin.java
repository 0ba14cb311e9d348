/*
 * Exposes native approval actions to a web page through the RXJS bridge. Each public method marked
 * with PluginAnnotation takes an RXJSCommand, reads its JSON parameter and answers through
 * sendSuccessResoult or sendFailResult, which come from RXJSPlugin. UmappPluginInit collects those
 * methods by name into a static table, once per class. Calls to ServiceEngine run through
 * runInBackgroud on one shared single-thread executor, while dialogs, toasts and progress
 * indicators are posted to the plugin's Handler. The methods share static state held elsewhere:
 * the FieldsService parameter maps keyed 1, 2 and 3, the cached BacklogInfo in CacheEngine, the
 * screens registered in UmappServiceHandler, and static fields in Constant and HttpConnent that
 * these methods overwrite.
 */
package com.miveren.qixin.subapps.backlog.umapp.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.DetailActivity;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.JumpActivity;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.FieldsService;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogConfig;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.subapps.backlog.utils.HttpConnent;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一待办移动端服务提供的接口解析
 *
 */
public class X5UmappPlugin extends RXJSPlugin {
    private static final String TAG = "PLUGIN";
    /**
     * 用于缓存已加载的plugin方法
     */
    private static final Map<String, Method> METHOD_MAP = new HashMap();
    /**
     * UmappPluginInit fills this map with annotated methods keyed by bare method name. If two
     * annotated overloads share a name, only the one stored last remains.
     */
    private static final Map<String, Method> EAST_METHOD_MAP = new HashMap();
    /**
     * Records the classes already scanned, so calling UmappPluginInit again for the same class
     * does nothing.
     */
    private static final List<Class<?>> LOADED_CLASS = new LinkedList();
    /**
     * 后台任务使用的单线程执行器
     */
    private static final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * The singleton is captured when the plugin is built. downloadAttachment uses it to find the
     * screen that should open an attachment.
     */
    private UmappServiceHandler onlineHandler = UmappServiceHandler.getInstance();
    /**
     * A Handler built with no argument binds to the Looper of the thread that constructs the
     * plugin. Every handler.post below therefore runs on that thread, not on the thread that
     * executes the bridge command.
     */
    private Handler handler = new Handler();

    public X5UmappPlugin(X5WebView x5WebView, RXJSHandler handler) {
        super(x5WebView, handler);
    }

    /**
     * 加载带有PluginAnnotation注解的方法
     *
     * @param clazz
     */
    public static void UmappPluginInit(Class clazz) {
        // getMethods returns public methods, inherited ones included, so annotated public methods
        // of superclasses are registered as well.
        if (!LOADED_CLASS.contains(clazz)) {
            for (Method method : clazz.getMethods()) {
                PluginAnnotation annotation = method.getAnnotation(PluginAnnotation.class);
                if (annotation != null) {
                    EAST_METHOD_MAP.put(method.getName(), method);
                }
            }

            LOADED_CLASS.add(clazz);
        }

    }

    /**
     * Compares the suffix with each entry of BacklogConfig.ATTACHMENT_TYPE_ARRAY, ignoring case.
     * For example, with entries {"pdf","doc"}, "PDF" gives true and "zip" gives false.
     */
    private boolean isOpenAttachment(String type) {
        List<String> types = Arrays.asList(BacklogConfig.ATTACHMENT_TYPE_ARRAY);

        // 与每个类型比较，列表为空时视为可打开
        Iterator<String> iterator = types.iterator();
        while (iterator.hasNext()) {
            String attType = iterator.next();
            if (attType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return types.isEmpty();
    }

    @PluginAnnotation
    public void authBacklogPass(final RXJSCommand command) throws JSONException {
    }

    /**
     * Rejects the backlog. A missing or empty Suggestion is filled with the default refusal text,
     * a progress dialog is shown on the detail screen, and ServiceEngine.disapproveBacklog runs on
     * the executor. When the service returns null, no reply is sent, so the page's callback fires
     * only when an object comes back.
     */
    @PluginAnnotation
    public void authBacklogBack(final RXJSCommand command) throws JSONException {
        final JSONObject jo = command.getParam();
        // The parameter must carry a Suggestion key: getString throws JSONException when it is
        // absent, and this leaves the method before any dialog or request.
        if (jo.getString("Suggestion") == null || jo.getString("Suggestion").equals("")) {
            jo.put("Suggestion", "不同意");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // NEGLECT_ANDROID_PHYSICAL_BACK, which neglectAndroidPhysicalBack sets, is passed
                // straight through as the dialog's last argument. Nothing is shown when no detail
                // screen is registered.
                if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                    if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                        CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getDetailActivityV2(), null, "处理中...", true);
                    }
                } else {
                    if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                        CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getDetailActivityV2(), null, "处理中...", false);
                    }
                }
            }
        });
        runInBackgroud(new Runnable() {
            @Override
            public void run() {
                // This waits behind any earlier download, submit or approval task, because all of
                // them share one worker thread.
                JSONObject joResult = ServiceEngine.disapproveBacklog(jo);
                if (joResult != null) {
                    sendSuccessResoult(command, joResult);
                }
            }
        });

    }

    /**
     * 清空Global参数
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void clearGlobalParams(RXJSCommand command) throws JSONException {
        // Key 2 is the map that getGlobalParams returns and that getAllVariate reports under
        // "system".
        FieldsService.clearParamsMap(2);
        this.sendSuccessResoult(command, null);
    }

    /**
     * 清空页面参数
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void clearPageParams(RXJSCommand command) throws JSONException {
        // Key 3 is the page map, which showAlert and showProgressBar also clear.
        FieldsService.clearParamsMap(3);
        this.sendSuccessResoult(command, null);
    }

    /**
     * Closes the detail screen once the page reports its result. RetCode "0" with IsAccess
     * anything but "0" counts as success: the reply is sent at once and the screen closes with
     * 263. Any other combination shows a one-button dialog and holds the reply until its button is
     * tapped, which also closes the screen. A missing RetCode or IsAccess throws JSONException,
     * which the catch below turns into a failure reply.
     */
    @PluginAnnotation
    public void closeDetail(final RXJSCommand command) throws JSONException {
        JSONObject jo = command.getParam();
        try {
            //关闭progressBar
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomProgressDialog.dismissNowDialog();
                }
            });
            // For example, {"RetCode":"0","IsAccess":"1"} closes at once, while
            // {"RetCode":"0","IsAccess":"0"} or {"RetCode":"2","IsAccess":"1"} goes to the dialog.
            if (jo.getString("RetCode").equals("0") && !jo.getString("IsAccess").equals("0")) {
                sendSuccessResoult(command, null);
                if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                    UmappServiceHandler.getInstance().getDetailActivityV2().closeDetail(null, 263);
                }
            } else {
                // The bridge command runs on a thread of its own: the dialog is built on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                            new RFSingleButtonDialog(UmappServiceHandler.getInstance().getDetailActivityV2())
                                    .setContentDelay(RuixinApp.getContext().getApplicationContext().getResources().getString(AppResources.StringRes.tijiaoshibai), 4000)
                                    .setNegativeButton(RuixinApp.getContext().getApplicationContext().getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sendSuccessResoult(command, null);
                                            // The detail screen is looked up again at click time;
                                            // it was only checked for null when the dialog was
                                            // built.
                                            UmappServiceHandler.getInstance().getDetailActivityV2().closeDetail(null, 263);
                                        }
                                    }).show();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
            this.sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Only logs the time elapsed since ServiceEngine.timeDatum and hides the progress dialog; no
     * reply is sent to the page.
     */
    @PluginAnnotation
    public void closeProgressBar(final RXJSCommand command) throws JSONException {
        // Logging is skipped while timeDatum is still 0 or 1.
        if (ServiceEngine.timeDatum > 1) {
            LogHelper.i("PLUGIN--closeProgressBar--", "----timeDifference---" + (System.currentTimeMillis() - ServiceEngine.timeDatum));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
            }
        });
    }

    /**
     * 下载附件
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void downloadAttachment(RXJSCommand command) throws JSONException {
        // Uses the shared preference flag rfapprove_Downing, which this class only reads, to turn
        // away a download while another is running. In both cases a notice string goes to the
        // custom handler as msg.obj, with what left at 0. Otherwise the attachment URL is resolved
        // in the background, a file name and type are worked out, and the current screen opens the
        // file.
        final JSONObject attachJo = command.getParam();
        //判断是否有其他下载。
        SharedPreferences sp = RuixinApp.getContext().getSharedPreferences("rfapprove_isDowning", 0);
        Handler mHandler = UmappServiceHandler.getInstance().getCustomHandler();
        Message msg = new Message();
        // When the flag is set, the page gets success with no data and no request is made.
        if (sp.getBoolean("rfapprove_Downing", false)) {
            msg.obj = RuixinApp.getContext().getString(AppResources.StringRes.backlog_download_notice);
            mHandler.sendMessage(msg);
            sendSuccessResoult(command, null);
        } else {
            msg.obj = RuixinApp.getContext().getString(AppResources.StringRes.backlog_download_request);
            mHandler.sendMessage(msg);
            runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    String filenname = null;
                    String url = null;
                    try {
                        // Raises the static connection timeout to the PART2 value before the
                        // request. The value stays set for every later HttpConnent call.
                        HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;
                        ServiceResponse response = ServiceEngine.getAttachmentUrl(attachJo);
                        if (response == null) {
                            url = null;
                        } else {
                            JSONObject aesString = response.getContent();
                            url = aesString.getString("attachmentUrl");
                            // AttachName is used when present, otherwise AttachTitle. With neither
                            // key, getString throws and the JSONException branch sends a failure.
                            if (!attachJo.has("AttachName")) {
                                filenname = attachJo.getString("AttachTitle");
                            } else {
                                filenname = attachJo.getString("AttachName");
                            }
                        }
                    } catch (BacklogException e) {
                        sendFailResult(command, e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailResult(command, e.getMessage());
                    }
                    if ((url == null) || (url.equals(""))) {
                        sendSuccessResoult(command, null);
                    } else {
                        // The service returns a path relative to ServiceEngine.getResourceUrl, so
                        // the two are joined.
                        String fullUrl = ServiceEngine.getResourceUrl() + url;
                        String typeAtt = "jpg";//图片附件移动端没有传递过来时的默认值
                        // When a name is given and has no dot, the text from the last dot of
                        // fullUrl is appended in lower case. For example, "report" with fullUrl
                        // ending "/files/a.PDF" becomes "report.pdf". The part after the name's
                        // last dot becomes typeAtt only if isOpenAttachment accepts it; otherwise
                        // typeAtt stays "jpg".
                        if (filenname != null && !TextUtils.isEmpty(filenname)) {
                            String suffix = "";
                            int indexName = filenname.indexOf('.');
                            int indexNew = fullUrl.indexOf('.');
                            if (indexName == -1 && indexNew != -1) {
                                int index = fullUrl.lastIndexOf('.');
                                filenname = filenname + fullUrl.substring(index, fullUrl.length()).toLowerCase();//如果filename有问题 以url的文件类型为准
                            }
                            // With name "Plan.v2.DOCX", lastIndexOf picks the final dot, so the
                            // suffix is "docx".
                            suffix = filenname.substring(filenname.lastIndexOf(".") + 1, filenname.length());
                            suffix = suffix.toLowerCase();
                            if (isOpenAttachment(suffix)) {
                                typeAtt = suffix;
                            }
                        } else {
                            // With no name, the type is the text after the last dot of the
                            // relative url; for example, "/att/123.png" gives "png". The name
                            // becomes the cached backlog name followed directly by that type, with
                            // no dot between.
                            if (url.contains(".")) {
                                typeAtt = url.subSequence(url.lastIndexOf(".") + 1, url.length()).toString();
                            }
                            filenname = CacheEngine.getBacklogInfo().getBacklogName() + typeAtt;
                        }
                        // DetailActivity and JumpActivity open attachments through their own
                        // BrowseAttachment. Any other current screen gets a new AttachmentOpener.
                        if (onlineHandler.getCurrentActivity() instanceof DetailActivity) {
                            ((DetailActivity) onlineHandler.getCurrentActivity()).BrowseAttachment(filenname, fullUrl, typeAtt);
                        } else if (onlineHandler.getCurrentActivity() instanceof JumpActivity) {
                            ((JumpActivity) onlineHandler.getCurrentActivity()).BrowseAttachment(filenname, fullUrl, typeAtt);
                        } else {
                            AttachmentOpener attachmentOpener = new AttachmentOpener(onlineHandler.getCurrentActivity());
                            attachmentOpener.openAttachmentDirect(filenname, fullUrl, typeAtt, null);
                        }
                        sendSuccessResoult(command, null);
                    }
                }
            });
        }
    }

    /**
     * 获取所有的表单数据
     * @param command 执行命令
     */
    @PluginAnnotation
    public void getAllVariate(RXJSCommand command) throws JSONException {
        // Answers with the three parameter maps under "system" (2), "page" (3) and "flow" (1),
        // plus the server protocol. With an empty parameter object, no request is made and no
        // reply is sent. With a non-empty one, the reply comes from the background task after
        // dataTransferService returns.
        LogHelper.i("PLUGIN--getAllVariate--Begin--", "PLUGIN----timeDifference----" + (System.currentTimeMillis() - ServiceEngine.timeDatum));
        JSONObject joTransferService = FieldsService.getParamsMap(2);
        JSONObject joPage = FieldsService.getParamsMap(3);
        JSONObject joFlow = FieldsService.getParamsMap(1);
        final JSONObject rt_oJsonObject = new JSONObject();
        rt_oJsonObject.put("system", joTransferService);
        rt_oJsonObject.put("page", joPage);
        rt_oJsonObject.put("flow", joFlow);
        rt_oJsonObject.put("protocol", null);
        final JSONObject jo = command.getParam();
        if (jo.length() > 0) {
            runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;
                    // The page's parameter object is sent unchanged. A null result becomes a
                    // failure reply with the fixed parameter-error text.
                    JSONObject rt_protocol = ServiceEngine.dataTransferService(jo);
                    if (ServiceEngine.timeDatum > 1) {
                        LogHelper.i("PLUGIN--dataTransferService-End-", "----timeDifference---" + (System.currentTimeMillis() - ServiceEngine.timeDatum));
                    }
                    if (rt_protocol != null) {
                        try {
                            // CurrentSteps from the response replaces the step in the cached
                            // BacklogInfo before the page sees the reply.
                            if (rt_protocol.has("CurrentSteps")) {
                                String currentNodeNameNew = rt_protocol.getString("CurrentSteps");
                                BacklogInfo backlogInfoTemp = CacheEngine.getBacklogInfo();
                                backlogInfoTemp.setCurrentSteps(currentNodeNameNew);
                                CacheEngine.setBacklogInfo(backlogInfoTemp);
                            }
                            // Each AttachUrl in the "附件" array is replaced in place by its
                            // URL-encoded form, using the platform default charset. For example,
                            // "a b/c.pdf" becomes "a+b%2Fc.pdf".
                            if (rt_protocol.has("附件")) {
                                if (rt_protocol.optJSONArray("附件").length() > 0) {
                                    for (int i = 0; i < rt_protocol.optJSONArray("附件").length(); i++) {
                                        JSONObject objAttac = rt_protocol.optJSONArray("附件").getJSONObject(i);
                                        if (objAttac.has("AttachUrl")) {
                                            objAttac.put("AttachUrl", URLEncoder.encode(objAttac.getString("AttachUrl")));
                                        }
                                    }
                                }
                            }
                            rt_oJsonObject.put("protocol", rt_protocol);
                            sendSuccessResoult(command, rt_oJsonObject);
                            LogHelper.i("PLUGIN--dataTransferService-End-", "----success---");
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                            sendFailResult(command, e.getMessage());
                            LogHelper.i("PLUGIN--dataTransferService-End-", "----error---");
                        }
                    } else {
                        sendFailResult(command, "请求参数错误");
                        LogHelper.i("PLUGIN--dataTransferService-End-", "----error---请求参数错误---");
                    }
                }
            });
        }
        // Logged right after the task is queued, so this time excludes the background request.
        LogHelper.i("PLUGIN--getAllVariate--End--", "PLUGIN----timeDifference----" + (System.currentTimeMillis() - ServiceEngine.timeDatum));

    }

    /**
     * 获取一个Flow
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void getFlowParams(RXJSCommand command) throws JSONException {
        // Key 1 is the flow map, which setFlowParam writes and getAllVariate reports under "flow".
        sendSuccessResoult(command, FieldsService.getParamsMap(1));
    }

    /**
     * 获取Global参数值
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void getGlobalParams(RXJSCommand command) throws JSONException {
        sendSuccessResoult(command, FieldsService.getParamsMap(2));
    }

    /**
     * 获取Page参数值
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void getPageParams(RXJSCommand command) throws JSONException {
        sendSuccessResoult(command, FieldsService.getParamsMap(3));
    }

    /**
     * 页面跳转服务
     * 协议参数规范：
     * {"resourceId":"4"}
     * resourceId: 根据业务接口的规范进行解析，是业务接口向客户端约定好的信息
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void jumpPage(RXJSCommand command) throws JSONException {
        // Looks up the ResourceInfo cached under resourceId. If the id is unknown, nothing is sent
        // to the page or to UmappServiceHandler. If found, the page gets the object as JSON, then
        // message 275 carries the same ResourceInfo to UmappServiceHandler.
        JSONObject jo = command.getParam();
        String id = jo.getString("resourceId");
        ResourceInfo resourceInfo = CacheEngine.selectById(ResourceInfo.class, id);
        if (resourceInfo != null) {
            sendSuccessResoult(command, JsonUtils.toJsonObject(resourceInfo));
            Message msgJump = new Message();
            msgJump.what = 275;
            msgJump.obj = resourceInfo;
            UmappServiceHandler.getInstance().sendMessage(msgJump);
        }
    }


    @PluginAnnotation
    public void neglectAndroidPhysicalBack(RXJSCommand command) {
        JSONObject jo = command.getParam();
        if (jo.has("neglectAndroidBack")) {
            Constant.NEGLECT_ANDROID_PHYSICAL_BACK = jo.optBoolean("neglectAndroidBack");
        }
    }

    /**
     * json数据替换
     * 协议参数规范：
     * {"original":"{\"a\":\"x5webView\"}","destination":"{\"a\":\"123456\"}"}
     * original：原始json数据
     * destination：目标json数据
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void replaceJson(RXJSCommand command) throws JSONException {
        // A missing "original" or "destination" gives optString "", and new JSONObject("") throws,
        // which becomes a failure reply. Example: original {"a":"x","n":1} with destination
        // {"a":"y","b":2} gives {"a":"y","n":1,"b":"2"}.
        try {
            JSONObject originalObj = new JSONObject(command.getParam().optString("original"));
            JSONObject destinationObj = new JSONObject(command.getParam().optString("destination"));
            Iterator<String> keys = destinationObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into text, so numbers and nested objects from
                // destination are stored as strings.
                String val = destinationObj.getString(key);
                originalObj.put(key, val);
            }
            sendSuccessResoult(command, originalObj);
        } catch (JSONException e) {
            LogUtils.logException(e);
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * 返回待办
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void returnBacklog(RXJSCommand command) throws JSONException {
        // Finishes the jump screen, then closes the detail screen and the X5 browser screen. The
        // close uses 263 when isRefresh is "1", which is also the value used when isRefresh is
        // missing or empty, and 264 when it is "0". Any other isRefresh value leaves both screens
        // open. Only the X5 screen's 263 close receives FlowID; each other close gets null.
        Activity Jumpactivity = UmappServiceHandler.getInstance().getJumpActivity();
        DetailActivity activity = UmappServiceHandler.getInstance().getDetailActivityV2();
        X5BrowserActivity x5Activity = UmappServiceHandler.getInstance().getX5BrowserActivity();
        String isRefresh = null;
        if ((command.getParam().has("isRefresh")) && (command.getParam().optString("isRefresh") != null) && (!TextUtils.isEmpty(command.getParam().optString("isRefresh")))) {
            isRefresh = command.getParam().optString("isRefresh");
        } else {
            isRefresh = "1";
        }
        // isRemove is copied to the global Constant.deleteBacklog as given, and left unchanged
        // when missing or empty.
        if ((command.getParam().has("isRemove")) && (command.getParam().optString("isRemove") != null) && (!TextUtils.isEmpty(command.getParam().optString("isRemove")))) {
            Constant.deleteBacklog = command.getParam().optString("isRemove");
        }
        String msgId = "";
        if (command.getParam().has("FlowID") && !TextUtils.isEmpty(command.getParam().optString("FlowID"))) {
            msgId = command.getParam().optString("FlowID");
        }
        if (Jumpactivity != null) {
            Jumpactivity.finish();
        }
        if (activity != null) {
            if (isRefresh != null) {
                if (isRefresh.equals("1")) {
                    activity.closeDetail(null, 263);
                } else if (isRefresh.equals("0")) {
                    activity.closeDetail(null, 264);
                }
            } else {
                activity.closeDetail(null, 263);
            }
        }
        //x5BrowserActivity额外关闭流程
        if (x5Activity != null) {
            if (isRefresh != null) {
                if (isRefresh.equals("1")) {
                    UmappServiceHandler.getInstance().getX5BrowserActivity().closeDetail(msgId, 263);
                } else if (isRefresh.equals("0")) {
                    UmappServiceHandler.getInstance().getX5BrowserActivity().closeDetail(null, 264);
                }
            } else {
                UmappServiceHandler.getInstance().getX5BrowserActivity().closeDetail(null, 263);
            }
        }
        this.sendSuccessResoult(command, null);
    }

    /**
     * 返回待办不刷新列表
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void returnBacklogNoRefresh(RXJSCommand command) throws JSONException {
        // Acts like returnBacklog with isRefresh "0", except that the X5 browser screen is not
        // closed.
        Activity Jumpactivity = UmappServiceHandler.getInstance().getJumpActivity();
        DetailActivity activity = UmappServiceHandler.getInstance().getDetailActivityV2();
        if (Jumpactivity != null) {
            Jumpactivity.finish();
        }
        if (activity != null) {
            activity.closeDetail(null, 264);
        }
        this.sendSuccessResoult(command, null);
    }

    /**
     * 跳转到第一页(关闭之前跳转页面)
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void returnDetail(RXJSCommand command) throws JSONException {
        // Finishes every screen in the static jump list, skipping null entries. The list itself is
        // not cleared here.
        List<Activity> activitys = UmappServiceHandler.listJumpActivity;
        DetailActivity activity = UmappServiceHandler.getInstance().getDetailActivityV2();
        for (int i = 0; i < activitys.size(); i++) {
            Activity jumpActivity = activitys.get(i);
            if (jumpActivity != null) {
                jumpActivity.finish();
            }
        }
        if (activity != null) {
            // On the main thread, as onStart makes the screen's handlers.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.onStart();
                }
            });
        }
        this.sendSuccessResoult(command, null);
    }


    /**
     * Wraps the task so an exception is logged under TAG and does not end the single worker. Tasks
     * therefore run one after another in submit order. A task that throws sends no reply unless it
     * already sent one before failing.
     */
    protected void runInBackgroud(final Runnable runnable) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 设置一个Flow
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void setFlowParam(RXJSCommand command) throws JSONException {
        // optString gives "" for a missing key, and optJSONObject gives null when the value is
        // missing or not an object. Either is passed to FieldsService as it is, and the reply
        // carries no data.
        FieldsService.setParamsMap(1, command.getParam().optString("key"), command.getParam().optJSONObject("value"));
        this.sendSuccessResoult(command, null);
    }

    /**
     * 设置Global参数
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void setGlobalParam(RXJSCommand command) throws JSONException {
        // Writes into key 2, the same map that clearGlobalParams empties and getAllVariate reports
        // under "system".
        FieldsService.setParamsMap(2, command.getParam().optString("key"), command.getParam().optJSONObject("value"));
        this.sendSuccessResoult(command, null);
    }

    /**
     * 设置页面参数
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void setPageParam(RXJSCommand command) throws JSONException {
        // Writes into key 3, which showAlert, showProgressBar and clearPageParams all clear.
        FieldsService.setParamsMap(3, command.getParam().optString("key"), command.getParam().optJSONObject("value"));
        this.sendSuccessResoult(command, null);
    }

    /**
     * 读取name参数并清空页面参数
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void showAlert(RXJSCommand command) throws JSONException {
        JSONObject jo = command.getParam();
        // name is read only to require the key: a missing name throws before the page map is
        // cleared.
        jo.getString("name");
        FieldsService.clearParamsMap(3);
        this.sendSuccessResoult(command, null);
    }

    /**
     * Shows msg in an alert with one confirm button on the detail screen. Nothing is shown without
     * a detail screen, and no reply is sent in either case.
     */
    @PluginAnnotation
    public void showAndroidDialog(RXJSCommand command) throws JSONException {
        JSONObject jo = command.getParam();
        final String msg = jo.getString("msg");
        if (msg != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                        new AlertDialog.Builder(UmappServiceHandler.getInstance().getDetailActivityV2())
                                .setTitle("提示").setMessage(msg)
                                .setPositiveButton("确定", null)
                                .show();
                    }

                }
            });
        }
    }

    @PluginAnnotation
    public void showProgressBar(RXJSCommand command) throws JSONException {
        // Page parameters set before this call are gone by the time the spinner shows. No reply is
        // sent to the page.
        FieldsService.clearParamsMap(3);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != UmappServiceHandler.getInstance().getCurrentActivity()) {
                    if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                        //使progressbar不可取消
                        CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getCurrentActivity(), null, "请稍候", true);
                    } else {
                        CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getCurrentActivity(), null, "请稍候", false);
                    }
                }
            }
        });
    }

    @PluginAnnotation
    public void submitData(final RXJSCommand command) throws JSONException {
        JSONObject jo = command.getParam();
        // The timeout is raised on the calling thread before the task is queued, and it stays
        // raised for later calls.
        HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;
        runInBackgroud(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed whatever the result. A null result sends no
                // reply.
                JSONObject rt_oJsonObject = ServiceEngine.submitData(jo);
                CustomProgressDialog.dismissNowDialog();
                if (rt_oJsonObject != null) {
                    sendSuccessResoult(command, rt_oJsonObject);
                }
            }
        });

    }

    @PluginAnnotation
    public void suggestionPlugin(RXJSCommand command) throws JSONException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
            }
        });
        if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
            sendSuccessResoult(command, null);
            UmappServiceHandler.getInstance().getDetailActivityV2().closeDetail(null, 263);
        }
    }

    /**
     * 同意
     *
     * @param command 执行命令
     */
    @PluginAnnotation
    public void updateSuggestionForPass(final RXJSCommand command) throws JSONException {
        // Approves the backlog. If AuditBtnInfo is missing or "0", the backlog_notice_process
        // toast is shown. If ResignDate is present but empty, the backlog_notice_confirmdate toast
        // is shown and the method returns. Neither case sends a reply. Otherwise a missing or
        // empty Suggestion gets the default approval text, and the whole parameter is saved as
        // text in the cached BacklogInfo before the request runs.
        final JSONObject jo = command.getParam();
        if (jo.has("AuditBtnInfo") && jo.getString("AuditBtnInfo") != null && !jo.getString("AuditBtnInfo").equals("0")) {
            // A missing ResignDate passes this check; only a present, empty one stops the call.
            if ((jo.has("ResignDate")) && (jo.getString("ResignDate") == null || jo.getString("ResignDate").equals(""))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                RuixinApp.getContext().getApplicationContext(),
                                AppResources.StringRes.backlog_notice_confirmdate,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            if (!jo.has("Suggestion") || jo.getString("Suggestion") == null || jo.getString("Suggestion").equals("")) {
                jo.put("Suggestion", "同意");
            }
            // Saved before the background task starts, so the stored text includes the default
            // Suggestion.
            CacheEngine.getBacklogInfo().setOthers(jo.toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                        if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                            CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getDetailActivityV2(), null, "处理中...", true);
                        }
                    } else {
                        if (null != UmappServiceHandler.getInstance().getDetailActivityV2()) {
                            CustomProgressDialog.showCustomProgressDialog(UmappServiceHandler.getInstance().getDetailActivityV2(), null, "处理中...", false);
                        }
                    }
                }
            });
            runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starts true, so the suggestion update runs unless the resign step below
                        // clears it.
                        boolean saveSuggestionFlag = true;
                        JSONObject jReturn;
                        // Only the exact string "true" selects the resign path. A null resign
                        // result answers with success and skips the suggestion update. RetCode "1"
                        // or IsSuccess "0" skips it, closes the dialog and replies with a failure.
                        if ((jo.has("isResign")) && jo.getString("isResign").equals("true")) {
                            jReturn = ServiceEngine.UpdateEmployeeReSignInfo(jo);
                            if (jReturn == null) {
                                sendSuccessResoult(command, null);
                                saveSuggestionFlag = false;
                            } else if (jReturn.getString("RetCode").equals("1") || jReturn.getString("IsSuccess").equals("0")) {
                                saveSuggestionFlag = false;
                                CustomProgressDialog.dismissNowDialog();
                                sendFailResult(command, jReturn.optString("RetMessage"));
                            }
                        }
                        if (saveSuggestionFlag) {
                            //                        提交网络
                            jReturn = ServiceEngine.updateSuggestion(jo);
                            // A null result answers success with no data, and the progress dialog
                            // stays up. RetCode "0" with IsShow anything but "1" answers success
                            // with the response and also leaves the dialog up. Any other RetCode
                            // dismisses the dialog and sends RetMessage as a failure.
                            if (jReturn == null) {
                                sendSuccessResoult(command, null);
                            } else if (jReturn.getString("RetCode").equals("0")) {
                                //如果成功，模块保持页面-提示
                                if (jReturn.getString("IsShow").equals("1")) {
                                    // With IsShow "1", the approvers are fetched with the same
                                    // parameters. If that gives RetCode "0", the dialog is
                                    // dismissed, message 261 carries the approver object to
                                    // UmappServiceHandler, and the page gets the updateSuggestion
                                    // response. For example, {"RetCode":"0","IsShow":"1"} followed
                                    // by an approver answer with RetCode "0" sends message 261.
                                    JSONObject jApproverUsers = ServiceEngine.getApprover(jo);
                                    if (jApproverUsers != null && jApproverUsers.getString("RetCode").equals("0")) {
                                        CustomProgressDialog.dismissNowDialog();
                                        Message msg = new Message();
                                        msg.what = 261;
                                        msg.obj = jApproverUsers;
                                        UmappServiceHandler.getInstance().sendMessage(msg);
                                        sendSuccessResoult(command, jReturn);
                                    } else {
                                        CustomProgressDialog.dismissNowDialog();
                                        // A null approver answer gives a failure with no message;
                                        // otherwise the answer's RetMessage is sent.
                                        sendFailResult(command, jApproverUsers == null ? null : jApproverUsers.getString("RetMessage"));
                                    }
                                } else {
                                    sendSuccessResoult(command, jReturn);
                                }
                            } else {
                                CustomProgressDialog.dismissNowDialog();
                                sendFailResult(command, jReturn.getString("RetMessage"));
                            }
                        }
                    } catch (JSONException e) {
                        // A missing RetCode, IsSuccess, IsShow or RetMessage in a response lands
                        // here as a failure reply carrying the parse message.
                        LogUtils.logException(e);
                        sendFailResult(command, e.getMessage());
                    }
                }
            });
        } else {
            // Shown when AuditBtnInfo is missing or "0"; the page gets no reply.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            RuixinApp.getContext().getApplicationContext(),
                            AppResources.StringRes.backlog_notice_process,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
