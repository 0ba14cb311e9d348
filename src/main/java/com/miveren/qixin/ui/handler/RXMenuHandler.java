/*
 * Turns menu and page commands, delivered as Handler messages, into actions. handleMessage
 * switches on msg.what and reads the command's fields from msg.obj, usually a map, through value,
 * which yields an empty string for any missing key. Page-bound actions (callbacks, reload, text
 * zoom) go to x5WebView when it is an X5WebView and otherwise to webView. The remaining actions
 * start screens, write favourites, reminders and unread counts, or hand data to mail, the
 * clipboard or WeChat. Codes not handled here fall through to OAVoiceHelperCommandHandler when
 * their object is null or a map.
 */
package com.miveren.qixin.ui.handler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.FeedbackActivity;
import com.miveren.qixin.ui.activity.GroupJoinActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.activity.RuiXinGroupChatActivity;
import com.miveren.qixin.ui.activity.RuixinPubSubHistoryActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupMenu.SettingTextSizeWindow;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Handler of the interactive menu commands of a screen (RuixinCommandAPIPlugin). The commands the
 * voice assistant also knows are handled by OAVoiceHelperCommandHandler; this class adds the ones
 * that open chats, contacts and feedback, copy the page address and apply to join a group, loads the commands'
 * callbacks into the page and hands WeChat shares to WeChat, and the menu rows' own actions: the phone's browser,
 * forwarding, favourites, reminders, reload, text size, mail, addresses, public accounts, sub-apps and their unread
 * counts.
 */
public class RXMenuHandler extends OAVoiceHelperCommandHandler {

    private static final String TAG = "RXMenuHandler";

    /**
     * JS callback of the last command started from a web page.
     */
    public static RXJSCommand COMMANDJSCALLBACK;

    /**
     * Posts back to the main thread from the group-check callbacks.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The screen's standard WebView: used when x5WebView is absent or not an X5WebView, and the
     * only source of copyUrl's address.
     */
    private WebView webView;
    /**
     * Typed as View, so it takes part only when it really is an X5WebView.
     */
    private View x5WebView;
    private RXJSPlugin jsPlugin;
    private RXJSCommand commandJSCallback;

    /**
     * Handlers built with this constructor have no jsPlugin, so jsCallback messages are ignored.
     */
    public RXMenuHandler(Activity context, WebView webView) {
        super(context);
        this.webView = webView;
    }

    public RXMenuHandler(Activity context, WebView webView, RXJSPlugin jsPlugin, RXJSCommand commandJSCallback) {
        this(context, webView);
        this.jsPlugin = jsPlugin;
        this.commandJSCallback = commandJSCallback;
    }

    public RXMenuHandler(Activity context, WebView webView, View x5WebView, RXJSPlugin jsPlugin, RXJSCommand commandJSCallback) {
        this(context, webView, jsPlugin, commandJSCallback);
        this.x5WebView = x5WebView;
    }

    @Override
    public void handleMessage(Message msg) {
        // A non-map object leaves data null, and every case that needs a map then does nothing.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = msg.obj instanceof Map ? (Map<String, Object>) msg.obj : null;
        switch (msg.what) {
            case RXMENU_CALLBACK_MESSAGE:
                if (msg.obj instanceof RXJSCommand) {
                    loadCallback((RXJSCommand) msg.obj);
                }
                break;
            case RXMENU_OPEN_BROWSER_MESSAGE:
            case RXMENU_OPEN_URL_SCHEME_MESSAGE:
                if (data != null) {
                    // A non-empty url_browser wins, e.g. {url: a, url_browser: b} opens b, while
                    // {url: a} opens a.
                    openByBrowser(TextUtils.isEmpty(value(data, "url_browser")) ? value(data, "url") : value(data, "url_browser"));
                }
                break;
            case RXMENU_SHARE_MESSAGE:
                if (data != null) {
                    // The map is copied into a new HashMap before it goes to the share manager.
                    ShareManager.getInstance().shareLink(act, new HashMap<>(data));
                }
                break;
            case RXMENU_FAVORITE_MESSAGE:
                if (data != null) {
                    favorite(data);
                }
                break;
            case RXMENU_CANCEL_FAVORITE_MESSAGE:
                // Only an all-digit tableId is used, so "12a" or a missing value deletes nothing;
                // delete receives an entity carrying just that id.
                if (data != null && value(data, "tableId").matches("\\d+")) {
                    FavoriteEntity favoriteEntity = new FavoriteEntity();
                    favoriteEntity.setTableId(Long.valueOf(value(data, "tableId")));
                    new FavoriteEntityManager(act).delete(favoriteEntity);
                }
                break;
            case RXMENU_ADD_ALARM:
                if (data != null) {
                    // The reminder screen opens prefilled with the shared page's title, summary,
                    // picture and link; contentID 1 and type 1 are fixed values.
                    Intent intent = new Intent(act, TODOCreateActivity.class);
                    intent.putExtra("contentID", 1);
                    intent.putExtra("title", value(data, "shareTitle"));
                    intent.putExtra("type", 1);
                    intent.putExtra("pubsubName", value(data, "pubsubName"));
                    intent.putExtra("pubsubAvatar", value(data, "pubsubAvatar"));
                    intent.putExtra("shareSummary", value(data, "shareSummary"));
                    intent.putExtra("sharePic", value(data, "sharePic"));
                    intent.putExtra("source", value(data, "shareLink"));
                    act.startActivity(intent);
                }
                break;
            case RXMENU_RELOADURL_MESSAGE:
                // Without a map the reload gets an empty address, which reloads the current page.
                reloadPage(data != null ? value(data, "reloadUrl") : "");
                break;
            case RXMENU_SETTINGTEXTSIZE_MESSAGE:
                showTextSizeWindow();
                break;
            case RXMENU_SENDEMAIL_MESSAGE:
                // An interactiveName of "emailSendTo" means emailCommand holds the recipient; any
                // other map mails the page's title and link with no recipient.
                if (data != null && "emailSendTo".equals(value(data, "interactiveName"))) {
                    composeMail(value(data, "emailCommand"), "", "");
                } else if (data != null) {
                    composeMail("", value(data, "shareTitle"), value(data, "shareLink"));
                }
                break;
            case RXMENU_UMENG_SHARE_MESSAGE:
                // Only platforms starting with "shareWeixin" are handled; other platforms are
                // dropped.
                if (data != null && value(data, "sharePlatform").startsWith("shareWeixin")) {
                    shareToWeixin(data);
                }
                break;
            case RXMENU_COPY_MESSAGE:
                // Called even without a map, because the WebView's own address may be enough.
                copyUrl(data);
                break;
            case RXMENU_ENTERCONTACTDETAIL_MESSAGE:
                if (data != null && !TextUtils.isEmpty(value(data, "targetId"))) {
                    UserInfoPermissionDispatcher.startActivity(act, value(data, "targetId"), null);
                }
                break;
            case RXMENU_ENTERFEEDBACK_MESSAGE:
                act.startActivity(new Intent(act, FeedbackActivity.class));
                break;
            case RXMENU_ENTERCHAT_MESSAGE:
                if (data != null && !TextUtils.isEmpty(value(data, "targetId"))) {
                    Intent intent = new Intent(act, RuiXinCommonChatActivity.class);
                    intent.putExtra("username", value(data, "targetId"));
                    intent.putExtra("displayName", value(data, "targetName"));
                    act.startActivity(intent);
                }
                break;
            case RXMENU_ENTERGROUPCHAT_MESSAGE:
                if (data != null && !TextUtils.isEmpty(value(data, "targetId"))) {
                    Intent intent = new Intent(act, RuiXinGroupChatActivity.class);
                    intent.putExtra("username", value(data, "targetId"));
                    intent.putExtra("displayName", value(data, "targetName"));
                    act.startActivity(intent);
                }
                break;
            case RXMENU_APPLYGROUPCHAT_MESSAGE:
                if (data != null && !TextUtils.isEmpty(value(data, "targetId"))) {
                    applyGroupChat(value(data, "targetId"));
                }
                break;
            case RXMENU_OPEN_MESSAGE:
                // openUrl: the address, opened in the app's browser.
                if (msg.obj instanceof String) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", (String) msg.obj);
                    bundle.putString("subappTitle", "");
                    WebLauncher.openPage(act, bundle);
                }
                break;
            case RXMENU_JSCALLBACK_MESSAGE:
                // jsCallback: the row's tap reaches the page's menuClickCallback.
                if (jsPlugin != null && msg.obj instanceof JSONObject) {
                    // Uses the static COMMANDJSCALLBACK to pick the page callback, not this
                    // instance's commandJSCallback; the row's JSON is the payload.
                    jsPlugin.sendMenuClickResoult(COMMANDJSCALLBACK, (JSONObject) msg.obj);
                }
                break;
            case RXMENU_SCAN_QR_CODE_MESSAGE:
                act.startActivity(new Intent(act, ScanActivity.class));
                break;
            case RXMENU_ENTERPUBSUB_MESSAGE:
                if (data != null && !TextUtils.isEmpty(value(data, "pubsubId"))) {
                    // The public account is entered as the current user, given by the account
                    // interface's userId.
                    new PubSubSubApplication(RuixinManagerLocator.getInstance().getAccountInterface().userId(),
                            value(data, "pubsubId")).enterSubApplication(act);
                }
                break;
            case RXMENU_ENTER_PUB_SUB_HISTORY_LIST_MESSAGE:
                if (data != null) {
                    Intent history = new Intent(act, RuixinPubSubHistoryActivity.class);
                    // pubsubId wins over nodeId when both are present.
                    history.putExtra("NODEID", TextUtils.isEmpty(value(data, "pubsubId")) ? value(data, "nodeId") : value(data, "pubsubId"));
                    history.putExtra("NODETYPE", value(data, "nodeType"));
                    history.putExtra("title", value(data, "title"));
                    act.startActivity(history);
                }
                break;
            case RXMENU_ENTERSUBAPP_MESSAGE:
                if (data != null) {
                    enterSubApp(data);
                }
                break;
            case RXMENU_RESET_SUBAPP_UNREAD_NUM:
                if (data != null) {
                    SubApplicationUnreadManager unread = SubApplicationUnreadManager.getInstance(act);
                    // The whole map becomes a JSONObject, from which the manager builds the unread
                    // entity it then inserts or updates.
                    unread.insertOrUpdateUnreadEntity(unread.getUnreadNumEntity(new JSONObject(data)));
                }
                break;
            default:
                // The voice commands' handler reads every message's object as a map.
                if (msg.obj == null || data != null) {
                    super.handleMessage(msg);
                }
                break;
        }
    }

    /**
     * Loads a menu command's callback (RXCommandPlugin's result: the callback's name and its JSON) into the page.
     */
    private void loadCallback(RXJSCommand result) {
        // For example, param {"ok":1} and method cb give "javascript:var
        // k3f9a2bq={"ok":1};cb(k3f9a2bq);", with the random name becoming a variable of the page's
        // global scope.
        String name = StringUtils.randomString(8);
        String script = "javascript:var " + name + "=" + result.getParam() + ";" + result.getMethod() + "(" + name + ");";
        // An X5WebView takes the script in preference to webView; with neither present, nothing
        // runs.
        if (x5WebView instanceof X5WebView) {
            ((X5WebView) x5WebView).loadUrl(script);
        } else if (webView != null) {
            webView.loadUrl(script);
        }
    }

    /**
     * Opens the address in the phone's browser, as X5BrowserActivity.openURLByBrowser does.
     */
    private void openByBrowser(String url) {
        try {
            // Any failure, such as no app able to handle the address, is only logged.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Saves the page (the favourite row's title, image, url, summary) in My Favourites, built as
     * ChatMore.add2Favorites builds a shared link's entry.
     */
    private void favorite(Map<String, Object> data) {
        FavoriteEntity favoriteEntity = new FavoriteEntity();
        favoriteEntity.setEntry_type(6);
        favoriteEntity.setEntry_image(value(data, "image"));
        favoriteEntity.setEntry_title(value(data, "title"));
        favoriteEntity.setEntry_url(value(data, "url"));
        favoriteEntity.setJid(RuixinApp.getInstance().getAccountName());
        // origin is used only when it is all digits, e.g. "3" gives 3; a missing or other value
        // gives 1.
        favoriteEntity.setOrigin_type(value(data, "origin").matches("\\d+") ? Integer.parseInt(value(data, "origin")) : 1);
        favoriteEntity.setTime(System.currentTimeMillis());
        favoriteEntity.setEntry_id(value(data, "entryId"));
        favoriteEntity.setEntry_name(value(data, "name"));
        favoriteEntity.setEntry_avatar(value(data, "icon"));
        favoriteEntity.setEntry_summary(value(data, "summary"));
        // Only the exact string "1" enables outer sharing; anything else gives 0.
        favoriteEntity.setEnableOuterShare("1".equals(value(data, "enableOuterShare")) ? 1 : 0);
        // The table id comes from the url's hash, so saving the same url again yields the same id.
        favoriteEntity.setTableId((long) Math.abs(value(data, "url").hashCode()));
        new FavoriteEntityManager(act).save(favoriteEntity);
    }

    /**
     * Loads the address (the current page when none is given) into the screen's WebView.
     */
    private void reloadPage(String url) {
        // An empty address reloads the current page; any other address is loaded.
        if (x5WebView instanceof X5WebView) {
            if (TextUtils.isEmpty(url)) {
                ((X5WebView) x5WebView).reload();
            } else {
                ((X5WebView) x5WebView).loadUrl(url);
            }
        } else if (webView != null) {
            if (TextUtils.isEmpty(url)) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The text size popup: each row sets the page's text zoom and keeps it under WEBVIEW_TEXTSIZE,
     * which the browsers read when they open a page.
     */
    private void showTextSizeWindow() {
        SettingTextSizeWindow window = new SettingTextSizeWindow(act, webView);
        // If pageSize were 100, the three rows would give zooms of 100, 120 and 140.
        window.setNormalOnClickListener(v -> setTextZoom(AppConstants.pageSize));
        window.setLargeOnClickListener(v -> setTextZoom(AppConstants.pageSize + 20));
        window.setLargerOnClickListener(v -> setTextZoom(AppConstants.pageSize + 40));
        window.getPopWindow(act.getWindow().getDecorView());
    }

    private void setTextZoom(int zoom) {
        if (x5WebView instanceof X5WebView) {
            ((X5WebView) x5WebView).getSettings().setTextZoom(zoom);
        } else if (webView != null) {
            webView.getSettings().setTextZoom(zoom);
        }
        // Saved after applying, so the chosen zoom outlives this page.
        RuixinManagerLocator.getInstance().getCustomConfigManager().putCustomInt("WEBVIEW_TEXTSIZE", zoom);
    }

    /**
     * The mail compose screen (the mail sub-app's, else the phone's), as the recommend-by-mail of
     * OAVoiceHelperCommandHandler opens it.
     */
    private void composeMail(String address, String subject, String text) {
        UserInfo userInfo = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
        // The mail sub-app is used only when it is registered and the user info is known;
        // otherwise the system mail intent is used.
        if (userInfo != null && SubApplicationManager.getInstance().isAppRegisted("system:RMail", act)) {
            RMVerifyModel model = new RMVerifyModel();
            model.setContext(act);
            model.setUserEmail(userInfo.getEmail());
            model.setUserName(userInfo.getRealName());
            model.setGotoComposeType(1);
            model.setMailAddress(address);
            model.setMailSubject(subject);
            model.setMailContent(text);
            // The verify manager's runnable runs on a new thread of its own, not the UI thread.
            new Thread(RMVerifyManager.getInstance(model).runnable).start();
        } else {
            try {
                // The address is appended straight after "mailto:" with no encoding.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                act.startActivity(intent);
            } catch (Exception e) {
                // Shown when no app can take the mail intent.
                RFToast.show(act, act.getString(AppResources.StringRes.dbqndsjyxzswfsy));
            }
        }
    }

    /**
     * Hands a page's share (title, summary, url) to WeChat: a chat for "shareWeixin", the moments for
     * "shareWeixinCircle", the favourites for "shareWeixinFavorite".
     */
    private void shareToWeixin(Map<String, Object> data) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(value(data, "url")));
        message.title = value(data, "title");
        message.description = value(data, "summary");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in the tag gives each request a different transaction.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        String platform = value(data, "sharePlatform");
        // Any platform other than the circle and favourite ones, such as plain "shareWeixin", goes
        // to a chat.
        req.scene = "shareWeixinCircle".equals(platform) ? SendMessageToWX.Req.WXSceneTimeline
                : "shareWeixinFavorite".equals(platform) ? SendMessageToWX.Req.WXSceneFavorite
                : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(act, GlobalConfig.WX_APP_ID).sendReq(req);
    }

    /**
     * Opens the join screen of the group unless the user is already a member or the group is
     * full.
     */
    @SuppressWarnings("CheckResult")
    private void applyGroupChat(String groupId) {
        GroupChatManager groupManager = RuixinManagerLocator.getInstance().getGroupManager();
        // GroupCheckCallback receives the emitter and is what emits the yes or no. The answer is
        // observed on the main thread, where the join screen is started.
        Observable.<Boolean>create(emitter -> groupManager.loadGroupList(new GroupCheckCallback(this, groupId, emitter, groupManager)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(canJoin -> {
                    // A false answer leaves the user where they are, and errors are only logged.
                    if (canJoin) {
                        Intent intent = new Intent(act, GroupJoinActivity.class);
                        intent.putExtra("groupId", groupId);
                        act.startActivity(intent);
                    }
                }, error -> LogUtils.e(TAG, error.getMessage()));
    }

    /**
     * Copies the address of the page shown by the screen's WebView, or the command's "targetUrl".
     */
    private void copyUrl(Map<String, Object> data) {
        String url = null;
        if (webView != null) {
            url = webView.getUrl();
        }
        // The WebView's address comes first; targetUrl is read only when there is no WebView or
        // its address is empty. The X5 view is not asked.
        if (TextUtils.isEmpty(url) && data != null) {
            url = value(data, "targetUrl");
        }
        // With nothing to copy there is no clipboard change and no toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        RFToast.show(act, act.getString(AppResources.StringRes.fuzhichenggong));
    }

    /**
     * Enters the sub-app the command names (enterSubApp, and addMission's "system:EventAlarm"): its "subAppId" with
     * "subAppEntityId" and "remark", or a "subAppId" holding that JSON itself.
     */
    private void enterSubApp(Map<String, Object> data) {
        String subAppId = value(data, "subAppId");
        SubApplicationManager manager = SubApplicationManager.getInstance();
        // A subAppId starting with "{" is itself the jump model's JSON; otherwise the whole
        // command map is turned into JSON and parsed.
        SubAppJumpModel jumpModel = subAppId.startsWith("{") ? manager.getSubAppJumpModelByJson(subAppId)
                : manager.getSubAppJumpModelByJson(new JSONObject(data));
        // With no jump model, or no registered sub-app for its id, nothing opens.
        ISubApplication subApplication = jumpModel == null ? null : manager.getISubApplication(jumpModel.getSubAppId());
        if (subApplication != null) {
            subApplication.enterSubAppWithMoudleName(jumpModel, act);
        }
    }

    /**
     * Never returns null: a missing or null value becomes an empty string and any other its
     * toString, e.g. the number 5 becomes "5".
     */
    private static String value(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }
}
