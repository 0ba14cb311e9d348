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

public class RuixinCommandAPIPlugin extends RXCommandPlugin {


    public RuixinCommandAPIPlugin(RXCommandHandler mHandler) {
        super(mHandler);
    }


    @RuixinMenuPluginAnnotation
    public void addAlarm(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.what = 5376;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void addMission(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 5888;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }


    @RuixinMenuPluginAnnotation
    public void addOfficialAccount(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 17408;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void applyGroupChat(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.what = 8960;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void callToSomebody(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.what = 17920;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void cancelFavorite(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 4864;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void copyUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 1792;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void createSchedule(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 17152;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void emailSendTo(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 8192;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterAccountSecurity(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 21248;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterContactDetail(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 8448;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterDeviceManager(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 13824;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFaviourate(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 12544;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFeedback(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 8704;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterFingerprintAuthentication(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 13568;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterGroupChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 5120;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterIMChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 10240;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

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
        msg.what = 21760;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterMyDetails(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 13056;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterNotification(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 20992;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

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
        msg.what = 18688;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubSub(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = 5632;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubsubCleanUp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 22528;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterPubsubHistoryList(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 10496;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterRecommendation(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 20736;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterSettings(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 13312;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterSubApp(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 5888;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void enterZoomIn(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 21504;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void externalShare(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 9216;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }


    @RuixinMenuPluginAnnotation
    public void favorite(RuixinCommandBean bean) {

        if (!bean.getBean().getInteractiveMap().containsKey("origin")) {
            bean = RXMenuConvert.convertFavoriteBean(bean);
        }


        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 4352;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void hotline(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = 12800;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void jsCallback(RuixinCommandBean bean) {
        Message mesage = new Message();
        mesage.what = 2304;
        mesage.obj = JsonUtils.toJsonObject(bean.getBean());
        mHandler.sendMessage(mesage);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void logout(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 14336;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void modifyPassword(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 14080;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void msgToSomebody(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 18176;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void myQRCode(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 12288;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openLink(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 16640;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openQRCodeScan(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 14592;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        if (bean.getBean().getInteractiveMap().containsKey("interactiveUrl")) {

            msg.obj = bean.getBean().getInteractiveMap().get("interactiveUrl");
        } else if (bean.getBean().getInteractiveMap().containsKey("url_open")) {
            String temp = (String) bean.getBean().getInteractiveMap().get("url_open");
            try {

                msg.obj = URLDecoder.decode(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                msg.obj = temp;
            }
        } else if (bean.getBean().getInteractiveMap().containsKey("open_url")) {

            String temp = (String) bean.getBean().getInteractiveMap().get("open_url");
            try {
                msg.obj = URLDecoder.decode(temp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                msg.obj = temp;
            }
            // Drop the opened pubsub item locally and from its node
            if (bean.getBean().getInteractiveMap().containsKey("nodeId")
                    && bean.getBean().getInteractiveMap().containsKey("itemId")) {
                String nodeId = (String) bean.getBean().getInteractiveMap().get("nodeId");
                String itemId = (String) bean.getBean().getInteractiveMap().get("itemId");

                RuixinManagerLocator.getInstance().getPubsubManager().deleteNodeItem(nodeId, itemId);
                RuixinManagerLocator.getInstance().getPubsubManager().getNode(nodeId)
                        .deleteItem(itemId);
            }
        }

        msg.what = 2048;

        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openUrlScheme(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 9984;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void openWithBrowser(RuixinCommandBean bean) {


        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 1280;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void pendingJobsQuery(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 16384;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void reSetSubAppUnReadNum(RuixinCommandBean bean) {
        Message subappMsg = new Message();
        subappMsg.what = 9472;
        subappMsg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(subappMsg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void refreshPage(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 6144;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void reloadUrl(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 6144;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void scanQRCode(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 4096;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void searchOfficialAccount(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 17664;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void searchPeople(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 18432;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void sendEmail(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 8192;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void sendToChat(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.obj = bean.getBean().getInteractiveMap();
        msg.what = 1536;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void setWpsOfficeEnable(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 9728;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void settingTextSize(RuixinCommandBean bean) {

        Message msg = new Message();
        msg.what = 6400;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void shareQQ(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareQQ");
        msg.obj = map;
        msg.what = 9216;
        mHandler.sendMessage(msg);


        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void shareSina(RuixinCommandBean bean) {
        Message msg = new Message();

        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareSina");
        msg.obj = map;
        msg.what = 9216;
        mHandler.sendMessage(msg);
        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void shareWeixin(RuixinCommandBean bean) {
        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixin");
        msg.obj = map;
        msg.what = 9216;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void shareWeixinCircle(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixinCircle");
        msg.obj = map;
        msg.what = 9216;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void shareWeixinFavorite(RuixinCommandBean bean) {

        Message msg = new Message();
        Map<String, Object> map = bean.getBean().getInteractiveMap();
        map.put("sharePlatform", "shareWeixinFavorite");
        msg.obj = map;
        msg.what = 9216;
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);
    }

    @RuixinMenuPluginAnnotation
    public void showSetFontView(RuixinCommandBean bean) {
        Message msg = new Message();
        msg.what = 6400;
        msg.obj = bean.getBean().getInteractiveMap();
        mHandler.sendMessage(msg);

        sendSuccessResoult(bean, null);

    }
}
