/*
 * Serves a web page's bridge commands for the backlog approval screens: each public method marked
 * with PluginAnnotation takes an RXJSCommand, reads its JSON parameters and answers through
 * sendSuccessResoult or sendFailResult. UmappPluginInit scans a class once and records its
 * annotated methods by name in a static map shared by all instances. UI work such as progress
 * dialogs, alerts and toasts is posted to a Handler. Network calls through ServiceEngine are
 * queued on one shared single-thread executor, so they run one at a time in submission order.
 * Shared state lives outside the class: the flow, global and page parameter scopes of
 * FieldsService, the cached BacklogInfo, and the activities held by UmappServiceHandler.
 */
package com.miveren.qixin.subapps.backlog.umapp.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.AttachmentOpener;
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

public class UmappPlugin extends RXJSPlugin {
    private static final String TAG = "PLUGIN";
    private static final Map<String, Method> METHOD_MAP = new HashMap<String, Method>();
    /**
     * Maps a method name to its annotated Method for every class passed to UmappPluginInit; a
     * later class with a method of the same name replaces the earlier entry, and being static it
     * is shared by all plugin instances.
     */
    private static final Map<String, Method> EAST_METHOD_MAP = new HashMap<String, Method>();
    /**
     * Classes already scanned, checked by UmappPluginInit so that each class is scanned at most
     * once; lookups in the LinkedList are linear.
     */
    private static final List<Class<?>> LOADED_CLASS = new LinkedList<Class<?>>();
    /**
     * One worker thread for every instance: tasks from runInBackgroud run strictly one after
     * another, so a download queued after a slow submitData waits until the submit has finished.
     */
    private static final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * Singleton holding the current, detail, jump and browser activities; it also receives the
     * Messages sent by jumpPage and updateSuggestionForPass.
     */
    private UmappServiceHandler onlineHandler = UmappServiceHandler.getInstance();
    /**
     * Handler() with no arguments binds to the Looper of the constructing thread, so every
     * handler.post below runs on that thread; constructing the plugin on a thread without a Looper
     * makes this initializer throw.
     */
    private Handler handler = new Handler();

    public UmappPlugin(WebView webView, RXJSHandler host) {
        super(webView, host);
    }

    /**
     * Registers every public method of clazz that carries PluginAnnotation, including inherited
     * ones since getMethods returns them, keyed by name only, so overloads collapse to one entry.
     * Calling again with the same class does nothing.
     */
    public static void UmappPluginInit(Class clazz) {
        if (!LOADED_CLASS.contains(clazz)) {
            for (Method method : clazz.getMethods()) {
                PluginAnnotation action = method
                        .getAnnotation(PluginAnnotation.class);
                if (action != null) {
                    EAST_METHOD_MAP.put(method.getName(), method);
                }
            }
            LOADED_CLASS.add(clazz);
        }
    }

    /**
     * 判断附件类型
     * 在附件类型数组中返回true 不在返回false
     */
    private boolean isOpenAttachment(String s) {
        // Linear, case-insensitive match of s against BacklogConfig.ATTACHMENT_TYPE_ARRAY, so
        // "PDF" matches an entry "pdf"; a null s returns false because equalsIgnoreCase(null) is
        // false.
        Iterator iterator = Arrays.asList(BacklogConfig.ATTACHMENT_TYPE_ARRAY).iterator();
        while (iterator.hasNext()) {
            if (((String) iterator.next()).equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Empties scope 2, the scope that getAllVariate returns as "system" and getGlobalParams reads,
     * then replies with no data.
     */
    @PluginAnnotation
    public void clearGlobalParams(final RXJSCommand command) throws JSONException {
        FieldsService.clearParamsMap(2);
        sendSuccessResoult(command, null);
    }

    /**
     * Being annotated, the name is registered by UmappPluginInit, but the command never gets a
     * reply.
     */
    @PluginAnnotation
    public void authBacklogPass(final RXJSCommand command) throws JSONException {
        // Intentionally does nothing.
    }

    /**
     * Rejects the current backlog: an empty Suggestion gets the default rejection text, a progress
     * dialog is shown on the detail activity, and ServiceEngine.disapproveBacklog runs on the
     * worker thread.
     */
    @PluginAnnotation
    public void authBacklogBack(final RXJSCommand command) throws JSONException {
        final JSONObject jo = command.getParam();
        // getString throws JSONException when Suggestion is absent, so a command without the key
        // leaves this method before anything is shown; only a present but empty value gets the
        // default.
        if (jo.getString("Suggestion") == null || jo.getString("Suggestion").equals("")) {
            jo.put("Suggestion", "不同意");
        }

        // NEGLECT_ANDROID_PHYSICAL_BACK, set by neglectAndroidPhysicalBack, is passed as the last
        // argument of showCustomProgressDialog; without a detail activity no dialog is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                    if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                        CustomProgressDialog
                                .showCustomProgressDialog(UmappServiceHandler
                                                .getInstance().getDetailActivityV2(), null, "处理中...",
                                        Boolean.TRUE);
                    }
                } else {
                    if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                        CustomProgressDialog
                                .showCustomProgressDialog(UmappServiceHandler
                                                .getInstance().getDetailActivityV2(), null, "处理中...",
                                        Boolean.FALSE);
                    }
                }

            }
        });

        // Queued on another thread right after the post above, so the request can start before the
        // dialog appears. A null result from disapproveBacklog sends no reply, and the dialog is
        // not dismissed here.
        runInBackgroud(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ServiceEngine.disapproveBacklog(jo);
                if (object != null) {
                    sendSuccessResoult(command, object);
                }
            }
        });
    }

    /**
     * clear page params
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void clearPageParams(final RXJSCommand command) throws JSONException {
        // Empties scope 3, the "page" scope; showProgressBar and showAlert clear the same scope.
        FieldsService.clearParamsMap(3);
        sendSuccessResoult(command, null);
    }

    /**
     * 关闭详情页
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void closeDetail(final RXJSCommand command)
            throws JSONException {
        // The dismiss is posted first so that it runs on the handler thread, even though the reply
        // below may go out before it runs.
        final JSONObject param = command.getParam();
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomProgressDialog.dismissNowDialog();
                }
            });

            // Success path only when RetCode is "0" and IsAccess is anything but "0":
            // {"RetCode":"0","IsAccess":"1"} succeeds, while {"RetCode":"0","IsAccess":"0"} or
            // RetCode "1" gets the failure dialog. A missing key throws JSONException, caught
            // below; when RetCode is not "0", IsAccess is never read.
            if (param.getString("RetCode").equals("0")
                    && !param.getString("IsAccess").equals("0")) {
                // The reply goes out before the detail page closes with code 263, and this close
                // runs on the calling thread rather than being posted.
                sendSuccessResoult(command, null);

                if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                    UmappServiceHandler
                            .getInstance()
                            .getDetailActivityV2()
                            .closeDetail(null, 263);
                }

            } else {
                // The bridge command runs on a thread of its own: the dialog is built on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                            // The failure dialog shows the tijiaoshibai string through
                            // setContentDelay with 4000; only its button replies and closes the
                            // detail page with 263, so when no detail activity exists the command
                            // never gets a reply.
                            new RFSingleButtonDialog(
                                    UmappServiceHandler.getInstance()
                                            .getDetailActivityV2())
                                    .setContentDelay(
                                            RuixinApp.getContext().getApplicationContext().getResources()
                                                    .getString(AppResources.StringRes.tijiaoshibai), 4000)
                                    .setNegativeButton(RuixinApp.getContext().getApplicationContext().getResources()
                                                    .getString(AppResources.StringRes.queding),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    sendSuccessResoult(command, null);
                                                    UmappServiceHandler
                                                            .getInstance()
                                                            .getDetailActivityV2()
                                                            .closeDetail(
                                                                    null,
                                                                    263);

                                                }
                                            }).show();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Only a JSONException from reading RetCode or IsAccess lands here; errors inside the
            // posted Runnables happen later, on the handler thread.
            LogUtils.e(e);
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * close popup view when loading end
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void closeProgressBar(final RXJSCommand command) throws JSONException {

        // ServiceEngine.timeDatum is a shared timestamp; a value of 1 or less skips the
        // elapsed-time log. This command sends no reply.
        if (ServiceEngine.timeDatum > 1) {
            LogHelper.i(
                    "PLUGIN--closeProgressBar--",
                    "----timeDifference---"
                            + (System.currentTimeMillis() - ServiceEngine.timeDatum));
        }

        // The dismiss runs on the handler thread and closes whatever dialog CustomProgressDialog
        // currently holds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();

            }
        });
    }

    /**
     * download attachment
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void downloadAttachment(final RXJSCommand command) throws JSONException {

        final JSONObject attachJo = command.getParam();

        // The flag is read from the private preferences file rfapprove_isDowning; this method only
        // reads it and never sets it.
        SharedPreferences preferences = RuixinApp.getContext()
                .getSharedPreferences("rfapprove_isDowning",
                        Context.MODE_PRIVATE);
        // 判断是否正在下载附件，false为否，true为是
        boolean isDowning = preferences.getBoolean("rfapprove_Downing", false);
        // This local handler shadows the field: notices go to UmappServiceHandler's custom handler
        // as a Message whose obj is the notice text and whose what stays 0.
        Handler handler = UmappServiceHandler.getInstance().getCustomHandler();
        Message msg = new Message();
        // While a download is flagged, the page gets a success reply and nothing is downloaded.
        if (isDowning) {
            msg.obj = RuixinApp.getContext().getString(AppResources.StringRes.backlog_download_notice);
            handler.sendMessage(msg);
            sendSuccessResoult(command, null);
            return;
        } else {

            msg.obj = RuixinApp.getContext().getString(AppResources.StringRes.backlog_download_request);
            handler.sendMessage(msg);

            runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    String attachmentUrl = null;
                    String attachmentName = null;
                    try {

                        // Raises the static timeout in HttpConnent to the PART2 value before the
                        // request; because the field is static, later connections keep the new
                        // value.
                        HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;

                        // getAttachmentUrl can throw BacklogException; a null response ends the
                        // task with a success reply and no attachment.
                        ServiceResponse response = ServiceEngine.getAttachmentUrl(attachJo);

                        if (response == null) {
                            sendSuccessResoult(command, null);
                            return;
                        }

                        attachmentUrl = response.getContent().getString("attachmentUrl");

                        // AttachName is preferred and AttachTitle is the fallback; a command with
                        // neither throws JSONException and takes the failure branch.
                        if (attachJo.has("AttachName")) {
                            attachmentName = attachJo.getString("AttachName");
                        } else {
                            attachmentName = attachJo.getString("AttachTitle");
                        }
                    } catch (BacklogException e) {
                        sendFailResult(command, e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailResult(command, e.getMessage());
                    }
                    // The attachment is opened only when attachmentUrl is non-empty; otherwise the
                    // task replies with success and opens nothing.
                    if (attachmentUrl != null && !attachmentUrl.equals("")) {
                        String url = ServiceEngine.getResourceUrl()
                                + attachmentUrl;
                        // Default extension, used when nothing better is found.
                        String ext = "jpg";
                        if (attachmentName != null && !TextUtils.isEmpty(attachmentName)) {
                            // A name without a dot borrows the url's suffix from its last dot,
                            // lowercased: the name "report" with a url ending "/files/a.PDF"
                            // becomes "report.pdf".
                            if (!(attachmentName.indexOf('.') != -1) && url.indexOf('.') != -1) {
                                attachmentName += url.substring(url.lastIndexOf('.'), url.length()).toLowerCase();
                            }
                            // The extension is the lowercased text after the name's last dot; one
                            // not listed in ATTACHMENT_TYPE_ARRAY falls back to "jpg", so
                            // "scan.XYZ" gives "xyz" and then "jpg" when xyz is not listed.
                            ext = attachmentName.substring(attachmentName.lastIndexOf(".") + 1, attachmentName.length()).toLowerCase();
                            if (!isOpenAttachment(ext)) {
                                ext = "jpg";
                            }
                        } else {
                            // Without a name, the extension is taken from attachmentUrl's last dot
                            // without lowercasing or checking the list, and the name is the cached
                            // backlog name followed directly by that extension.
                            if (attachmentUrl.contains(".")) {
                                CharSequence afterLastDot = attachmentUrl.subSequence(attachmentUrl.lastIndexOf(".") + 1, attachmentUrl.length());
                                ext = afterLastDot.toString();
                            }
                            attachmentName = CacheEngine.getBacklogInfo().getBacklogName() + ext;
                        }

                        // The viewer is chosen by the type of the current activity: DetailActivity
                        // and JumpActivity open the file themselves, and anything else goes
                        // through AttachmentOpener.openAttachmentDirect with the current activity
                        // as context. These calls run on the worker thread.
                        if (onlineHandler.getCurrentActivity() instanceof DetailActivity) {
                            ((DetailActivity) onlineHandler.getCurrentActivity()).BrowseAttachment(attachmentName, url, ext);
                        } else if (onlineHandler.getCurrentActivity() instanceof JumpActivity) {
                            ((JumpActivity) onlineHandler.getCurrentActivity()).BrowseAttachment(attachmentName, url, ext);
                        } else {
                            AttachmentOpener attachmentOpener = new AttachmentOpener(onlineHandler.getCurrentActivity());
                            attachmentOpener.openAttachmentDirect(attachmentName, url, ext, null);
                        }
                        sendSuccessResoult(command, null);

                    } else {
                        sendSuccessResoult(command, null);
                    }
                }
            });
        }

    }

    /**
     * getAllVariate
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void getAllVariate(final RXJSCommand command) throws JSONException {

        // Logs the time since ServiceEngine.timeDatum without the greater-than-1 guard used in
        // closeProgressBar.
        LogHelper
                .i("PLUGIN--getAllVariate--Begin--", "PLUGIN----timeDifference----"
                        + (System.currentTimeMillis() - ServiceEngine.timeDatum));

        // Reads the three scopes: 2 becomes "system", 3 "page" and 1 "flow" in the result.
        JSONObject global = FieldsService
                .getParamsMap(2);
        JSONObject page = FieldsService
                .getParamsMap(3);
        JSONObject flow = FieldsService
                .getParamsMap(1);

        final JSONObject resultJson = new JSONObject();
        resultJson.put("system", global);
        resultJson.put("page", page);
        resultJson.put("flow", flow);
        // With org.json, put with a null value removes the key, so "protocol" stays absent until
        // the background result fills it.
        resultJson.put("protocol", null);

        final JSONObject jo = command.getParam();

        // An empty parameter object sends no reply at all; only a non-empty one triggers
        // dataTransferService and the combined reply.
        if (jo.length() > 0) {
            runInBackgroud(new Runnable() {
                @Override
                public void run() {

                    // The same static timeout change as in downloadAttachment, made here on the
                    // worker thread.
                    HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;
                    JSONObject object = ServiceEngine.dataTransferService(jo);
                    if (ServiceEngine.timeDatum > 1) {
                        LogHelper.i(
                                "PLUGIN--dataTransferService-End-",
                                "----timeDifference---"
                                        + (System.currentTimeMillis() - ServiceEngine.timeDatum));
                    }

                    if (object != null) {
                        try {

                            // CurrentSteps from the response replaces the value in the cached
                            // BacklogInfo, which is then stored back.
                            if (object.has("CurrentSteps")) {
                                BacklogInfo backlogInfo = CacheEngine
                                        .getBacklogInfo();
                                backlogInfo.setCurrentSteps(object
                                        .getString("CurrentSteps"));
                                CacheEngine.setBacklogInfo(backlogInfo);
                            }

                            // 附件地址编码
                            if (object.has("附件")) {
                                // Each attachment's AttachUrl is replaced with its
                                // URLEncoder.encode form, using the one-argument overload and the
                                // platform default charset, so "/a b/c.pdf" becomes
                                // "%2Fa+b%2Fc.pdf".
                                if (object.optJSONArray("附件").length() > 0) {
                                    for (int i = 0; i < object.optJSONArray("附件").length(); i++) {
                                        JSONObject attach = object.optJSONArray("附件").getJSONObject(i);
                                        if (attach.has("AttachUrl"))
                                            attach.put("AttachUrl", URLEncoder.encode(attach.getString("AttachUrl")));
                                    }
                                }
                            }
                            // The reply carries the three scopes read before the request, plus the
                            // response as "protocol".
                            resultJson.put("protocol", object);
                            sendSuccessResoult(command, resultJson);
                            LogHelper.i("PLUGIN--dataTransferService-End-", "----success---");
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            sendFailResult(command, e.getMessage());
                            LogHelper.i("PLUGIN--dataTransferService-End-", "----error---");
                        }
                    } else {
                        // A null response from dataTransferService replies with the fixed
                        // parameter-error text.
                        sendFailResult(command, "请求参数错误");
                        LogHelper.i("PLUGIN--dataTransferService-End-",
                                "----error---请求参数错误---");
                    }
                }
            });
        }

        // This is logged once the request has been queued, not when it finishes.
        LogHelper
                .i("PLUGIN--getAllVariate--End--", "PLUGIN----timeDifference----"
                        + (System.currentTimeMillis() - ServiceEngine.timeDatum));

    }

    /**
     * get flow params
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void getFlowParams(final RXJSCommand command) throws JSONException {
        // Despite the variable name, this reads scope 1, the scope that getAllVariate returns as
        // "flow".
        JSONObject global = FieldsService
                .getParamsMap(1);
        sendSuccessResoult(command, global);
    }

    /**
     * get global params
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void getGlobalParams(final RXJSCommand command) throws JSONException {
        JSONObject global = FieldsService
                .getParamsMap(2);
        sendSuccessResoult(command, global);
    }

    /**
     * get page params
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void getPageParams(final RXJSCommand command) throws JSONException {
        JSONObject page = FieldsService
                .getParamsMap(3);
        sendSuccessResoult(command, page);
    }

    /**
     * jumpPage
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void jumpPage(RXJSCommand command) throws JSONException {
        // getString throws JSONException when resourceId is missing; an id with no cached
        // ResourceInfo sends no reply.
        JSONObject objectTemp = command.getParam();
        ResourceInfo xzResourceInfo = CacheEngine.selectById(ResourceInfo.class, objectTemp.getString("resourceId"));
        if (xzResourceInfo != null) {
            // Replies with the record as JSON, then hands the record to UmappServiceHandler in a
            // Message with what 275.
            sendSuccessResoult(command, JsonUtils.toJsonObject(xzResourceInfo));
            Message msg = new Message();
            msg.what = 275;
            msg.obj = xzResourceInfo;
            UmappServiceHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * neglectAndroidPhysicalBackControl
     * 关闭/打开 系统返回键功能
     *
     * @param command neglectAndroidBack BOOLEAN
     */
    @PluginAnnotation
    public void neglectAndroidPhysicalBack(RXJSCommand command) {
        JSONObject param = command.getParam();
        // Only a present key changes the flag, and optBoolean yields false for a value that is
        // neither a boolean nor "true" or "false" text. The flag is static and read later by each
        // progress-dialog call in this class; no reply is sent.
        if (param.has("neglectAndroidBack")) {
            Constant.NEGLECT_ANDROID_PHYSICAL_BACK = param.optBoolean("neglectAndroidBack");
        }
    }

    /**
     * replaceJson
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void replaceJson(RXJSCommand command) throws JSONException {
        // optString returns "" for a missing key and parsing "" throws, so a command lacking
        // either field gets a failure reply. Destination keys overwrite matching keys and other
        // keys of original stay, so original {"a":1,"b":2} with destination {"b":3} gives
        // {"a":1,"b":"3"}.
        try {
            // "original" and "destination" are JSON text, or objects. Each destination value is
            // copied into original as a string, so {"n":1} sets original's "n" to "1".
            JSONObject nativeJson = new JSONObject(command.getParam().optString("original"));
            JSONObject tranJson = new JSONObject(command.getParam().optString("destination"));

            Iterator<String> iterKey = tranJson.keys();
            while (iterKey.hasNext()) {
                String key = iterKey.next();

                String value = tranJson.getString(key);
                nativeJson.put(key, value);
            }

            sendSuccessResoult(command, nativeJson);
        } catch (JSONException e) {
            LogUtils.e(e);
            sendFailResult(command, e.getMessage());
        }
    }

    @PluginAnnotation
    public void returnBacklog(final RXJSCommand command) throws JSONException {
        // All three activities are read before anything is finished, so each close below acts on
        // the references held at entry.
        Activity jumpActivity = UmappServiceHandler.getInstance()
                .getJumpActivity();
        DetailActivity detailActivity = UmappServiceHandler.getInstance()
                .getDetailActivityV2();
        BrowserActivity browserActivity = UmappServiceHandler.getInstance()
                .getBrowserActivity();

        // isRefresh defaults to "1" and is replaced only by a non-empty value; "1" closes with
        // 263, "0" closes with 264, and any other value closes neither the detail page nor the
        // browser page.
        String isRefresh = "1";
        if (command.getParam().has("isRefresh")) {
            if (command.getParam().optString("isRefresh") != null && !TextUtils.isEmpty(command.getParam().optString("isRefresh"))) {
                isRefresh = command.getParam().optString("isRefresh");
            }
        }

        // 代办消息移除
        if (command.getParam().has("isRemove")) {
            if (command.getParam().optString("isRemove") != null && !TextUtils.isEmpty(command.getParam().optString("isRemove"))) {
                // A non-empty isRemove is stored in the static Constant.deleteBacklog; without
                // one, the previous value stays.
                Constant.deleteBacklog = command.getParam().optString("isRemove");
            }
        }

        // FlowID is passed only to the browser page, and only on the "1" path.
        String flowId = "";
        if (command.getParam().has("FlowID")) {
            if (!TextUtils.isEmpty(command.getParam().optString("FlowID"))) {
                flowId = command.getParam().optString("FlowID");
            }
        }

        // The jump activity is finished first, then the detail page and the browser page are
        // closed.
        if (jumpActivity != null) {
            jumpActivity.finish();
        }

        if (detailActivity != null) {
            if (isRefresh != null) {
                if (isRefresh.equals("1")) {
                    detailActivity
                            .closeDetail(null, 263);
                } else if (isRefresh.equals("0")) {
                    detailActivity.closeDetail(null,
                            264);
                }
            } else {
                detailActivity.closeDetail(null,
                        263);
            }
        }

        if (browserActivity != null) {
            if (isRefresh != null) {
                if (isRefresh.equals("1")) {
                    // The browser activity is fetched again from the singleton instead of using
                    // the local reference checked above.
                    UmappServiceHandler.getInstance().getBrowserActivity().closeDetail(flowId,
                            263);
                } else if (isRefresh.equals("0")) {
                    UmappServiceHandler.getInstance().getBrowserActivity().closeDetail(null,
                            264);
                }
            } else {
                UmappServiceHandler.getInstance().getBrowserActivity()
                        .closeDetail(null, 263);
            }


        }

        // The reply is sent after all closes, whatever the isRefresh value.
        sendSuccessResoult(command, null);
    }

    @PluginAnnotation
    public void returnBacklogNoRefresh(final RXJSCommand command) throws JSONException {
        // Like returnBacklog with isRefresh "0", but it skips the browser page, isRemove and
        // FlowID: it closes the detail page with 264 whenever one exists.
        Activity jumpActivity = UmappServiceHandler.getInstance()
                .getJumpActivity();
        DetailActivity detailActivity = UmappServiceHandler.getInstance()
                .getDetailActivityV2();

        if (jumpActivity != null) {
            jumpActivity.finish();
        }

        if (detailActivity != null) {
            detailActivity.closeDetail(null,
                    264);
        }
        sendSuccessResoult(command, null);
    }

    /**
     * 返回详情
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void returnDetail(final RXJSCommand command) throws JSONException {
        // Finishes every non-null activity in the static listJumpActivity; the list itself is not
        // cleared here.
        List<Activity> jumpActivity = UmappServiceHandler.listJumpActivity;
        DetailActivity detailActivity = UmappServiceHandler.getInstance()
                .getDetailActivityV2();

        for (int i = 0; i < jumpActivity.size(); i++) {
            Activity activity = jumpActivity.get(i);
            if (activity != null) {
                activity.finish();

            }
        }

        if (detailActivity != null) {
            // onStart is called directly rather than through the Activity lifecycle, posted so it
            // runs on the handler thread; the reply below may be sent before it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    detailActivity.onStart();
                }
            });
        }
        sendSuccessResoult(command, null);
    }

    /**
     * Queues the task on the shared single worker thread. Any Exception is logged under TAG and
     * swallowed, so a task that throws before replying leaves its command without a reply, and the
     * worker goes on with later tasks.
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
     * put flow param
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void setFlowParam(final RXJSCommand command) throws JSONException {

        // Stores value under key in scope 1. optString gives "" for a missing key and
        // optJSONObject gives null when value is absent or not a JSON object, so
        // {"key":"k","value":5} stores null under "k".
        FieldsService.setParamsMap(1,
                command.getParam().optString("key"),
                command.getParam().optJSONObject("value"));
        sendSuccessResoult(command, null);
    }

    /**
     * put global param
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void setGlobalParam(final RXJSCommand command) throws JSONException {

        // Same as setFlowParam, but for scope 2.
        FieldsService.setParamsMap(2,
                command.getParam().optString("key"),
                command.getParam().optJSONObject("value"));
        sendSuccessResoult(command, null);
    }

    /**
     * put page param
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void setPageParam(final RXJSCommand command) throws JSONException {
        // Same as setFlowParam, but for scope 3.
        FieldsService.setParamsMap(3,
                command.getParam().optString("key"),
                command.getParam().optJSONObject("value"));
        sendSuccessResoult(command, null);
    }

    /**
     * clear page params
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void showAlert(final RXJSCommand command) throws JSONException {
        // Only checks that "name" exists: getString throws JSONException when it is missing, and
        // the value is discarded. Then it clears the page scope like clearPageParams.
        command.getParam().getString("name");
        FieldsService.clearParamsMap(3);
        sendSuccessResoult(command, null);
    }

    /**
     * showAndroidDialog
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void showAndroidDialog(final RXJSCommand command) throws JSONException {
        // getString either returns a string or throws JSONException, so a missing msg ends the
        // command with that exception.
        final String msg = command.getParam().getString("msg");
        if (msg != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The alert is built on the handler thread with the detail activity as
                    // context; without a detail activity nothing is shown, and no reply is sent in
                    // either case.
                    if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                UmappServiceHandler.getInstance()
                                        .getDetailActivityV2());

                        builder.setTitle("提示").setMessage(msg)

                                .setPositiveButton("确定", null).show();
                    }
                }
            });
        }

    }

    /**
     * show popup view when loading request
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void showProgressBar(final RXJSCommand command) throws JSONException {
        // Clears the page scope before showing the dialog, so page params set earlier are gone
        // once a load starts.
        FieldsService.clearParamsMap(3);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Uses the current activity, not the detail activity, and the "请稍候" text;
                // NEGLECT_ANDROID_PHYSICAL_BACK is passed through as in the other dialogs.
                if (UmappServiceHandler.getInstance().getCurrentActivity() != null) {

                    if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                        CustomProgressDialog
                                .showCustomProgressDialog(UmappServiceHandler
                                                .getInstance().getCurrentActivity(), null, "请稍候",
                                        Boolean.TRUE);
                    } else {
                        CustomProgressDialog
                                .showCustomProgressDialog(UmappServiceHandler
                                        .getInstance().getCurrentActivity(), null, "请稍候", Boolean.FALSE);
                    }
                }
            }
        });
    }

    /**
     * submitData 提交流程数据
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void submitData(final RXJSCommand command) throws JSONException {
        final JSONObject jo = command.getParam();
        // The timeout is raised on the calling thread before the task is queued, unlike
        // getAllVariate, which changes it inside the task.
        HttpConnent.CONNECTION_TIME_OUT_SECONDS = HttpConnent.CONNECTION_TIME_OUT_SECONDS_PART2;

        runInBackgroud(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = ServiceEngine.submitData(jo);
                // The dialog is dismissed on the worker thread, not through handler, before the
                // reply; a null result still dismisses it but sends no reply.
                CustomProgressDialog.dismissNowDialog();

                if (jsonObject != null) {
                    sendSuccessResoult(command, jsonObject);
                }
            }
        });
    }

    /**
     * 关闭进度框并关闭详情页
     *
     * @param command
     * @throws JSONException
     */
    @PluginAnnotation
    public void suggestionPlugin(RXJSCommand command) throws JSONException {

        // The dismiss is posted; the reply and the close with 263 happen only if a detail activity
        // exists, otherwise the command gets no reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
            }
        });

        if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
            sendSuccessResoult(command, null);
            UmappServiceHandler.getInstance().getDetailActivityV2().closeDetail(null, 263);
        }
    }

    @PluginAnnotation
    public void updateSuggestionForPass(final RXJSCommand command) throws JSONException {
        // Approves the backlog. The whole flow needs AuditBtnInfo present and not "0"; otherwise
        // only the backlog_notice_process toast appears and no reply is sent.
        final JSONObject jo = command.getParam();
        if (jo.has("AuditBtnInfo") && jo.getString("AuditBtnInfo") != null && !jo.getString("AuditBtnInfo").equals("0")) {
            // A ResignDate that is present but empty stops the command with the confirm-date toast
            // and no reply; an absent key skips this check. getString never returns null, so only
            // "" matches.
            if (jo.has("ResignDate") && (jo.getString("ResignDate") == null || jo.getString("ResignDate").equals(""))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RuixinApp.getContext().getApplicationContext(), AppResources.StringRes.backlog_notice_confirmdate, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            } else {
                // has is checked first, so a missing Suggestion gets the approval default instead
                // of throwing: {"AuditBtnInfo":"1"} gains "Suggestion":"同意".
                if (!jo.has("Suggestion") || jo.getString("Suggestion") == null || jo.getString("Suggestion").equals("")) {
                    jo.put("Suggestion", "同意");
                }
            }


            // The full parameter text, including the defaulted Suggestion, is stored in the cached
            // BacklogInfo before any request is made.
            CacheEngine.getBacklogInfo().setOthers(jo.toString());

            // The same detail-activity progress dialog as in authBacklogBack.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                        if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                            CustomProgressDialog
                                    .showCustomProgressDialog(UmappServiceHandler
                                                    .getInstance().getDetailActivityV2(), null, "处理中...",
                                            Boolean.TRUE);
                        }
                    } else {
                        if (UmappServiceHandler.getInstance().getDetailActivityV2() != null) {
                            CustomProgressDialog
                                    .showCustomProgressDialog(UmappServiceHandler
                                                    .getInstance().getDetailActivityV2(), null, "处理中...",
                                            Boolean.FALSE);
                        }
                    }

                }
            });

            runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 判断人员撤离状态，返签功能
                        boolean needShowApporver = true;
                        JSONObject reSignInfoObject = null;
                        // The resign step runs only when isResign is "true". A null result replies
                        // with success and stops. RetCode "1" or IsSuccess "0" closes the dialog
                        // and replies with a failure.
                        if (jo.has("isResign") && jo.getString("isResign").equals("true")) {
                            reSignInfoObject = ServiceEngine.UpdateEmployeeReSignInfo(jo);

                            if (reSignInfoObject == null) {
                                sendSuccessResoult(command, null);
                                needShowApporver = false;
                            } else if (reSignInfoObject.getString("RetCode").equals("1") || reSignInfoObject.getString("IsSuccess").equals("0")) {
                                needShowApporver = false;
                                CustomProgressDialog.dismissNowDialog();
                                sendFailResult(command, reSignInfoObject.optString("RetMessage"));
                            }
                        }

                        // 提交流程
                        if (needShowApporver) {
                            JSONObject object;
                            // A null result from updateSuggestion replies with success and no
                            // data, and leaves the dialog open.
                            object = ServiceEngine.updateSuggestion(jo);

                            if (object == null) {
                                sendSuccessResoult(command, null);
                            } else if (object.getString("RetCode").equals("0")) {
                                // With IsShow "1", getApprover is called with the same parameters;
                                // with its RetCode "0", the approvers go to UmappServiceHandler in
                                // a Message with what 261, and the page gets the updateSuggestion
                                // result.
                                if (object.getString("IsShow").equals("1")) {
                                    JSONObject nextEmloyees = ServiceEngine
                                            .getApprover(jo);
                                    if (nextEmloyees != null
                                            && nextEmloyees.getString("RetCode")
                                            .equals("0")) {
                                        CustomProgressDialog.dismissNowDialog();

                                        Message message = new Message();
                                        message.what = 261;
                                        message.obj = nextEmloyees;
                                        UmappServiceHandler.getInstance()
                                                .sendMessage(message);

                                        sendSuccessResoult(command, object);
                                    } else {
                                        CustomProgressDialog.dismissNowDialog();
                                        // A null getApprover result replies with a null failure
                                        // message.
                                        sendFailResult(command, nextEmloyees == null ? null
                                                : nextEmloyees.getString("RetMessage"));
                                    }
                                } else {
                                    // Without IsShow "1", the reply goes out while the dialog is
                                    // still shown.
                                    sendSuccessResoult(command, object);
                                }
                            } else {
                                // A RetCode other than "0" dismisses the dialog and fails with the
                                // response's RetMessage; getString throws if RetMessage is
                                // missing.
                                CustomProgressDialog.dismissNowDialog();
                                sendFailResult(command, object.getString("RetMessage"));
                            }
                        }
                    } catch (
                            JSONException e) {
                        // A JSONException from any getString above ends here; other exceptions go
                        // to the logger in runInBackgroud without a reply.
                        LogUtils.e(e);
                        sendFailResult(command, e.getMessage());
                    }
                }
            });
        } else {
            // The toast is posted to the handler thread, and the string resource id is passed
            // straight to makeText.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RuixinApp.getContext().getApplicationContext(), AppResources.StringRes.backlog_notice_process, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
