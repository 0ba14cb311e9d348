/*
 * Maps logical method names, dotted strings such as "ruixin.file.list", to full endpoint URLs. The
 * public string constants name each operation, and a set of private base URLs is built from
 * ServerUrls.getSecureServerBaseUrl(). The static block joins those bases with per-operation paths
 * and stores the results in URL_BY_METHOD. Callers pass a constant to getUrl and get back the URL,
 * or null for a name the map does not hold. The map is filled during class initialization, so the
 * base URL and the GlobalConfig flags in effect at that moment fix its initial entries.
 */
package com.miveren.qixin.service.network.httpprotocol;

import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.ServerUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * The constants act as keys into URL_BY_METHOD, and only those registered in the static block
 * resolve through getUrl.
 */
public class RuixinApi {
    /**
     * 密码和token
     */
    public static final String AUTH_LOGIN = "ruixin.authentication.user.login";
    /**
     * The static block gives no URL to this constant, to AUTH_LOGIN above or to AUTH_LOGOUT below,
     * so getUrl returns null for all three unless other code puts them into the public map.
     */
    public static final String AUTH_RENEW = "ruixin.authentication.user.renew";
    public static final String AUTH_LOGOUT = "ruixin.authentication.user.logout";

    /**
     * 自定义常量配置
     */
    // 登录页图片配置
    public static final String AUTH_COMPANY_IMAGE = "ruixin.authentication.user.company_image";
    // 全局配置
    public static final String AUTH_GLOBAL_SETTING = "ruixin.authentication.user.global_setting";

    /**
     * IM服务相关
     */
    public static final String IM_GET_TOKEN = "ruixin.im.user.get.token";

    // pb 密码及验证码
    public static final String PB_IM_UPDATE_PASSWORD = "pb.im.user.update.password";
    /**
     * None of the "pb." names, and not IM_GET_TOKEN either, are registered below, so looking them
     * up through getUrl yields null.
     */
    public static final String PB_IM_RESET_PASSWORD = "pb.im.user.reset.password";
    public static final String PB_IM_GET_VERIFICATION_CODE = "pb.im.user.get.verification.code";

    /**
     * 版本升级
     */
    public static final String AUTH_VERSION = "ruixin.authentication.user.version";

    /**
     * 联系人相关
     */
    public static final String CONTACTS_GET_USERS_BY_ID = "ruixin.contacts.user.getusersByid";
    public static final String CONTACTS_GET_USERS_BY_NAME = "ruixin.contacts.user.getusersByName";
    public static final String CONTACTS_MODIFY_USERINFO = "ruixin.contacts.user.userinfo.modify";

    /**
     * Several of these contact operations end up at the same URL as another one; see the userinfo
     * and orginfo entries in the static block.
     */
    public static final String CONTACTS_GET_USERS_BY_ORGID = "ruixin.contacts.user.getusersByOrgid";
    public static final String CONTACTS_GET_COLLECT_ORGS = "ruixin.contacts.user.getCollectOrgs";
    public static final String CONTACTS_ADD_COLLECT_ORG = "ruixin.contacts.user.addCollectOrg";
    public static final String CONTACTS_DEL_COLLECT_ORG = "ruixin.contacts.user.delCollectOrg";
    public static final String CONTACTS_GET_DEFAULT_ORGS = "ruixin.contacts.user.getdefaultorgsByUserid";
    public static final String CONTACTS_GET_ORGS_BY_ORGID = "ruixin.contacts.user.getorgsByOrgid";
    public static final String CONTACTS_GET_COM_BY_ORGID = "ruixin.contacts.user.getcombyorgid";
    public static final String CONTACTS_GET_USERINFO_BY_EMAILS = "ruixin.contacts.user.getuserinfoByEmails";

    public static final String CONTACTS_GET_VCARD = "ruixin.contacts.user.getvcard";
    public static final String CONTACTS_UPDATE_VCARD = "ruixin.contacts.user.updatevcard";

    public static final String CONTACTS_GET_FRIENDS = "ruixin.contacts.user.getfriends";
    public static final String CONTACTS_APPLY_FRIEND = "ruixin.contacts.user.applyfriend";
    public static final String CONTACTS_ADD_FRIEND = "ruixin.contacts.user.addfriend";
    public static final String CONTACTS_DEL_FRIEND = "ruixin.contacts.user.delfriend";

    public static final String CONTACTS_GET_ROSTER = "ruixin.contacts.user.getroster";
    public static final String CONTACTS_ADD_ROSTER = "ruixin.contacts.user.addroster";
    public static final String CONTACTS_DEL_ROSTER = "ruixin.contacts.user.delroster";

    /**
    * 群组相关
     */
    public static final String GROUP_GET_LIST = "ruixin.group.getList";
    /**
     * No group constant from GROUP_GET_LIST through GROUP_MENTION_AUTH is put into URL_BY_METHOD,
     * so getUrl returns null for each of them.
     */
    public static final String GROUP_CREATE = "ruixin.group.create";
    public static final String GROUP_INFO = "ruixin.group.groupinfo";
    public static final String GROUP_JOIN = "ruixin.group.join";
    public static final String GROUP_QUIT = "ruixin.group.quit";
    public static final String GROUP_DISMISS = "ruixin.group.dismiss";
    public static final String GROUP_REFRESH = "ruixin.group.refresh";
    public static final String GROUP_MODIFY_MEMBERS = "ruixin.group.modify_members";
    public static final String GROUP_INVITE = "ruixin.group.group_invite";
    public static final String GROUP_MEMBERS = "ruixin.group.group_members";
    public static final String GROUP_MODIFY_MANAGERS = "ruixin.group.modify_managers";
    public static final String GROUP_MENTION_ALL = "ruixin.group.mention_all";
    public static final String GROUP_MENTION_AUTH = "ruixin.group.mention_auth";

    /**
     * 系统内应用相关
     */
    public static final String SUBAPPS_GET_LIST = "ruixin.subapps.user.getlist";
    public static final String SUBAPPS_GET_LOG = "ruixin.subapps.user.getlog";
    public static final String SUBAPPS_GET_NUMBER = "ruixin.subapps.user.getnumber";

    // 应用置顶
    public static final String SUBAPPS_TOP = "ruixin.subapps.top";

    /**
     * 公众号
     */
    public static final String PUBSUB_NODE_LIST = "ruixin.pubsub.node.list";
    public static final String PUBSUB_NODE_INFO = "ruixin.pubsub.node.info";
    public static final String PUBSUB_NODE_HISTORY = "ruixin.pubsub.node.histhory";
    public static final String PUBSUB_NODE_IS_FOLLOW = "ruixin.pubsub.node.isfollow";
    public static final String PUBSUB_NODE_KEY_INTERACTION = "ruixin.pubsub.node.keyinteraction";
    public static final String PUBSUB_NODE_RECEIPT = "ruixin.pubsub.node.receipt";
    public static final String PUBSUB_NODE_CLICK = "ruixin.pubsub.node.click";
    public static final String PUBSUB_NODE_MENU_LIST = "ruixin.pubsub.node.menulist";
    public static final String PUBSUB_NODE_MENU_GET = "ruixin.pubsub.node.menuget";

    /**
     * These five company-configuration names all resolve under CONTACT_CONFIG_URL and differ only
     * in the final path segment appended in the static block.
     */
    public static final String COMPANY_CONFIG_INFO_ALL = "ruixin.companyid.config.info_all";
    public static final String COMPANY_CONFIG_INFO_BASE = "ruixin.companyid.config.info_base";
    public static final String COMPANY_CONFIG_INFO_FRAME = "ruixin.companyid.config.info_frame";
    public static final String COMPANY_CONFIG_INFO_WORKBENCH = "ruixin.companyid.config.info_workbench";
    public static final String COMPANY_CONFIG_INFO_LIST = "ruixin.companyid.config.info_list";
    /**
     * 文件相关
     */

    public static final String FILE_PROPERTY_SET = "ruixin.file.propertyset";
    public static final String FILE_PROPERTY_GET = "ruixin.file.propertyget";
    public static final String FILE_LIST = "ruixin.file.list";
    public static final String FILE_DELETE_SINGLE = "ruixin.file.delete_single";
    public static final String FILE_UPLOAD = "ruixin.file.upload";
    public static final String FILE_DOWNLOAD = "ruixin.file.download";


    /**
     * Every device-management name is mapped below onto MDM_URL, and the anonymous sync differs
     * from the plain sync only by a trailing "/anonymous" path segment.
     */
    public static final String MDM_GET_DEVICE_STATUS = "ruixin.mdm.user.getdevicestatus";
    public static final String MDM_UPDATE_DEVICE_STATUS = "ruixin.mdm.user.updatedevicestatus";
    public static final String MDM_SYNC_DEVICE_INFO = "ruixin.mdm.user.syncdeviceinfo";
    public static final String MDM_SYNC_DEVICE_INFO_ANONYMOUS = "ruixin.mdm.user.syncdeviceinfo.anonymous";
    public static final String MDM_GET_DEVICE_LIST = "ruixin.mdm.user.getdevicelist";
    public static final String MDM_BIND_DEVICE = "ruixin.mdm.user.binddevice";
    public static final String MDM_UNBIND_DEVICE = "ruixin.mdm.user.unbinddevice";

    /**
     * Resolves to PHONE_URL + "auth/get", the only entry built on the phone base.
     */
    public static final String TELEPHONE_AUTH_GET = "ruixin.ruixintelephone.auth.get";

    // 密码修改
    public static final String IM_UPDATE_PASSWORD = "ruixin.im.user.update.password";
    // 手机端密码修改
    public static final String IM_UPDATE_MOBILE_PASSWORD = "ruixin.im.user.update.mobile.password";
    // 移动客户端重设密码
    public static final String IM_RESET_PASSWORD = "ruixin.im.user.reset.password";
    // 获取短信验证码
    public static final String IM_GET_VERIFICATION_CODE = "ruixin.im.user.get.verification.code";
    // 验证短信验证码
    public static final String IM_VERIFY_VERIFICATION_CODE = "ruixin.im.user.verify.verification.code";

    // 意见反馈
    public static final String FEEDBACK_CONTENT_UPLOAD = "ruixin.feedback.content.upload";

    // 足迹部分
    public static final String FOOTSTEP_CONTENT_MINE = "ruixin.footstep.content.mine";

    // 升级相关
    public static final String UPGRADE_STATE = "ruixin.upgrade.content.upgradestate";
    public static final String UPGRADE_IS_OK = "ruixin.upgrade.content.upgradeisok";

    /**
     * 工作流程
     */

    // 工作流程获取列表
    public static final String TASK_GET_LIST = "ruixin.task.getList";
    //工作流程获取详细
    public static final String TASK_GET = "ruixin.task.get";
    // 工作计划新增
    public static final String TASK_INSERT = "ruixin.task.insert";
    // 工作计划更新
    public static final String TASK_UPDATE = "ruixin.task.update";
    // 工作计划删除
    public static final String TASK_DELETE = "ruixin.task.delete";
    // 工作计划更新完成
    public static final String TASK_UPDATE_COMPLETE = "ruixin.task.updateComplete";

    /**
     * Each base is read from ServerUrls once, when the class initializes, because these are static
     * finals. A base URL changed afterwards is not seen here or in any map entry built from these
     * fields.
     */
    private static final String OFFICIAL_ACCOUNT_URL = ServerUrls.getSecureServerBaseUrl() + "core/officialaccount/";
    private static final String CONTACT_URL = ServerUrls.getSecureServerBaseUrl() + "core/contact/";

    /**
     * Sub-app URLs come in V2 and V3 flavors. The V3 base is used only for the list call, and only
     * when both GlobalConfig flags tested in the static block are true.
     */
    private static final String SUBAPP_V2_URL = ServerUrls.getSecureServerBaseUrl() + "core/subappV2/";
    private static final String SUBAPP_V3_URL = ServerUrls.getSecureServerBaseUrl() + "core/subappV3/";
    private static final String SUBAPP_URL = ServerUrls.getSecureServerBaseUrl() + "core/subapp/";
    private static final String CUSTOM_CONFIG_URL = ServerUrls.getSecureServerBaseUrl() + "biz/customconfig/";
    private static final String MDM_URL = ServerUrls.getSecureServerBaseUrl() + "biz/mdm/";
    private static final String PHONE_URL = ServerUrls.getSecureServerBaseUrl() + "biz/phone/";
    /**
     * Unlike the prefix bases above, FEEDBACK_URL is already a complete endpoint with no trailing
     * slash, and it is stored in the map unchanged.
     */
    private static final String FEEDBACK_URL = ServerUrls.getSecureServerBaseUrl() + "biz/feedback/content";
    private static final String FILE_URL = ServerUrls.getSecureServerBaseUrl() + "core/rxfilex/";
    private static final String PORTAL_URL = ServerUrls.getSecureServerBaseUrl() + "portal/";
    /**
     * The two upgrade URLs are also complete endpoints, so their map entries add no path of their
     * own.
     */
    private static final String UPGRADE_STATE_URL = ServerUrls.getSecureServerBaseUrl() + "systemUpgrade/mobile/getUpgradeStateNew";
    private static final String UPGRADE_IS_OK_URL = ServerUrls.getSecureServerBaseUrl() + "systemUpgrade/isok/isokupgrade";
    /**
     * The trailing slash matters because each task entry appends only a query string, giving base
     * + "biz/towork/?service=App.Tasks_CURD.GetList" for TASK_GET_LIST.
     */
    private static final String TOWORK_URL = ServerUrls.getSecureServerBaseUrl() + "biz/towork/";

    // 企业配置接口地址
    private static final String CONTACT_CONFIG_URL = ServerUrls.getSecureServerBaseUrl() + "/Contact-Management/mobile/frame/config/v1";

    /**
     * Keys are the method constants and values are complete URLs. The field is public and
     * non-final, so other code can replace entries or the whole map, and getUrl returns whatever
     * is present at call time. Java runs static initializers in textual order, so the base fields
     * above are set before the block below fills this map.
     */
    public static Map<String, String> URL_BY_METHOD = new HashMap<>();
    static {
        /**
         * 公众号
         */
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_LIST, OFFICIAL_ACCOUNT_URL + "V1" + "/node/list");
        // With OFFICIAL_ACCOUNT_URL ending in "core/officialaccount/", this entry becomes base +
        // "core/officialaccount/V1/node/get". Every public-account path puts the version right
        // after that base.
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_INFO, OFFICIAL_ACCOUNT_URL + "V1" + "/node/get");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_HISTORY, OFFICIAL_ACCOUNT_URL + "V1" + "/item/list");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_IS_FOLLOW, OFFICIAL_ACCOUNT_URL + "V1" + "/subscription/modify");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_KEY_INTERACTION, OFFICIAL_ACCOUNT_URL + "V1" + "/interaction/list");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_RECEIPT, OFFICIAL_ACCOUNT_URL + "V1" + "/notification/receipt");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_CLICK, OFFICIAL_ACCOUNT_URL + "V1" + "/click/create");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_MENU_LIST, OFFICIAL_ACCOUNT_URL + "V1" + "/item/listformenu");
        URL_BY_METHOD.put(RuixinApi.PUBSUB_NODE_MENU_GET, OFFICIAL_ACCOUNT_URL + "V1" + "/menu/get");

        /**
         * 文件
         */
        URL_BY_METHOD.put(RuixinApi.FILE_PROPERTY_SET, FILE_URL + "set/V1");
        // File paths place the version last, for example FILE_URL + "get/V1" gives base +
        // "core/rxfilex/get/V1".
        URL_BY_METHOD.put(RuixinApi.FILE_PROPERTY_GET, FILE_URL + "get/V1");
        URL_BY_METHOD.put(RuixinApi.FILE_LIST, FILE_URL + "list/V1");
        URL_BY_METHOD.put(RuixinApi.FILE_DELETE_SINGLE, FILE_URL + "delete/V1");
        // Download and upload use V2 while the other file operations use V1, so changing one
        // version does not move the others.
        URL_BY_METHOD.put(RuixinApi.FILE_DOWNLOAD, FILE_URL + "download/V2");
        URL_BY_METHOD.put(RuixinApi.FILE_UPLOAD, FILE_URL + "upload/V2");

        /**
         * 通讯录
         */
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_USERS_BY_NAME, CONTACT_URL + "V2" + "/userinfo/list");
        // Lookup by id goes to "/userinfo/get", while lookup by name, by org id and by emails all
        // resolve to the same "/userinfo/list" URL. For those three, only what the caller sends
        // with the request can tell them apart.
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_USERS_BY_ID, CONTACT_URL + "V2" + "/userinfo/get");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_MODIFY_USERINFO, CONTACT_URL + "V2" + "/userinfo/modify");
        // Same URL as CONTACTS_GET_USERS_BY_NAME above and CONTACTS_GET_USERINFO_BY_EMAILS below.
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_USERS_BY_ORGID, CONTACT_URL + "V2" + "/userinfo/list");

        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_COLLECT_ORGS, CONTACT_URL + "V2" + "/usercollectorg/list");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_ADD_COLLECT_ORG, CONTACT_URL + "V2" + "/usercollectorg/create");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_DEL_COLLECT_ORG, CONTACT_URL + "V2" + "/usercollectorg/remove");
        // Shares "/orginfo/list" with CONTACTS_GET_ORGS_BY_ORGID, so editing this path string
        // alone leaves the other entry pointing at the old URL.
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_DEFAULT_ORGS, CONTACT_URL + "V2" + "/orginfo/list");

        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_VCARD, CONTACT_URL + "V2" + "/uservcard/get");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_UPDATE_VCARD, CONTACT_URL + "V2" + "/uservcard/modify");

        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_FRIENDS, CONTACT_URL + "V2" + "/userfriend/list");
        // Applying for a friend maps to "/userfriend/modify" and adding one maps to
        // "/userfriend/create", so the two are separate endpoints despite related names.
        URL_BY_METHOD.put(RuixinApi.CONTACTS_APPLY_FRIEND, CONTACT_URL + "V2" + "/userfriend/modify");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_ADD_FRIEND, CONTACT_URL + "V2" + "/userfriend/create");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_DEL_FRIEND, CONTACT_URL + "V2" + "/userfriend/remove");

        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_ROSTER, CONTACT_URL + "V2" + "/userroster/list");
        // Roster entries use "add" where the friend entries use "create", so the path verbs are
        // not uniform across the contact groups.
        URL_BY_METHOD.put(RuixinApi.CONTACTS_ADD_ROSTER, CONTACT_URL + "V2" + "/userroster/add");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_DEL_ROSTER, CONTACT_URL + "V2" + "/userroster/remove");

        // Same URL as CONTACTS_GET_DEFAULT_ORGS, while the company lookup on the next line uses
        // "/orginfo/get".
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_ORGS_BY_ORGID, CONTACT_URL + "V2" + "/orginfo/list");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_COM_BY_ORGID, CONTACT_URL + "V2" + "/orginfo/get");
        URL_BY_METHOD.put(RuixinApi.CONTACTS_GET_USERINFO_BY_EMAILS, CONTACT_URL + "V2" + "/userinfo/list");


        /**
         * 全局配置
         */
        URL_BY_METHOD.put(RuixinApi.AUTH_COMPANY_IMAGE, CUSTOM_CONFIG_URL+ "welcomepage/get");
        // The version check is the only entry on PORTAL_URL, and its version segment is lowercase
        // "v1" placed before the path.
        URL_BY_METHOD.put(RuixinApi.AUTH_VERSION, PORTAL_URL + "v1/package/check_version");
        URL_BY_METHOD.put(RuixinApi.AUTH_GLOBAL_SETTING, CUSTOM_CONFIG_URL+"settings/get");
        // The "ruixin.im" password and verification-code operations all live on the contact V2
        // base under "userlogin" or "message", while their "pb." counterparts have no entry.
        URL_BY_METHOD.put(RuixinApi.IM_UPDATE_PASSWORD, CONTACT_URL + "V2" + "/userlogin/updateUserPwd");
        URL_BY_METHOD.put(RuixinApi.IM_UPDATE_MOBILE_PASSWORD, CONTACT_URL + "V2" + "/userlogin/resetMobile");
        URL_BY_METHOD.put(RuixinApi.IM_RESET_PASSWORD, CONTACT_URL + "V2" + "/userlogin/resetpwd");
        URL_BY_METHOD.put(RuixinApi.IM_GET_VERIFICATION_CODE, CONTACT_URL + "V2" + "/message/getCode");
        URL_BY_METHOD.put(RuixinApi.IM_VERIFY_VERIFICATION_CODE, CONTACT_URL + "V2" + "/message/validateCode");

        /**
         * 子应用
         */
        if (GlobalConfig.isMultiCompany) {
            // The sub-app list endpoint is chosen once, during class init. isSubAppV3Api is
            // consulted only when isMultiCompany is true, and both flags must be set before
            // RuixinApi is first touched, since later changes have no effect here.
            if (GlobalConfig.isSubAppV3Api) {
                // With both flags true the list URL is base + "core/subappV3/getAppAuth", and
                // there is no V2 fallback entry for the same key.
                URL_BY_METHOD.put(RuixinApi.SUBAPPS_GET_LIST, SUBAPP_V3_URL+"getAppAuth");
            } else {
                // When multi-company mode is on without V3, this gives base +
                // "core/subappV2/company/app/list".
                URL_BY_METHOD.put(RuixinApi.SUBAPPS_GET_LIST, SUBAPP_V2_URL+"company/app/list");
            }
        } else {
            // When single-company mode is on, this gives base + "core/subappV2/app/list", so
            // exactly one of these three puts ever runs.
            URL_BY_METHOD.put(RuixinApi.SUBAPPS_GET_LIST, SUBAPP_V2_URL+"app/list");
        }
        // The log and top-setting entries stay on the V2 base in every configuration, whichever
        // list URL was chosen above.
        URL_BY_METHOD.put(RuixinApi.SUBAPPS_GET_LOG, SUBAPP_V2_URL+"log/save");
        URL_BY_METHOD.put(RuixinApi.SUBAPPS_GET_NUMBER, SUBAPP_V2_URL + "XXX");
        URL_BY_METHOD.put(RuixinApi.SUBAPPS_TOP, SUBAPP_V2_URL + "settings/get");

        /**
         * MDM接口
         */
        URL_BY_METHOD.put(RuixinApi.MDM_GET_DEVICE_STATUS, MDM_URL + "device/status/get");
        // Status read and status update differ only in the last path segment, "get" versus
        // "update".
        URL_BY_METHOD.put(RuixinApi.MDM_UPDATE_DEVICE_STATUS, MDM_URL + "device/status/update");
        URL_BY_METHOD.put(RuixinApi.MDM_SYNC_DEVICE_INFO, MDM_URL + "device/info/sync");
        URL_BY_METHOD.put(RuixinApi.MDM_SYNC_DEVICE_INFO_ANONYMOUS, MDM_URL + "device/info/sync/anonymous");
        URL_BY_METHOD.put(RuixinApi.MDM_GET_DEVICE_LIST, MDM_URL + "device/list/all");
        URL_BY_METHOD.put(RuixinApi.MDM_BIND_DEVICE, MDM_URL + "device/bindDevice");
        URL_BY_METHOD.put(RuixinApi.MDM_UNBIND_DEVICE, MDM_URL + "device/unbindDevice");

        /**
         * 电话接口
         */
        URL_BY_METHOD.put(RuixinApi.TELEPHONE_AUTH_GET, PHONE_URL + "auth/get");

        // 反馈
        URL_BY_METHOD.put(RuixinApi.FEEDBACK_CONTENT_UPLOAD, FEEDBACK_URL);

        // 升级相关
        URL_BY_METHOD.put(RuixinApi.UPGRADE_STATE, UPGRADE_STATE_URL);
        // Both upgrade keys store their full URL constant as is, with nothing appended.
        URL_BY_METHOD.put(RuixinApi.UPGRADE_IS_OK, UPGRADE_IS_OK_URL);

        //工作流程相关
        //获取列表
        URL_BY_METHOD.put(RuixinApi.TASK_GET_LIST, TOWORK_URL + "?service=App.Tasks_CURD.GetList");
        //获取详细信息
        URL_BY_METHOD.put(RuixinApi.TASK_GET, TOWORK_URL + "?service=App.Tasks_CURD.Get");
        //工作计划新增
        URL_BY_METHOD.put(RuixinApi.TASK_INSERT, TOWORK_URL + "?service=App.Tasks_CURD.Insert");
        //工作计划更新
        URL_BY_METHOD.put(RuixinApi.TASK_UPDATE, TOWORK_URL + "?service=App.Tasks_CURD.Update");
        //工作计划删除
        URL_BY_METHOD.put(RuixinApi.TASK_DELETE, TOWORK_URL + "?service=App.Tasks_CURD.Delete");
        //工作计划更新完成
        URL_BY_METHOD.put(RuixinApi.TASK_UPDATE_COMPLETE, TOWORK_URL + "?service=App.Tasks_CURD.UpdateComplete");

        // Each entry appends a slash-led segment to CONTACT_CONFIG_URL, for example "/getCfgInfo"
        // for COMPANY_CONFIG_INFO_ALL.
        URL_BY_METHOD.put(RuixinApi.COMPANY_CONFIG_INFO_ALL, CONTACT_CONFIG_URL + "/getCfgInfo");
        URL_BY_METHOD.put(RuixinApi.COMPANY_CONFIG_INFO_BASE, CONTACT_CONFIG_URL + "/getCfgBase");
        URL_BY_METHOD.put(RuixinApi.COMPANY_CONFIG_INFO_FRAME, CONTACT_CONFIG_URL + "/getCfgFrm");
        URL_BY_METHOD.put(RuixinApi.COMPANY_CONFIG_INFO_WORKBENCH, CONTACT_CONFIG_URL + "/getCfgWorkbench");
        URL_BY_METHOD.put(RuixinApi.COMPANY_CONFIG_INFO_LIST, CONTACT_CONFIG_URL + "/getCfgHtml");
    }

    /**
     * Does a plain HashMap lookup and returns null for any name not in the map, including a null
     * argument, since no null key is stored.
     */
    public static String getUrl(String method){
        return URL_BY_METHOD.get(method);
    }
}
