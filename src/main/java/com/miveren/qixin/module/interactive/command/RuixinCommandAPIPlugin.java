/*
 * Turns named menu commands into messages for the UI handler. Each annotated method takes a
 * command bean and builds an android.os.Message. The message carries a handler code and, in most
 * cases, the bean's interactive map, and it is queued on the handler that the constructor passes
 * to RXCommandPlugin. Every method then reports success through sendSuccessResoult with a null
 * result right after queueing, without waiting for the handler to process the message. Exceptions:
 * favorite may convert the bean first, openUrl sends a resolved URL string, jsCallback sends a
 * JSON form of the whole inner bean, scanQRCode sends no payload, and the share methods add a
 * platform key. Several command names map to the same handler code, so the handler can tell them
 * apart only by the payload.
 */
package com.miveren.qixin.module.interactive.command;

import android.os.Message;

import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.utils.RXMenuConvert;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.handler.RXCommandHandler;
import com.miveren.qixin.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Extends RXCommandPlugin, which provides mHandler and sendSuccessResoult. Each public method
 * carries the runtime-visible menu annotation and takes exactly one RuixinCommandBean.
 */
public class RuixinCommandAPIPlugin extends RXCommandPlugin {


    /**
     * The handler goes to the superclass, and every message built below is sent to it, so it must
     * be set before any command runs.
     */
    public RuixinCommandAPIPlugin(RXCommandHandler mHandler) {
        super(mHandler);
    }


    @RuixinMenuPluginAnnotation
    public void addAlarm(RuixinCommandBean bean) {


        // Pattern shared by most commands: a fresh Message carries the handler code in what and
        // the interactive map in obj. sendMessage only enqueues it, so the handler acts later on
        // its looper's thread.
        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ADD_ALARM;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        // Success is reported with a null result as soon as the message is queued, so nothing the
        // handler does afterwards can change what the caller is told here.
        sendSuccessResoult(bean, null);
    }

    /**
     * Sends the same code and payload shape as enterSubApp, so the handler receives identical
     * messages from both command names.
     */
    @RuixinMenuPluginAnnotation
    public void addMission(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERSUBAPP_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }


    @RuixinMenuPluginAnnotation
    public void addOfficialAccount(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ADD_OFFICIAL_ACCOUNT;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void applyGroupChat(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_APPLYGROUPCHAT_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void callToSomebody(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_CALL_SOMEBODY;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void cancelFavorite(RuixinCommandBean bean) {

        Message msg = new Message();
        // Setting obj before what makes no difference here; both fields are read only when the
        // handler processes the message.
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_CANCEL_FAVORITE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void copyUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_COPY_MESSAGE;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void createSchedule(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_CREATE_SCHEDULE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Same handler code and payload as sendEmail; the two command names behave identically.
     */
    @RuixinMenuPluginAnnotation
    public void emailSendTo(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SENDEMAIL_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterAccountSecurity(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ACCOUNT_SAFE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterContactDetail(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERCONTACTDETAIL_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterDeviceManager(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_DEVICE_MANAGER;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFaviourate(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_MY_FAVOURITE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFeedback(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERFEEDBACK_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFingerprintAuthentication(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_FINGER_AUTH;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterGroupChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERGROUPCHAT_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterIMChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERCHAT_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    /**
     * Uses a literal code instead of a named RXCommandHandler constant, so the handler must match
     * exactly this number.
     */
    @RuixinMenuPluginAnnotation
    public void enterMailCleanUp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 22016;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterMsgCleanUp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_CLEAR_CHAT_MSG;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterMyDetails(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_MY_INFO;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterNotification(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_MSG_NOTICE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Like enterMailCleanUp, this relies on a literal code that the handler must match exactly.
     */
    @RuixinMenuPluginAnnotation
    public void enterOACleanUp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 22272;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPageAbout(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_JUMP_ABOUT;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubSub(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERPUBSUB_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubsubCleanUp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_CLEAR_OFFICE_ACCOUNT_CACHE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubsubHistoryList(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTER_PUB_SUB_HISTORY_LIST_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterRecommendation(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_JUMP_RECOMMEND;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterSettings(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_SETTING;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Shares its code with addMission, so both names lead to the same handler case.
     */
    @RuixinMenuPluginAnnotation
    public void enterSubApp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_ENTERSUBAPP_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterZoomIn(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_FONT_ZOOMIN;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Goes through the same share code as the share* methods but adds no sharePlatform entry, so
     * any platform comes only from what the caller put in the map.
     */
    @RuixinMenuPluginAnnotation
    public void externalShare(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }


    /**
     * A map that already has an origin key is sent as is. Otherwise RXMenuConvert builds a
     * replacement bean, and because bean is reassigned, both the payload and the success report
     * use the converted bean.
     */
    @RuixinMenuPluginAnnotation
    public void favorite(RuixinCommandBean bean) {

        // containsKey checks only the key, so an origin entry mapped to null still skips the
        // conversion.
        if (!bean.getBean().getInteractiveMap().containsKey("origin")) {
            bean = RXMenuConvert.convertFavoriteBean(bean);
        }


        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_FAVORITE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void hotline(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_CALL_HOTLINE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Unlike the other commands, the payload is a JSON object made from the whole inner bean, not
     * just its interactive map, so the handler's case must expect that type.
     */
    @RuixinMenuPluginAnnotation
    public void jsCallback(RuixinCommandBean bean) {
        Message mesage = new Message();
        mesage.what = RXCommandHandler.RXMENU_JSCALLBACK_MESSAGE;
        mesage.obj = JsonUtils.toJsonObject(bean.getBean());
        mHandler.sendMessage(mesage);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void logout(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_LOGOUT;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void modifyPassword(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_MODIFY_PWD;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void msgToSomebody(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_MSG_SOMEBODY;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void myQRCode(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_MY_QRCODE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openLink(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPENLINK;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openQRCodeScan(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_SCAN;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Resolves one URL into msg.obj from the first key present, in the order interactiveUrl,
     * url_open, open_url. If none is present, obj stays null and the message is still sent.
     */
    @RuixinMenuPluginAnnotation
    public void openUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        // Keys are tested by presence only, so a present interactiveUrl wins even when url_open or
        // open_url are also set.
        if (bean.getBean().getInteractiveMap().containsKey("interactiveUrl")) {

            // This value is passed through undecoded and without a cast, so the handler gets it
            // exactly as stored in the map.
            msg.obj = bean.getBean().getInteractiveMap().get("interactiveUrl");
        } else if (bean.getBean().getInteractiveMap().containsKey("url_open")) {
            String temp = (String) bean.getBean().getInteractiveMap().get("url_open");
            try {

                // Percent-decodes as UTF-8; for example %2Fdocs%3Fid%3D7 becomes /docs?id=7.
                // URLDecoder also turns each + into a space.
                msg.obj = URLDecoder.decode(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this fallback to the raw
                // string is not expected to run.
                msg.obj = temp;
            }
        } else if (bean.getBean().getInteractiveMap().containsKey("open_url")) {

            // Decoded the same way as url_open; only this key also leads to the pubsub removal
            // below.
            String temp = (String) bean.getBean().getInteractiveMap().get("open_url");
            try {
                msg.obj = URLDecoder.decode(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                msg.obj = temp;
            }
            // Drop the opened pubsub item locally and from its node
            if (bean.getBean().getInteractiveMap().containsKey("nodeId")
                    && bean.getBean().getInteractiveMap().containsKey("itemId")) {
                // Both nodeId and itemId must be present; with only one of them nothing is
                // removed. The removal runs on the caller's thread before the message is queued.
                String nodeId = (String) bean.getBean().getInteractiveMap().get("nodeId");
                String itemId = (String) bean.getBean().getInteractiveMap().get("itemId");

                // The same node and item ids are given to both the manager's deleteNodeItem and
                // the node object's deleteItem.
                RuixinManagerLocator.getInstance().getPubsubManager().deleteNodeItem(nodeId, itemId);
                RuixinManagerLocator.getInstance().getPubsubManager().getNode(nodeId)
                        .deleteItem(itemId);
            }
        }

        // Set after the branches so every path, including the one with no URL key, sends this
        // code.
        msg.what = RXCommandHandler.RXMENU_OPEN_MESSAGE;

        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openUrlScheme(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_OPEN_URL_SCHEME_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openWithBrowser(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_OPEN_BROWSER_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void pendingJobsQuery(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SEARCH_BACKLOG_LIST;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * The map is forwarded unchanged; any choice of which sub-app to reset is left to the handler.
     */
    @RuixinMenuPluginAnnotation
    public void reSetSubAppUnReadNum(RuixinCommandBean bean) {
        Message subappMsg = new Message();
        subappMsg.what = RXCommandHandler.RXMENU_RESET_SUBAPP_UNREAD_NUM;
        subappMsg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(subappMsg);


        sendSuccessResoult(bean, null);
    }

    /**
     * Same code and payload as reloadUrl, so the two names are interchangeable.
     */
    @RuixinMenuPluginAnnotation
    public void refreshPage(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_RELOADURL_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void reloadUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_RELOADURL_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Sends only the code: msg.obj stays null, so the map is ignored, though the bean still goes
     * to the success report.
     */
    @RuixinMenuPluginAnnotation
    public void scanQRCode(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SCAN_QR_CODE_MESSAGE;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void searchOfficialAccount(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SEARCEH_OFFICIAL_ACCOUNT;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void searchPeople(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SEARCH_PEOPLE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Mirrors emailSendTo exactly.
     */
    @RuixinMenuPluginAnnotation
    public void sendEmail(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SENDEMAIL_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void sendToChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = RXCommandHandler.RXMENU_SHARE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void setWpsOfficeEnable(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_WPS_ENABLE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Same code and payload as showSetFontView.
     */
    @RuixinMenuPluginAnnotation
    public void settingTextSize(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SETTINGTEXTSIZE_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * The share* methods differ only in the sharePlatform value written into the map before it
     * goes out under the share code that externalShare also uses.
     */
    @RuixinMenuPluginAnnotation
    public void shareQQ(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        // Map.put replaces any sharePlatform the caller supplied, so the method name always
        // decides the platform.
        map.put("sharePlatform", "shareQQ");
        msg.obj = map;
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    /**
     * Same steps as shareQQ, with shareSina as the platform value.
     */
    @RuixinMenuPluginAnnotation
    public void shareSina(RuixinCommandBean bean) {
        Message msg = new Message();

        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareSina");
        msg.obj = map;
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    /**
     * Same steps as shareQQ, with shareWeixin as the platform value.
     */
    @RuixinMenuPluginAnnotation
    public void shareWeixin(RuixinCommandBean bean) {
        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixin");
        msg.obj = map;
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Same steps as shareQQ, with shareWeixinCircle as the platform value.
     */
    @RuixinMenuPluginAnnotation
    public void shareWeixinCircle(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixinCircle");
        msg.obj = map;
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Same steps as shareQQ, with shareWeixinFavorite as the platform value.
     */
    @RuixinMenuPluginAnnotation
    public void shareWeixinFavorite(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixinFavorite");
        msg.obj = map;
        msg.what = RXCommandHandler.RXMENU_UMENG_SHARE_MESSAGE;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    /**
     * Sends the same code and payload as settingTextSize.
     */
    @RuixinMenuPluginAnnotation
    public void showSetFontView(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = RXCommandHandler.RXMENU_SETTINGTEXTSIZE_MESSAGE;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);

    }
}
