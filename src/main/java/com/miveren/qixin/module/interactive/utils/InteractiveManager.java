/*
 * Builds the entries of an interactive menu for one message or page and collects them in a shared
 * list. One instance holds the current context, a map of source fields (node and item ids,
 * transition path, share fields) and the list. updateInteractiveManager must run first to copy the
 * map and create the list; the add methods then append in call order. Each add method fills a
 * JSONObject from the map. Some pass it through a RuixinCommandBean into addMenu, which sets the
 * label and a hashed id; others convert it straight to an InteractiveMenuBean. Callers read the
 * result with getListMenu.
 */
package com.miveren.qixin.module.interactive.utils;

import android.content.Context;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveManager {

    private final String TAG = "InteractiveManager";

    private RXJSCommand commandAddMenu;
    /**
     * Starts null and is created only by updateInteractiveManager; every add method appends to it,
     * so that call must come before any of them.
     */
    private List<InteractiveMenuBean> listMenu = null;
    /**
     * Source fields for the current item, keyed by names such as pubsubNodeId, pubsubItemId,
     * transitionPath and shareTitle; most add methods read it without a null check, so it must be
     * set first.
     */
    private Map<String, Object> interactiveMap = null;
    /**
     * Used to look up localized labels in the resource-based add methods (settings, reload,
     * favorites, alarm, mission).
     */
    private Context context;
    /**
     * Created eagerly when the class loads, so all fields below are shared by every caller of
     * getInstance.
     */
    private static InteractiveManager INSTANCE = new InteractiveManager();

    public static InteractiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a copy-link entry whose url_copy is the map's transitionPath, with empty ids, and
     * hands it to addMenu for its label and numeric id; interactiveMap must already be set.
     */
    public void addCopyUrlMenuTest() {
        JSONObject msgDataBean = new JSONObject();
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("url_copy", interactiveMap.get("transitionPath"));
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "copyUrl");
        } catch (JSONException e) {
            // On a JSON error only the message is logged, and the partly filled object is still
            // converted and added below.
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("copyUrl", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    /**
     * Unlike the other map-copying entries, this one sets its own label and a fixed menuID and
     * appends directly instead of going through addMenu, so getMenuText is not consulted; node and
     * item ids land in both the interactive and the source/message fields.
     */
    public void addEmailMenuTest() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);
        // A null map returns here with nothing added to the list.
        if (interactiveMap == null) {
            return;
        }
        // new JSONObject(Map) copies every map entry as a field; the puts below then overwrite
        // only the keys they name.
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "sendEmail");
            msgDataBean.put("sourceId", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("messageId", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("shareLink", interactiveMap.get("transitionPath"));
            msgDataBean.put("shareType", interactiveMap.get("shareType"));
            msgDataBean.put("sharePic", interactiveMap.get("sharePic"));

            msgDataBean.put("menuText", "邮件");
            msgDataBean.put("menuName", "邮件");
            msgDataBean.put("menuID", 2490612);
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * Turns a command bean into a menu entry: the interactive bean is serialized back to JSON,
     * given a display label from getMenuText and a numeric id, then converted to an
     * InteractiveMenuBean and appended. A name unknown to getMenuText gets an empty label; a null
     * name throws a NullPointerException from the switch, which this catch does not handle.
     */
    public void addMenu(RuixinCommandBean bean) {
        try {
            RuixinInteractiveBean rxBean = bean.getBean();
            String name = bean.getBean().getInteractiveName();
            JSONObject msgDataBean = RXInteractiveConvert.parseBeanToJsonObject(rxBean);
            //列表的型号只能是,数字，采用hashCode方案取int值
            msgDataBean.put("menuText", getInstance().getMenuText(name));
            msgDataBean.put("menuName", getInstance().getMenuText(name));
            // String.hashCode is defined by the language, so the same interactiveName always
            // yields the same menuID across runs; the value may be negative.
            msgDataBean.put("menuID", name.hashCode());
            InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
            this.listMenu.add(menuBean);
        } catch (JSONException e2) {
            BuglyLog.e(TAG, e2.getMessage());
        }
    }

    /**
     * Same path as the copy-link entry, with the URL under url_browser and a success callback also
     * set.
     */
    public void addOpenWithBrowserMenuTest() {
        JSONObject msgDataBean = new JSONObject();
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("url_browser", interactiveMap.get("transitionPath"));
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "openWithBrowser");
            msgDataBean.put("success", "commonCallback");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("openWithBrowser", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    /**
     * Forward-to-chat entry: copies the whole map, blanks the interactive ids, exposes node and
     * item ids as sourceId and messageId, then goes through addMenu.
     */
    public void addShareMenuTest() {
        if (interactiveMap == null) {
            return;
        }
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "sendToChat");
            msgDataBean.put("sourceId", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("messageId", interactiveMap.get("pubsubItemId"));
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("sendToChat", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    /**
     * Sets a resource label and an empty menuID, but addMenu later puts menuText, menuName and
     * menuID again, replacing them with the settingTextSize constant label and that name's hash.
     */
    public void addSettingTextSizeMenu() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);
        JSONObject msgDataBean = new JSONObject();

        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.setting_text_size));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "settingTextSize");
            msgDataBean.put("menuID", "");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("settingTextSize", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    /**
     * Builds a page-reload entry and appends it directly, so the resource label and empty menuID
     * set here are kept.
     */
    public void addReloadUrlMenu() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);
        JSONObject msgDataBean = new JSONObject();

        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.reload_url));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "reloadUrl");
            msgDataBean.put("menuID", "");
            Object urlWithToken = interactiveMap.get("urlWithToken");
            // The tokenised URL wins when present and non-empty; for example, urlWithToken missing
            // or "" with transitionPath "p" gives reloadUrl "p".
            if (urlWithToken != null && !StringUtils.isEmpty(urlWithToken.toString())) {
                msgDataBean.put("reloadUrl", interactiveMap.get("urlWithToken").toString());
            } else {
                msgDataBean.put("reloadUrl", interactiveMap.get("transitionPath"));
            }
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * Delete-from-favorites entry, appended directly with the fixed menuID cancelFavoriteMenu; the
     * map's shareLink and shareOrigin become url and origin.
     */
    public void addCancelFavoriteMenu() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);

        JSONObject msgDataBean = new JSONObject();
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.shanchu));
            msgDataBean.put("url_browser", interactiveMap.get("transitionPath"));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "cancelFavorite");
            msgDataBean.put("menuID", "cancelFavoriteMenu");
            msgDataBean.put("url", interactiveMap.get("shareLink"));
            msgDataBean.put("origin", interactiveMap.get("shareOrigin"));
            msgDataBean.put("entryId", interactiveMap.get("entryId"));
            msgDataBean.put("tableId", interactiveMap.get("tableId"));
            msgDataBean.put("enableOuterShare", interactiveMap.get("enableOuterShare"));
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * Favorites entry: besides the ids, it copies title, image, link and summary into the entry.
     * shareTitle, shareSummary, sharePic and shareLink must be non-null and mFavoriteOriginType
     * must hold an Integer; otherwise toString or unboxing throws a NullPointerException, which
     * the JSONException catch does not stop.
     */
    public void addFavoriteMenu() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);
        JSONObject msgDataBean = new JSONObject();

        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.favorites));
            msgDataBean.put("url_browser", interactiveMap.get("transitionPath"));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "favorite");
            msgDataBean.put("menuID", "favoriteMenu");
            msgDataBean.put("enableOuterShare", interactiveMap.get("enableOuterShare"));
            // Origin type 1 keys the entry by the map's entryId and puts the avatar under
            // byteIcon; any other value keys it by pubsubNodeId and puts the avatar under icon.
            int orginType = (int) interactiveMap.get("mFavoriteOriginType");
            if (orginType == 1) {
                msgDataBean.put("entryId", interactiveMap.get("entryId").toString());
                if (interactiveMap.get("pubsubAvatar") != null) {
                    msgDataBean.put("byteIcon", interactiveMap.get("pubsubAvatar").toString());
                }
            } else {
                msgDataBean.put("entryId", interactiveMap.get("pubsubNodeId"));
                if (interactiveMap.get("pubsubAvatar") != null) {
                    msgDataBean.put("icon", interactiveMap.get("pubsubAvatar").toString());
                }
            }
            if (interactiveMap.get("pubsubName") != null) {
                msgDataBean.put("name", interactiveMap.get("pubsubName").toString());
            } else {
                msgDataBean.put("name", "");
            }
            //文章和消息的名称显示有所区别
            if (interactiveMap.get("shareTitle").equals(context.getResources().getString(AppResources.StringRes.fenxiangwenzhang))) {
                // For example, a shareTitle equal to the fenxiangwenzhang resource string yields
                // title = shareSummary; any other shareTitle is used as the title unchanged.
                msgDataBean.put("title", interactiveMap.get("shareSummary").toString());
            } else {
                msgDataBean.put("title", interactiveMap.get("shareTitle").toString());
            }
            msgDataBean.put("image", interactiveMap.get("sharePic").toString());
            msgDataBean.put("url", interactiveMap.get("shareLink").toString());
            msgDataBean.put("summary", interactiveMap.get("shareSummary").toString());
            // origin holds the same number that chose the entryId branch above.
            msgDataBean.put("origin", ((Integer) interactiveMap.get("mFavoriteOriginType")).intValue());
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * Reminder entry, appended directly. The avatar falls back to "" under both pubsubAvatar and
     * byteIcon, and pubsubName falls back to the map's mTitle. shareTitle, shareSummary and
     * mFavoriteOriginType must be present.
     */
    public void addAlarmMenu() {
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);

        JSONObject msgDataBean = new JSONObject();

        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.todo_alarm));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "addAlarm");
            msgDataBean.put("shareLink", interactiveMap.get("transitionPath"));
            msgDataBean.put("shareType", interactiveMap.get("shareType"));
            msgDataBean.put("sharePic", interactiveMap.get("sharePic"));
            msgDataBean.put("shareMessage", "");
            msgDataBean.put("enableOuterShare", interactiveMap.get("enableOuterShare"));

            msgDataBean.put("pubsubAvatar", interactiveMap.get("pubsubAvatar") != null ? interactiveMap.get("pubsubAvatar") : "");
            msgDataBean.put("byteIcon", interactiveMap.get("pubsubAvatar") != null ? interactiveMap.get("pubsubAvatar") : "");
            msgDataBean.put("shareTitle", interactiveMap.get("shareTitle").toString());
            if (interactiveMap.get("pubsubName") != null) {
                msgDataBean.put("pubsubName", interactiveMap.get("pubsubName").toString());
            } else {
                msgDataBean.put("pubsubName", interactiveMap.get("mTitle"));
            }

            msgDataBean.put("shareSummary", interactiveMap.get("shareSummary").toString());
            msgDataBean.put("origin", ((Integer) interactiveMap.get("mFavoriteOriginType")).intValue());
        } catch (JSONException e) {
            // Passes the exception itself to the log, so the stack trace is kept, unlike the
            // message-only logs elsewhere in this class.
            BuglyLog.e(TAG, "addAlarmMenu", e);
        }
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * 添加新建任务菜单
     */
    public void addMissionMenu() {
        // Fields match addAlarmMenu; this entry also adds a sub-app target and a nested remark
        // describing a create_new TYPE_ITEM task whose view_source is the transition path.
        commandAddMenu = new RXJSCommand("addInteractiveMenu", null);

        JSONObject msgDataBean = new JSONObject();

        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("menuText", context.getResources().getString(AppResources.StringRes.todo_task_word));
            msgDataBean.put("interactiveID", interactiveMap.get("pubsubNodeId"));
            msgDataBean.put("interactiveDetailID", interactiveMap.get("pubsubItemId"));
            msgDataBean.put("interactiveName", "addMission");
            msgDataBean.put("shareLink", interactiveMap.get("transitionPath"));
            msgDataBean.put("shareType", interactiveMap.get("shareType"));
            msgDataBean.put("sharePic", interactiveMap.get("sharePic"));
            msgDataBean.put("shareMessage", "");
            msgDataBean.put("enableOuterShare", interactiveMap.get("enableOuterShare"));

            msgDataBean.put("pubsubAvatar", interactiveMap.get("pubsubAvatar") != null ? interactiveMap.get("pubsubAvatar") : "");
            msgDataBean.put("byteIcon", interactiveMap.get("pubsubAvatar") != null ? interactiveMap.get("pubsubAvatar") : "");
            msgDataBean.put("shareTitle", interactiveMap.get("shareTitle").toString());
            if (interactiveMap.get("pubsubName") != null) {
                msgDataBean.put("pubsubName", interactiveMap.get("pubsubName").toString());
            } else {
                msgDataBean.put("pubsubName", interactiveMap.get("mTitle"));
            }

            msgDataBean.put("shareSummary", interactiveMap.get("shareSummary").toString());
            msgDataBean.put("origin", ((Integer) interactiveMap.get("mFavoriteOriginType")).intValue());
            msgDataBean.put("subAppId", "system:EventAlarm");
            msgDataBean.put("subAppEntityId", "");
            // remark goes in as a nested JSONObject, not as a string.
            JSONObject remark = new JSONObject();
            remark.put("operation", "create_new");
            remark.put("task_type", "TYPE_ITEM");
            remark.put("view_source", interactiveMap.get("transitionPath"));
            remark.put("shareTitle", interactiveMap.get("shareTitle").toString());
            msgDataBean.put("remark", remark);
        } catch (JSONException e) {
            BuglyLog.e(TAG, "addMissionMenu", e);
        }
        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(msgDataBean);
        this.listMenu.add(menuBean);
    }

    /**
     * Each of the external share entries follows one pattern: a full map copy, blank ids, a fixed
     * interactiveName, then addMenu for the label and hashed id.
     */
    private void addShareSinaMenu() {
        if (interactiveMap == null) {
            return;
        }
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "shareSina");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("shareSina", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    private void addShareQQMenu() {
        if (interactiveMap == null) {
            return;
        }
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "shareQQ");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("shareQQ", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    public void addShareWeixinMenu() {
        if (interactiveMap == null) {
            return;
        }
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "shareWeixin");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("shareWeixin", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    private void addShareWeixinCircleMenu() {
        if (interactiveMap == null) {
            return;
        }
        JSONObject msgDataBean = new JSONObject(interactiveMap);
        try {
            msgDataBean.put("menuClickCallback", "commonCallback");
            msgDataBean.put("interactiveID", "");
            msgDataBean.put("interactiveDetailID", "");
            msgDataBean.put("interactiveName", "shareWeixinCircle");
        } catch (JSONException e) {
            BuglyLog.e(TAG, e.getMessage());
        }
        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(msgDataBean);
        RuixinCommandBean commondBean = new RuixinCommandBean("shareWeixinCircle", interactiveBean);
        commandAddMenu = new RXJSCommand("addInteractiveMenu", msgDataBean);
        addMenu(commondBean);
    }

    /**
     * Appends the share entries in a fixed order, which becomes their order in listMenu; the
     * shareSina entry is left out when GlobalConfig.isPartyBuild is true.
     */
    public void addUmengShareMenu() {
        addShareWeixinMenu();
        addShareWeixinCircleMenu();

        if (!GlobalConfig.isPartyBuild) {
            addShareSinaMenu();
        }
        addShareQQMenu();
    }

    /**
     * Returns the field itself, so later add or clear calls change the list the caller holds.
     */
    public List<InteractiveMenuBean> getListMenu() {
        return this.listMenu;
    }

    public void addListMenu(InteractiveMenuBean menuBean) {
        this.listMenu.add(menuBean);
    }

    /**
     * Stores the caller's map itself and leaves listMenu as it was, so a later clearIntearactive
     * empties the caller's map too, and the add methods still need a list created earlier by
     * updateInteractiveManager.
     */
    public void initInteractiveManger(Context context, Map<String, Object> maps) {
        this.context = context;
        interactiveMap = maps;
    }

    /**
     * Copies the map into a fresh HashMap so later changes by the caller don't reach this state,
     * and starts an empty menu list, dropping any earlier entries.
     */
    public void updateInteractiveManager(Context context, Map<String, Object> maps) {
        this.context = context;
        interactiveMap = new HashMap<>();
        interactiveMap.putAll(maps);
        this.listMenu = new ArrayList<>();
    }

    /**
     * Empties the map and list in place rather than replacing them, so a list handed out by
     * getListMenu is cleared as well; a field that is still null is skipped.
     */
    public void clearIntearactive(Context context) {
        this.context = context;
        if(interactiveMap != null){
            interactiveMap.clear();
        }
        if(listMenu != null){
            listMenu.clear();
        }
    }

    /**
     * Maps an interactiveName to its fixed label; names not listed, such as shareWeixinFavorite,
     * give "". Switching on a null String throws a NullPointerException.
     */
    public String getMenuText(String interactiveName) {
        String menuText;
        switch (interactiveName) {
            case InteractiveMenuConstants.COPYURLNAME:
                menuText = InteractiveMenuConstants.COPYURLTEXT;
                break;
            case InteractiveMenuConstants.TODO_ALARM:
                menuText = InteractiveMenuConstants.TODOALARM;
                break;
            case InteractiveMenuConstants.FAVORITENAME:
                menuText = InteractiveMenuConstants.FAVORITETEXT;
                break;
            case InteractiveMenuConstants.SHARENAME:
                menuText = InteractiveMenuConstants.SHARETEXT;
                break;
            case InteractiveMenuConstants.MISSION:
                menuText = InteractiveMenuConstants.MISSION_TEXT;
                break;
            case InteractiveMenuConstants.CANCELFAVORITENAME:
                menuText = InteractiveMenuConstants.CANCELFAVORITETEXT;
                break;
            case InteractiveMenuConstants.OPENURLNAME:
                menuText = InteractiveMenuConstants.OPENURLTEXT;
                break;
            case InteractiveMenuConstants.RELOADURLNAME:
                menuText = InteractiveMenuConstants.RELOADURLTEXT;
                break;
            case InteractiveMenuConstants.SETTINGTEXTSIZENAME:
                menuText = InteractiveMenuConstants.SETTINGTEXTSIZETEXT;
                break;
            case InteractiveMenuConstants.SHARE_WEIXIN:
                menuText = InteractiveMenuConstants.SHARE_WEIXIN_TEXT;
                break;
            case InteractiveMenuConstants.SHARE_WEIXIN_CIRCLE:
                menuText = InteractiveMenuConstants.SHARE_WEIXIN_CIRCLE_TEXT;
                break;
            case InteractiveMenuConstants.SHARE_SINA:
                menuText = InteractiveMenuConstants.SHARE_SINA_TEXT;
                break;
            case InteractiveMenuConstants.SHARE_QQ:
                menuText = InteractiveMenuConstants.SHARE_QQ_TEXT;
                break;
            case InteractiveMenuConstants.SEND_EMAIL:
                menuText = InteractiveMenuConstants.SEND_EMAIL_TEXT;
                break;
            default:
                menuText = "";
                break;
        }
        return menuText;
    }

}
