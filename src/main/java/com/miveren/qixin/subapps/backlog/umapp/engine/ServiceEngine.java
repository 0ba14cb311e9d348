/*
 * Sends backlog, approval, login and platform requests to one gateway address, wrapping each JSON
 * body in an envelope that carries the device id, the request type and the account token. There
 * are three ways to send. The asynchronous executeRequest runs a Task on the RxJava io scheduler
 * and hands the reply to an AsynServiceCallback. executeRequest2 does the same on the calling
 * thread. The synchronous executeRequest returns the ServiceResponse from HttpConnent. The public
 * wrappers first copy fields from CacheEngine's current backlog and user into the parameters. Then
 * they either return part of the reply, post an EventBus event, or send the server's failure text
 * to UmappServiceHandler's custom handler.
 */
package com.miveren.qixin.subapps.backlog.umapp.engine;

import android.os.Message;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.request.Task;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogCountEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.ServiceInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.subapps.backlog.utils.HttpConnent;
import com.miveren.qixin.subapps.reimburse.eventBus.MoreMyDocumentEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.MorePresentationListEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.MyDocumentEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.PresentationListEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.UpdateMyDocumentEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.UpdatePresentationListEventBus;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServiceEngine 类。
 * 该类中的方法以异步或者同步方式执行服务请求。
 */
public class ServiceEngine {

    /**
     * The constructor is private, so callers use the static methods without creating an instance.
     */
    private ServiceEngine() {
    }

    /**
     * Reference time in milliseconds that the timing logs subtract from the current time. The two
     * request paths that check it only log when it is above 1. For example, timeDatum 1000 and a
     * current time of 1500 log a difference of 500.
     */
    public static long timeDatum;

    /**
     * Shared map from service code to ServiceInfo. The overridden get only delegates to HashMap,
     * so lookups behave like a plain HashMap: an unknown code returns null.
     */
    public static Map<String, ServiceInfo> serviceMap = new HashMap<String, ServiceInfo>() {
        @Override
        public ServiceInfo get(Object key) {
            return super.get(key);
        }
    };


    /**
     * Builds the login body with JSONObject, so quotes or braces in the password are escaped
     * instead of breaking the envelope. String.valueOf turns a null argument into the text "null"
     * rather than omitting the key. keyIndex is sent as a string, while isEncrypt is sent as the
     * number 1. The request goes out on the asynchronous path, so this method returns before any
     * reply arrives, and the result reaches asynServiceCallback.
     */
    public static void LoginService(String userCode, String password, String platformCode, int keyIndex, AsynServiceCallback asynServiceCallback) {
        // 使用 JSONObject 构建参数，避免特殊字符破坏请求结构
        JSONObject loginParms = new JSONObject();
        try {
            loginParms.put("username", String.valueOf(userCode));
            loginParms.put("password", String.valueOf(password));
            loginParms.put("platCode", String.valueOf(platformCode));
            loginParms.put("keyIndex", String.valueOf(keyIndex));
            loginParms.put("phoneId", String.valueOf(CacheEngine.getPhoneId()));
            loginParms.put("isEncrypt", 1);
        } catch (JSONException e) {
            // A failed put is only logged, and whatever fields were already added are still sent.
            LogUtils.e(e);
        }
        String parms = loginParms.toString();
        try {
            long starttime = System.currentTimeMillis();
            // Because the send is only scheduled here, the two timestamps around it measure
            // scheduling time, not the network round trip.
            ServiceEngine.executeRequest("LoginServiceV1", parms, asynServiceCallback);
            long endtime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "loginService error");
        }
    }

    public static void SavePhoneIdAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        try {

            // A null parms is replaced by an empty JSON object, so the envelope always has a body.
            // The reply goes to the callback.
            ServiceEngine.executeRequest("AddUUIDService", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "SavePhoneIdAsynTask error");
        }
    }


    /**
     * Same flow as approveBacklog: it adds InstanceID, ptCode and account from the cache, sends
     * synchronously, and returns the updateEmployeeResignRt object. On server failure it returns
     * null after forwarding the description.
     */
    public static JSONObject UpdateEmployeeReSignInfo(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            // This call blocks until HttpConnent returns, so the method's result is available as
            // soon as it returns.
            sr = ServiceEngine.executeRequest("UpdateEmployeeResign", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                // getJSONObject throws JSONException when the key is missing. The catch below
                // turns that into a null return with no handler message.
                return sr.getContent().getJSONObject("updateEmployeeResignRt");
            } else {
                // The Message carries only obj (the server's failure description) and no what
                // code. The custom handler's receiver must therefore read obj directly.
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Stamps the current backlog's code as InstanceID, plus its ptCode and the user's account,
     * onto the caller's parms, so the caller's object is changed. It sends ApproveBacklog
     * synchronously and returns the approve sub-object. It returns null when the server reports
     * failure or the reply cannot be read.
     */
    public static JSONObject approveBacklog(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            sr = ServiceEngine.executeRequest("ApproveBacklog", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                return sr.getContent().getJSONObject("approve");
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }


    /**
     * Synchronous count request whose result is delivered only as a BacklogCountEventBus. The
     * event is posted whether or not the response reports success, so subscribers must check it.
     * If any step throws, the error is logged and no event is posted.
     */
    public static void backlogCount(JSONObject parms) {
        ServiceResponse ws = null;
        BacklogCountEventBus backlogCountEventBus = new BacklogCountEventBus();
        try {
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            ws = ServiceEngine.executeRequest("GetbacklogCount", parms != null ? parms.toString() : "{}");
            backlogCountEventBus.setResponse(ws);
            EventBus.getDefault().post(backlogCountEventBus);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "backlogCount error");
        }
    }

    /**
     * Asynchronous version of backlogCount. The reply goes to the callback instead of the event
     * bus, and ptCode is still added from the cached backlog first.
     */
    public static void backlogCountAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        try {
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            ServiceEngine.executeRequest("GetbacklogCount", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "GetbacklogCount error");
        }
    }


    /**
     * Fetches the backlog list synchronously and routes the reply to the event type named by
     * functionSign. "requestBacklogMore", for example, posts a MoreBacklogEventBus. A functionSign
     * that matches no case posts nothing and returns normally.
     */
    public static void backlogInfo(JSONObject parms, String functionSign) throws BacklogException {

        long timeTest = System.currentTimeMillis();
        LogUtils.d("tag", ">>>>>>>>-----ServiceEngineV2处111更新待办前的时间--" + timeTest);
        ServiceResponse sr = null;
        try {
            sr = ServiceEngine.executeRequest("BacklogListV1", parms != null ? parms.toString() : "{}");

            // A null or unsuccessful response throws here. The catch below catches that throw and
            // rethrows a new BacklogException with the same c00001 code. Callers therefore see one
            // code for every failure, whether it came from the network, the server or a
            // subscriber.
            if (sr == null || !sr.isSuccess()) {
                throw new BacklogException("c00001", null);
            } else {
                // The switch is on a String, so a null functionSign throws a NullPointerException.
                // The catch below turns that into the same c00001 exception.
                switch (functionSign) {
                    case "requestBacklogFirst":
                        BacklogEventBus eventBus = new BacklogEventBus();
                        eventBus.setResponse(sr);
                        EventBus.getDefault().post(eventBus);
                        break;
                    case "requestBacklogUpdate":
                        UpdateBacklogEventBus updateBacklogEventBus = new UpdateBacklogEventBus();
                        updateBacklogEventBus.setResponse(sr);
                        EventBus.getDefault().post(updateBacklogEventBus);
                        break;
                    case "requestBacklogMore":
                        MoreBacklogEventBus moreEventBus = new MoreBacklogEventBus();
                        moreEventBus.setResponse(sr);
                        EventBus.getDefault().post(moreEventBus);
                        break;
                    case "requestPresentationFirst":
                        PresentationListEventBus presentationEventBus = new PresentationListEventBus();
                        presentationEventBus.setResponse(sr);
                        EventBus.getDefault().post(presentationEventBus);
                        break;
                    case "requestPresentationUpdate":
                        UpdatePresentationListEventBus updatePresentationListEventBus = new UpdatePresentationListEventBus();
                        updatePresentationListEventBus.setResponse(sr);
                        EventBus.getDefault().post(updatePresentationListEventBus);
                        break;
                    case "requestPresentationMore":
                        MorePresentationListEventBus morePresentationListEventBus = new MorePresentationListEventBus();
                        morePresentationListEventBus.setResponse(sr);
                        EventBus.getDefault().post(morePresentationListEventBus);
                        break;
                    case "requestMyDocumentFirst":
                        MyDocumentEventBus myDocumentEventBus = new MyDocumentEventBus();
                        myDocumentEventBus.setResponse(sr);
                        EventBus.getDefault().post(myDocumentEventBus);
                        break;
                    case "requestMyDocumentUpdate":
                        UpdateMyDocumentEventBus updateMyDocumentEventBus = new UpdateMyDocumentEventBus();
                        updateMyDocumentEventBus.setResponse(sr);
                        EventBus.getDefault().post(updateMyDocumentEventBus);
                        break;
                    case "requestMyDocumentMore":
                        MoreMyDocumentEventBus moreMyDocumentEventBus = new MoreMyDocumentEventBus();
                        moreMyDocumentEventBus.setResponse(sr);
                        EventBus.getDefault().post(moreMyDocumentEventBus);
                        break;
                    case "requestBacklogSearchFirst":
                        BacklogSearchEventBus backlogSearchEventBus = new BacklogSearchEventBus();
                        backlogSearchEventBus.setResponse(sr);
                        EventBus.getDefault().post(backlogSearchEventBus);
                        break;
                    case "requestBacklogSearchUpdate":
                        UpdateBacklogSearchEventBus updateBacklogSearchEventBus = new UpdateBacklogSearchEventBus();
                        updateBacklogSearchEventBus.setResponse(sr);
                        EventBus.getDefault().post(updateBacklogSearchEventBus);
                        break;
                    case "requestBacklogSearchMore":
                        MoreBacklogSearchEventBus moreBacklogSearchEventBus = new MoreBacklogSearchEventBus();
                        moreBacklogSearchEventBus.setResponse(sr);
                        EventBus.getDefault().post(moreBacklogSearchEventBus);
                        break;
                }
            }
        } catch (Exception e) {
            LogHelper.e("ServiceEngine", "backlogInfoAsynTask error");
            throw new BacklogException("c00001", null);
        }
        // These timing logs run only on the success path, because every failure leaves the method
        // by throwing.
        long timeTestAfter = System.currentTimeMillis() - timeTest;
        LogUtils.d("tag", ">>>>>>>>-----ServiceEngineV2处111更新待办后的时间--" + timeTestAfter);
        LogUtils.d("tag", "~~~~~~~~~~~~~~~~~~~seriviceInfo~-----BacklogInfo~-~~~~~~" + timeTestAfter);
    }

    /**
     * Asynchronous backlog list request that goes straight to the callback. Unlike the synchronous
     * version, it does not add ptCode and does not post any event.
     */
    public static void backlogInfoAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        long timeTest = System.currentTimeMillis();
        try {
            ServiceEngine.executeRequest("BacklogListV1", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "backlogInfoAsynTask error");
        }
        long elapsed = System.currentTimeMillis() - timeTest;
    }

    /**
     * Sends ApproveBacklog on the asynchronous path with ptCode added. Unlike approveBacklog, it
     * leaves InstanceID and account to the caller.
     */
    public static void backlogPassAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        try {
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            ServiceEngine.executeRequest("ApproveBacklog", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "backlogPassAsynTask error");
        }
    }

    /**
     * Asynchronous SaveSign request. Only ptCode is filled from the cache, and the reply goes to
     * the callback.
     */
    public static void backlogSaveSignAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        try {
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            ServiceEngine.executeRequest("SaveSign", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "backlogSaveSignAsynTask error");
        }
    }

    /**
     * Normalizes the body by parsing and re-serializing it, which turns loose input such as
     * {serviceCode:'A1'} into {"serviceCode":"A1"}. If the body does not parse, the error is
     * logged and the original text is embedded unchanged. The outer envelope is assembled as a
     * single-quoted literal. Its header holds ver, the device id as uuid, the request type and the
     * current account token, and the body goes under body.
     */
    private static String createServiceRequest(String type, String bodyJson) {
        try {
            bodyJson = new JSONObject(bodyJson).toString();
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return "{header:{ver:'0.0.2',uuid:'" + CacheEngine.getPhoneId() + "',type:'" + type + "',token:'" + RuixinManagerLocator.getInstance().getAccountInterface().token() + "'},body:" + bodyJson + "}";
    }


    /**
     * Before sending DataTransfer, fills parms from the current backlog with InstanceID, ptCode,
     * account, FlowTypeID and FlowType. It also adds receiveUserId, dfInstanceID, dfTmpID and
     * serviceCode, but only when each is non-null and not empty. It returns the reply's data
     * object, or null otherwise. Timing logs measure from timeDatum, not from the start of this
     * call.
     */
    public static JSONObject dataTransferService(JSONObject parms) {
        long timeTest = System.currentTimeMillis();
        timeTest = timeTest - timeDatum;
        LogHelper.i("serviceEngine--dataTransferService--Begin--", "----timeDifference---" + timeTest);
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            parms.put("FlowTypeID", CacheEngine.getBacklogInfo().getFlowTypeId());
            parms.put("FlowType", CacheEngine.getBacklogInfo().getFlowType());
            BacklogInfo backloginfo = CacheEngine.getBacklogInfo();
            if (backloginfo.getReceiveUserId() != null && !backloginfo.getReceiveUserId().equals("")) {
                parms.put("receiveUserId", backloginfo.getReceiveUserId());
            }
            if (backloginfo.getDfInstanceID() != null && !backloginfo.getDfInstanceID().equals("")) {
                parms.put("dfInstanceID", backloginfo.getDfInstanceID());
            }
            if (backloginfo.getDfTmpID() != null && !backloginfo.getDfTmpID().equals("")) {
                parms.put("dfTmpID", backloginfo.getDfTmpID());
            }
            if (backloginfo.getServiceCode() != null && !backloginfo.getServiceCode().equals("")) {
                parms.put("serviceCode", backloginfo.getServiceCode());
            }
            sr = ServiceEngine.executeRequest("DataTransfer", parms != null ? parms.toString() : "");
            if (sr.isSuccess()) {
                // A successful reply without content or without a data key is not treated as an
                // error here. It is logged and falls through to the null return at the end.
                if (sr.getContent() != null && sr.getContent().has("data")) {
                    JSONObject jsonObject = sr.getContent().getJSONObject("data");
                    long timeTestAfter = System.currentTimeMillis();
                    timeTestAfter = timeTestAfter - timeDatum;
                    return jsonObject;
                } else {
                    LogUtils.d("serviceEngine--dataTransferService--End--", "----error---response.getContent()--May be null--");
                }
            } else {
                // On server failure the description is forwarded to the custom handler, and the
                // method still reaches the final null return below.
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                long timeTestAfter = System.currentTimeMillis();
                timeTestAfter = timeTestAfter - timeDatum;
                LogUtils.d("serviceEngine--dataTransferService--End--responseError", "----timeDifference---" + timeTestAfter);
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long timeTestAfter = System.currentTimeMillis();
        timeTestAfter = timeTestAfter - timeDatum;
        LogUtils.d("serviceEngine--dataTransferService--End--Error", "----timeDifference---" + timeTestAfter);
        return null;
    }

    /**
     * Mirror of approveBacklog for DisapproveBacklog. It returns the disapprove sub-object, or
     * null after forwarding the server's description to the custom handler.
     */
    public static JSONObject disapproveBacklog(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            sr = ServiceEngine.executeRequest("DisapproveBacklog", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                return sr.getContent().getJSONObject("disapprove");
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Returns at once. The envelope, server URL and Task are all built on an RxJava io thread, so
     * the token and device id are read at the moment the job runs. Task delivers the reply to
     * asynServiceCallback, and exceptions raised inside the job do not reach the callers' try
     * blocks.
     */
    protected static void executeRequest(final String type, final String bodyJson, final AsynServiceCallback asynServiceCallback) {
        Schedulers.io().scheduleDirect(() -> {
            String url = createServiceRequest(type, bodyJson);
            String serverEnvi = getServerUrl();
            // 请求体可能包含登录凭据，不写入日志
            LogUtils.d(serverEnvi, type);
            Task task = new Task(serverEnvi, asynServiceCallback);
            task.execute(url);
        });

    }


    /**
     * Like the asynchronous executeRequest, but it builds and starts the Task on the calling
     * thread and passes an extra empty-string argument to the Task constructor. tabInfo uses this
     * path.
     */
    protected static void executeRequest2(final String type, final String bodyJson, final AsynServiceCallback asynServiceCallback) {
        long timeTest = 0;
        timeTest = System.currentTimeMillis();
        String url = createServiceRequest(type, bodyJson);
        String serverEnvi = getServerUrl();
        // The elapsed-time log is skipped while timeDatum is still 0 or 1.
        if (timeDatum > 1) {
            long timeTest2 = System.currentTimeMillis();
            timeTest2 = timeTest2 - timeDatum;

            LogUtils.d("serviceEngine--executeRequestWithCallback--Begin--", "----timeDifference---" + timeTest2);
        }
        Task task = new Task(serverEnvi, asynServiceCallback, "");
        task.execute(url);
        long timeTestAfter = System.currentTimeMillis() - timeTest;
        LogUtils.d("tag", ">>>>>>>>-----ServiceEngine处222执行请求，有回调函数后的时间--" + timeTestAfter);
    }

    /**
     * Sends GetApprover with InstanceID, ptCode and account from the cache, and returns the
     * approverRt sub-object. It returns null on failure or on a malformed reply.
     */
    public static JSONObject getApprover(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            sr = ServiceEngine.executeRequest("GetApprover", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                return sr.getContent().getJSONObject("approverRt");
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * 获取网关服务地址
     */
    private static String getServerUrl() {
        // Every request type goes to this single endpoint. The type in the envelope header, not
        // the URL, selects the operation.
        return ServerUrls.getSecureServerBaseUrl() + "biz/zebra/client/clientServiceV1";
    }

    public static String getResourceUrl() {
        return "";
    }


    /**
     * Unlike the other synchronous wrappers, this returns the whole response on success and throws
     * BacklogException c01008 on failure. On a server failure it first sends the description to
     * the custom handler. serviceCode is added whenever it is non-null, even if it is empty,
     * unlike dataTransferService.
     */
    public static ServiceResponse getAttachmentUrl(JSONObject parms) throws BacklogException {
        ServiceResponse sr = null;
        try {
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("FlowType", CacheEngine.getBacklogInfo().getFlowType());
            if (backlogInfo.getServiceCode() != null) {
                parms.put("serviceCode", backlogInfo.getServiceCode());
            }
            sr = ServiceEngine.executeRequest("GetAttachmentUrl", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                return sr;
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                // This throw is a BacklogException, not a JSONException, so it passes the catch
                // below and reaches the caller directly.
                throw new BacklogException("c01008", null);
            }
        } catch (JSONException e) {
            LogUtils.e("SERVICE", e.getMessage(), e);
            throw new BacklogException("c01008", null);
        }
    }

    /**
     * Fills InstanceID, ptCode, account, FlowTypeID, FlowType and, when non-null, serviceCode,
     * then sends SubmitData synchronously.
     */
    public static JSONObject submitData(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            parms.put("FlowTypeID", CacheEngine.getBacklogInfo().getFlowTypeId());
            parms.put("FlowType", CacheEngine.getBacklogInfo().getFlowType());
            if (CacheEngine.getBacklogInfo().getServiceCode() != null) {
                parms.put("serviceCode", CacheEngine.getBacklogInfo().getServiceCode());
            }
            sr = ServiceEngine.executeRequest("SubmitData", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                // optJSONObject returns null instead of throwing when submitData is missing. A
                // successful reply without it therefore gives null without reaching the catch.
                return sr.getContent().optJSONObject("submitData");
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Requests PlatformInfo through executeRequest2, so the Task is started on the caller's
     * thread. Errors are caught and logged, which means the declared BacklogException is never
     * thrown from this body.
     */
    public static void tabInfo(JSONObject parms, AsynServiceCallback asynServiceCallback) throws BacklogException {

        long timeTest = System.currentTimeMillis();
        LogUtils.d("tag", ">>>>>>>>-----ServiceEngineV2处111更新待办前的时间--" + timeTest);
        try {
            ServiceEngine.executeRequest2("PlatformInfo", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "tabInfo error");
        }
        long timeTestAfter = System.currentTimeMillis() - timeTest;
        LogUtils.d("tag", ">>>>>>>>-----ServiceEngineV2处111更新待办后的时间--" + timeTestAfter);
        LogUtils.d("tag", "~~~~~~~~~~~~~~~~~~~seriviceInfo~-----tabInfo~-~~~~~~" + timeTestAfter);
    }

    /**
     * Same PlatformInfo request as tabInfo, but with an empty body and on the io-scheduler path.
     */
    public static void getPlatform(AsynServiceCallback asynServiceCallback) {
        try {
            ServiceEngine.executeRequest("PlatformInfo", "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "getPlatform error");
        }
    }

    /**
     * Synchronous ServiceInfo request that publishes the response as a ServiceInfoEventBus,
     * whether or not it succeeded. If any step throws, nothing is posted and the error is only
     * logged.
     */
    public static void serviceInfo(JSONObject parms) {
        ServiceResponse ws = null;
        ServiceInfoEventBus serviceInfoEventBus = new ServiceInfoEventBus();
        try {
            long timeTest = System.currentTimeMillis();
            ws = ServiceEngine.executeRequest("ServiceInfo", parms != null ? parms.toString() : "{}");
            serviceInfoEventBus.setResponse(ws);
            EventBus.getDefault().post(serviceInfoEventBus);
            LogUtils.d("tag", "~~~ServiceEngine-----serviceInfo所用的时间-~~~~~~~~~~~~~~" + (System.currentTimeMillis() - timeTest));
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "ServiceInfo error");
        }
    }

    /**
     * Asynchronous ServiceInfo request that delivers the reply to the callback instead of the
     * event bus.
     */
    public static void serviceInfoAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms) {
        try {
            ServiceEngine.executeRequest("ServiceInfo", parms != null ? parms.toString() : "{}", asynServiceCallback);
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "ServiceInfo error");
        }
    }


    /**
     * Checks one service by code and posts the response as an UpdateInfoEventBus. The parms
     * argument is not read. It returns false only when the server reports failure. If handle is
     * null or the request throws, the error is logged and the method returns true.
     */
    public static boolean updateServiceInfo(JSONObject parms, ServiceInfo handle) {
        ServiceResponse ws = null;
        UpdateInfoEventBus updateInfoEventBus = new UpdateInfoEventBus();
        try {
            long timeTest = System.currentTimeMillis();
            // The body is built by concatenation. A code of A1 gives {serviceCode:'A1'}, which
            // createServiceRequest then re-serializes as {"serviceCode":"A1"}. A code containing a
            // quote would not parse, and the raw text would be sent as it is.
            ws = ServiceEngine.executeRequest("CheckService", "{" + "serviceCode:" + "'" + handle.getServiceCode() + "'}");
            updateInfoEventBus.setResponse(ws);
            EventBus.getDefault().post(updateInfoEventBus);
            LogUtils.d("tag", "~~~~~~servieEngine-----------updateServiceInfo~--~~~~~" + (System.currentTimeMillis() - timeTest));
            if (!ws.isSuccess()) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "updateServiceInfoAsynTask error");
        }
        return true;
    }

    /**
     * Checks each service in order with blocking requests and calls the callback on the calling
     * thread after each one. It stops at the first failure. For three handles where the second
     * fails, the callback runs twice and the method returns false. An empty list sends nothing and
     * returns true, and a thrown exception is logged and also returns true.
     */
    public static boolean updateServiceInfoAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms, List<ServiceInfo> handleList) {
        ServiceResponse sr = null;
        try {
            for (ServiceInfo handle : handleList) {
                sr = ServiceEngine.executeRequest("CheckService", "{" + "serviceCode:" + "'" + handle.getServiceCode() + "'}");
                asynServiceCallback.onServiceCallback(sr);
                if (!sr.isSuccess()) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "updateServiceInfoAsynTask error");
        }
        return true;
    }

    /**
     * Stores serviceInfo in the shared static map under serviceCode, replacing any earlier entry
     * for the same code.
     */
    public void addToMap(ServiceInfo serviceInfo, String serviceCode) {

        ServiceEngine.serviceMap.put(serviceCode, serviceInfo);

    }

    /**
     * Single-service form of the list check. It sends one blocking CheckService request, passes
     * the response to the callback, and returns false only if the server reports failure.
     */
    public static boolean updateServiceInfoAsynTask(AsynServiceCallback asynServiceCallback, JSONObject parms, ServiceInfo handle) {
        ServiceResponse sr = null;
        try {
            sr = ServiceEngine.executeRequest("CheckService", "{" + "serviceCode:" + "'" + handle.getServiceCode() + "'}");
            asynServiceCallback.onServiceCallback(sr);
            if (!sr.isSuccess()) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e("ServiceEngine", "updateServiceInfoAsynTask error");
        }
        return true;
    }

    /**
     * Sends UpdateSuggestion with InstanceID, ptCode and account from the cache, and returns
     * suggestionRt. It returns null after forwarding the failure text, or when the reply lacks
     * that key.
     */
    public static JSONObject updateSuggestion(JSONObject parms) {
        ServiceResponse sr = null;
        try {
            BacklogInfo backlogInfo = CacheEngine.getBacklogInfo();
            parms.put("InstanceID", backlogInfo.getBacklogCode());
            parms.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());
            parms.put("account", CacheEngine.getUserInstance().getAccount());
            sr = ServiceEngine.executeRequest("UpdateSuggestion", parms != null ? parms.toString() : "{}");
            if (sr.isSuccess()) {
                return sr.getContent().getJSONObject("suggestionRt");
            } else {
                Message msg = new Message();
                msg.obj = sr.getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }


    /**
     * Blocking request used by every synchronous wrapper. It builds the envelope on the caller's
     * thread and returns HttpConnent's response as it is, logging time since timeDatum first when
     * timeDatum is above 1.
     */
    public static ServiceResponse executeRequest(String type, String bodyJson) {
        String url = createServiceRequest(type, bodyJson);
        String serverEnvi = getServerUrl();
        if (timeDatum > 1) {
            long timeTest2 = System.currentTimeMillis();
            timeTest2 = timeTest2 - timeDatum;

            LogUtils.d("serviceEngine--executeRequestNoCallback--Begin--", "----timeDifference---" + timeTest2);
        }
        HttpConnent httpConnent = new HttpConnent();
        return httpConnent.sendRequest((serverEnvi), url);
    }

}
