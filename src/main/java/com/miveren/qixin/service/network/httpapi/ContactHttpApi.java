/*
 * Wraps the server's contact endpoints: friends, the frequent-contact roster, favourite and
 * default organizations, vcards, and user lookup and settings. Each method builds a JSON body from
 * a parameter map, usually with an interface name, a login id or ticket, and the client type from
 * GlobalConfig. It posts the body to a fixed path through a request built from the shared
 * HttpCore. Blocking methods call execute() and return data or throw ServiceErrorException;
 * asynchronous ones call enqueue() and forward to a ResultCallback. Private parsers turn the
 * response's result data into UserInfo, RosterEntity, OrganizationBean and ContactBean objects.
 */
package com.miveren.qixin.service.network.httpapi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.ContactApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.OrganizationBean;
import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.Base64Utils;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Created only inside this package through the package-private constructor. Holds no state besides
 * the HTTP client and the fixed error codes, so one instance can serve many calls.
 */
public class ContactHttpApi implements ContactApi {
    /**
     * Set once by the constructor; every request in this class is built from it with
     * newApiRequestBuilder().
     */
    private HttpCore httpClient;
    /**
     * Fixed error codes between 200001 and 200017, one per operation. When the server reports a
     * failure, this class passes one of them to the caller as the error code. A server error code
     * of "-1" instead goes through the message-only ServiceErrorException constructor.
     */
    private int errOrgQuery = 200001;
    private int errGetUser = 200002;
    private int errUpdateMobile = 200003;
    private int errCollectOrgs = 200004;
    private int errAddCollect = 200005;
    private int errDelCollect = 200006;
    private int errDefaultOrgs = 200007;
    private int errGetVcard = 200008;
    private int errUpdateVcard = 200009;
    private int errGetFriends = 200010;
    private int errAddFriend = 200011;
    private int errDelFriend = 200012;
    private int errGetRoster = 200013;
    private int errRoster = 200014;
    private int errAddRoster = 200015;
    private int errDelRoster = 200016;
    private int errApplyFriend = 200017;

    /**
     * 获取用户常用联系人
     */
    @Override
    public void fetchRosterAsync(String id, String ticket, ResultCallback<List<RosterEntity>> callback) {
        // Asynchronous form of fetchRoster. The ticket goes out as login_id, and the parsed list
        // or an error reaches the callback once the request completes.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getRoster");
        paramMap.put("login_id", ticket);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getroster")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                // With no callback the response is dropped and never parsed.
                if (callback == null) {
                    return;
                }
                // A null or failed response is reported as errRoster with a fixed message, and the
                // server's own message is not passed on.
                if (response == null || !response.isSuccess()) {
                    callback.onError(errRoster, "\u63a5\u53e3\u8fd4\u56de\u7684\u6570\u636e\u65e0\u6cd5\u6b63\u786e\u89e3\u6790");
                } else {
                    // parseRosters returns null when "count" is empty or negative; that case is
                    // reported with code -1 rather than errRoster.
                    List<RosterEntity> rosters = parseRosters(response);
                    if (rosters != null) {
                        callback.onResult(rosters);
                    } else {
                        callback.onError(-1, "\u63a5\u53e3\u8fd4\u56de\u7684\u6570\u636e\u65e0\u6cd5\u6b63\u786e\u89e3\u6790");
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Transport errors from the HTTP layer pass through with their original code and
                // message.
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取用户的默认组织
     */
    @Override
    public void fetchOrganizationsAsync(String id, String ticket, ResultCallback<List<OrganizationBean>> callback) {
        // Asynchronous form of fetchDepartments. A null or unsuccessful response is reported as
        // errDefaultOrgs.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", ticket);
        paramMap.put("interface_name", "getdefaultorgsByUserid");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getdefaultorgsByUserid")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    // The fixed message is used only when the response is null; a failed response
                    // supplies its own error message.
                    if (ruixinResponse == null || !ruixinResponse.isSuccess()) {
                        callback.onError(errDefaultOrgs, ruixinResponse == null ? "\u63a5\u53e3\u8fd4\u56de\u7684\u6570\u636e\u65e0\u6cd5\u6b63\u786e\u89e3\u6790" : ruixinResponse.getErrMsg());
                    } else {
                        // parseOrganizations stamps every organization with the current major
                        // company's id, so the multi-company manager must already know that
                        // company when this runs.
                        callback.onResult(parseOrganizations(ruixinResponse));
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });

    }

    /**
     * The client must be non-null, because every request method dereferences it without a check.
     */
    ContactHttpApi(HttpCore httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * 解析返回的vcard数据
     *
     * @param loginId
     * @param vcardObj vcard数据
     * @return
     */
    private UserInfo parseUserInfo(String loginId, JSONObject vcardObj) {
        // Builds a fresh UserInfo from a vcard JSON object, copying fields one by one. It then
        // derives the pinyin sort data, decodes and stores the avatar, and expands the
        // multi-company list. Finally completeUserOrg fills in whichever of org_list or department
        // is missing. Keys read with getString yield null when absent, so those fields end up null
        // rather than failing.
        UserInfo userInfo = new UserInfo();
        // The account column is the id of the currently logged-in user from the account interface,
        // not the id of the vcard's owner.
        userInfo.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        userInfo.setMd5(vcardObj.getString("MD5"));
        userInfo.setEmail(vcardObj.getString("email"));
        // user_num 为空时使用 employee_number
        if (TextUtils.isEmpty(vcardObj.getString("user_num"))) {
            userInfo.setEmployeeNumber(vcardObj.getString("employee_number"));
        } else {
            userInfo.setEmployeeNumber(vcardObj.getString("user_num"));
        }
        userInfo.setIsActive(vcardObj.getString("is_active"));
        userInfo.setJuCode(vcardObj.getString("ju_code"));
        userInfo.setJuName(vcardObj.getString("ju_name"));
        userInfo.setLoginid(vcardObj.getString("login_id"));
        // Both loginid and username come from login_id, and the avatar file below is named after
        // that username.
        userInfo.setUsername(vcardObj.getString("login_id"));
        userInfo.setMobileAreaCode(vcardObj.getString("mobile_area_code"));
        String voipAreaCode = vcardObj.getString("voip_area_code");
        // Only a missing key (null) gets the fixed default; an empty string from the server is
        // stored as is.
        userInfo.setVoipAreaCode(voipAreaCode == null ? "0317" : voipAreaCode);
        userInfo.setTelephone(vcardObj.getString("office_phone"));
        userInfo.setCellphone(vcardObj.getString("mobile_phone"));
        // The position field is filled from org_unit; department is filled later from org_name or
        // the major company.
        userInfo.setPosition(vcardObj.getString("org_unit"));
        String avatarStr = vcardObj.getString("binval");
        if (StringUtils.isNotEmpty(avatarStr)) {
            // A decode failure is logged and the blob is reset to null, so avatar saving below
            // receives null instead of partial bytes.
            try {
                userInfo.setAvatarBlob(Base64Utils.decode(avatarStr));
            } catch (Exception e) {
                LogUtils.logException(e);
                userInfo.setAvatarBlob(null);
            }
        }
        userInfo.setUid(vcardObj.getString("user_id"));
        userInfo.setRealName(vcardObj.getString("user_name"));
        userInfo.setNickName(vcardObj.getString("user_name"));
        userInfo.setIsModified(vcardObj.getString("is_modified"));
        // getIntValue returns 0 when friend_permit is missing, so an absent permission reads as 0.
        userInfo.setFriendPermit(vcardObj.getIntValue("friend_permit"));
        // Sort key, pinyin and alpha all come from user_name. Alpha is computed from the pinyin
        // string, so pinyin must be derived first.
        userInfo.setSortKey(PinyinUtils.getSortKey(vcardObj.getString("user_name")));
        String pinyin = PinyinUtils.getPinyin(vcardObj.getString("user_name"));
        userInfo.setPinyin(pinyin);
        userInfo.setAlpha(PinyinUtils.getAlpha(pinyin));
        // Runs after the blob is set so the saved file matches the decoded bytes; the returned
        // location becomes avatarUrl.
        String avatarUrl = AvatarHelper.saveAvatarBytes(userInfo.getAvatarBlob(), userInfo.getUsername());
        userInfo.setAvatarUrl(avatarUrl);
        userInfo.setLastUpdateTime(System.currentTimeMillis());
        // These optional keys are copied only when present, so a missing key leaves the entity's
        // default value untouched.
        if (vcardObj.containsKey("login_info_list")) {
            userInfo.setLoginInfoList(vcardObj.getString("login_info_list"));
        }
        if (vcardObj.containsKey("other_info")) {
            userInfo.setOtherInfo(vcardObj.getString("other_info"));
        }
        // org_path_name is copied unconditionally, so an absent key stores null.
        userInfo.setOrgPathName(vcardObj.getString("org_path_name"));
        if (vcardObj.containsKey("org_id")) {
            userInfo.setOrgId(vcardObj.getString("org_id"));
        }
        if (vcardObj.containsKey("org_name")) {
            userInfo.setDepartment(vcardObj.getString("org_name"));
        }
        if (vcardObj.containsKey("org_list")) {
            userInfo.setOrgList(vcardObj.getString("org_list"));
        }
        // Handled after org_name because parseMultiCompanies may overwrite the department with the
        // major company's name. If parsing fails, the exception is logged and the multi-company
        // list is left unset.
        if (vcardObj.containsKey("root_list")) {
            try {
                String multic = parseMultiCompanies(vcardObj.getString("root_list"), userInfo);
                userInfo.setMultiCompanyList(multic);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // Runs last so it sees org_list and department after the root_list step may have changed
        // the department.
        userInfo = completeUserOrg(userInfo);
        return userInfo;
    }

    /**
     * 补全用户的部门数据：缺少org_list时由org_name生成，缺少org_name时取org_list中第一项的org_name
     *
     * @param userInfo
     */
    private UserInfo completeUserOrg(UserInfo userInfo) {
        // Completes the missing side of org_list and department. Example: org_list empty and
        // department "Sales" gives org_list as a one-element array with org_name "Sales" and empty
        // org_id, root_org_id and root_org_name. Department empty and org_list
        // [{"org_name":"A"},{"org_name":"B"}] gives department "A". When both or neither are set,
        // nothing changes.
        try {
            if (StringUtils.isEmpty(userInfo.getOrgList()) && StringUtils.isNotEmpty(userInfo.getDepartment())) {
                Map<String, String> tmpTargetMap = new HashMap<>();
                tmpTargetMap.put("org_name", userInfo.getDepartment());
                tmpTargetMap.put("org_id", "");
                tmpTargetMap.put("root_org_id", "");
                tmpTargetMap.put("root_org_name", "");
                // The single map is serialised and wrapped in brackets so org_list always holds a
                // JSON array, the same shape the second branch reads.
                userInfo.setOrgList("[" + JsonUtils.mapToJsonString(tmpTargetMap) + "]");
            } else if (StringUtils.isNotEmpty(userInfo.getOrgList()) && StringUtils.isEmpty(userInfo.getDepartment())) {
                // Parsed with Gson rather than fastjson; only JsonSyntaxException is caught below,
                // which is logged before the unchanged user is returned.
                String major_org_name = new JsonParser().parse(userInfo.getOrgList()).getAsJsonArray().get(0).getAsJsonObject().get("org_name").getAsString();
                userInfo.setDepartment(major_org_name);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.logException(e);
        }
        return userInfo;
    }

    /**
     * Orders major companies before non-major ones and treats every other pair as equal. Because
     * Collections.sort is stable, the server's order is kept within each group.
     */
    private Comparator<VCardManager.VcardMultiCompany> majorCompanyComparator() {
        return (company1, company2) -> {
            boolean company1Major = company1.isMajor();
            boolean company2Major = company2.isMajor();
            // XOR is true only when exactly one side is major. Example: (major, non-major) returns
            // -1, (non-major, major) returns 1, and two majors or two non-majors return 0.
            if (company1Major ^ company2Major) {
                return company1Major ? -1 : 1;
            }
            return 0;
        };

    }

    /**
     * Turns the root_list JSON text into VcardMultiCompany objects, each with the roles from its
     * own org_list. It sorts the major companies first and returns the list serialised by
     * JsonUtils.toJson3. An empty root_list string yields an empty list, serialised the same way.
     */
    private String parseMultiCompanies(String companyStr, UserInfo userInfo) {
        VCardManager userInfoManager = RuixinManagerLocator.getInstance().getVCardManager();
        List<VCardManager.VcardMultiCompany> vcardMultiCompanies = new LinkedList<>();
        if (StringUtils.isNotEmpty(companyStr)) {
            JSONArray roots = JSON.parseArray(companyStr);
            for (int i = 0; i < roots.size(); i++) {
                JSONObject rootObj = roots.getJSONObject(i);
                // VcardMultiCompany and VcardMultiRole are inner classes, so they are created
                // through the VCardManager instance taken from the locator.
                VCardManager.VcardMultiCompany company = userInfoManager.new VcardMultiCompany();
                // Only a major value of 1 counts as major; a missing key reads as 0 through
                // getIntValue.
                boolean isMajor = rootObj.getIntValue("major") == 1;
                company.setCompanyId(rootObj.getString("org_id"));
                company.setCompanyName(rootObj.getString("org_name"));
                company.setMajor(isMajor);
                if (rootObj.containsKey("org_list")) {
                    List<VCardManager.VcardMultiRole> roles = new ArrayList<>();
                    JSONArray orgArray = rootObj.getJSONArray("org_list");
                    for (int j = 0; j < orgArray.size(); j++) {
                        VCardManager.VcardMultiRole role = userInfoManager.new VcardMultiRole();
                        role.setRoleDepartment(orgArray.getJSONObject(j).getString("org_unit"));
                        role.setRolePosition(orgArray.getJSONObject(j).getString("position_name"));
                        role.setRoleOrgId(orgArray.getJSONObject(j).getString("org_id"));
                        role.setRoleOrgName(orgArray.getJSONObject(j).getString("org_name"));
                        roles.add(role);
                    }
                    company.setMultiRoles(roles);
                }

                // The company is added before sorting, so the result keeps every entry, including
                // companies without an org_list.
                vcardMultiCompanies.add(company);
                // 主公司的名称作为用户的部门
                if (isMajor) {
                    // If several entries are marked major, the last one in server order sets the
                    // department.
                    userInfo.setDepartment(company.getCompanyName());
                }
            }
            Collections.sort(vcardMultiCompanies, majorCompanyComparator());
        } else if (StringUtils.isNotEmpty(userInfo.getOrgList()) && StringUtils.isEmpty(userInfo.getDepartment())) {
        }
        return JsonUtils.toJson3(vcardMultiCompanies);
    }

    /**
     * Returns an empty list on a null or failed response. If parsing throws part-way, the contacts
     * added before the error are kept and returned without logging.
     */
    private List<ContactBean> parseContactList(RuixinResponse response) {
        List<ContactBean> contacts = new LinkedList<>();
        if (response != null) {
            try {
                if (response.isSuccess()) {
                    JSONArray result = response.getResultData().getJSONArray("list");
                    for (int i = 0; i < result.size(); i++) {
                        JSONObject resObj = result.getJSONObject(i);
                        contacts.add(parseContact(resObj));
                    }
                }
            } catch (Exception e) {
            }
        }
        return contacts;
    }


    /**
     * Fills a ContactBean according to its type: USER entries take the full user fields, ORG
     * entries only id and name, and other types keep just the type and search type. The switch
     * reads the type back from the bean after setType, so it uses whatever value the bean holds
     * for the JSON string.
     */
    private ContactBean parseContact(JSONObject resObj) {
        ContactBean contact = new ContactBean();
        if (resObj != null) {
            contact.setType(resObj.getString("type"));
            // The search type is the fixed value 3 for every contact parsed here.
            contact.setSearchType(3);
            switch (contact.getType()) {
                case USER:
                    // Errors while copying user fields are logged and the partly filled bean is
                    // still returned.
                    try {
                        contact.setId(resObj.getString("user_id"));
                        contact.setName(resObj.getString("user_name"));
                        contact.setLogin_id(resObj.getString("login_id"));
                        contact.setOrgname(resObj.getString("org_name"));
                        contact.setCompany(resObj.getString("company"));
                        contact.setEmail(resObj.getString("email"));
                        contact.setOffice_phone(resObj.getString("office_phone"));
                        contact.setMobile_phone(resObj.getString("mobile_phone"));
                        contact.setIsSuper(resObj.getString("is_super"));
                        contact.setIsFriend(resObj.getString("is_friend"));
                        // These optional fields are set only when the key is present, keeping the
                        // bean's defaults otherwise.
                        if (resObj.getString("order") != null) {
                            contact.setOrder(resObj.getString("order"));
                        }
                        if (resObj.getInteger("friend_permit") != null) {
                            contact.setFriend_permit(resObj.getInteger("friend_permit"));
                        }
                        if (resObj.getString("ju_name") != null) {
                            contact.setJuName(resObj.getString("ju_name"));
                        }
                        if (resObj.getString("is_active") != null) {
                            contact.setIsActive(resObj.getString("is_active"));
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    break;
                case ORG:
                    contact.setId(resObj.getString("id"));
                    contact.setName(resObj.getString("name"));
                    break;
                default:
                    break;
            }
        }
        return contact;
    }

    /**
     * Blocking friend list fetch: the ticket is sent as login_id, and on success the "list" string
     * is bound directly to FriendBean objects by fastjson.
     */
    @Override
    public List<FriendBean> fetchFriends(String userId, String ticket) throws ServiceErrorException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", ticket);
        paramMap.put("interface_name", "getFriends");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getfriends")
                .body(param).build().execute();
        // A null response becomes a ServiceErrorException with code -1 and a fixed message.
        if (response == null) {
            throw new ServiceErrorException(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
        }
        if (response.isSuccess()) {
            List<FriendBean> friendBeans = JSON.parseArray(response.getResultData().getString("list"), FriendBean.class);
            return friendBeans;
        }
        // The server's "-1" code goes through the message-only constructor; any other failure is
        // tagged with errGetFriends.
        if ("-1".equals(response.getErrCode())) {
            throw new ServiceErrorException(response.getErrMsg());
        } else {
            throw new ServiceErrorException(errGetFriends, response.getErrMsg());
        }
    }

    /**
     * 获取用户常用联系人
     */
    @Override
    public List<RosterEntity> fetchRoster(String userId, String ticket) throws IOException, ServiceErrorException {
        // Blocking form of fetchRosterAsync. It throws on a null response, on a server failure and
        // when parseRosters returns null, so a returned list is never null.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getRoster");
        paramMap.put("login_id", ticket);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getroster")
                .body(param).build().execute();
        if (response == null) {
            throw new ServiceErrorException("\u64cd\u4f5c\u5931\u8d25:\u65e0\u6cd5\u53d6\u5230\u7528\u6237\u5e38\u7528\u8054\u7cfb\u4eba");
        }
        if (!response.isSuccess()) {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                throw new ServiceErrorException(errRoster, response.getErrMsg());
            }
        }
        List<RosterEntity> rosters;
        rosters = parseRosters(response);
        if (rosters == null) {
            throw new ServiceErrorException("\u64cd\u4f5c\u5931\u8d25:\u65e0\u6cd5\u53d6\u5230\u7528\u6237\u5e38\u7528\u8054\u7cfb\u4eba");
        }
        return rosters;
    }

    /**
     * Requires result data with a "count" string. An empty or negative count returns null, and a
     * non-numeric count makes Integer.valueOf throw NumberFormatException. The count only sizes
     * the ArrayList; the entries come from the "list" array. Example: count "2" with three list
     * items gives three rosters.
     */
    private List<RosterEntity> parseRosters(@NonNull RuixinResponse response) {
        JSONObject result = response.getResultData();
        String rosterSize = result.getString("count");
        if (!TextUtils.isEmpty(rosterSize) && Integer.valueOf(rosterSize) >= 0) {
            List<RosterEntity> rosters = new ArrayList<RosterEntity>(Integer.parseInt(rosterSize));
            JSONArray rosterArray = result.getJSONArray("list");
            // Every roster row gets the current user's id from the account manager as its owning
            // account.
            String account = RuixinManagerLocator.getInstance().getAccountManager().userId();
            for (int i = 0; i < rosterArray.size(); i++) {
                JSONObject one = (JSONObject) rosterArray.get(i);
                RosterEntity rosterEntity = new RosterEntity();
                rosterEntity.setAccount(account);
                rosterEntity.setUsername(one.getString("roster_login_id"));
                String realName = one.getString("roster_name");
                rosterEntity.setRealname(realName);
                rosterEntity.setRosterId(one.getString("roster_id"));
                // Sort key and pinyin come from roster_name, and alpha is derived from that
                // pinyin, matching the steps in parseUserInfo.
                String sortKey = PinyinUtils.getSortKey(realName);
                String pinyin = PinyinUtils.getPinyin(realName);
                String alpha = PinyinUtils.getAlpha(pinyin);
                rosterEntity.setSortKey(sortKey);
                rosterEntity.setPinyin(pinyin);
                rosterEntity.setAlpha(alpha);
                rosterEntity.setIsActive(one.getString("roster_is_active"));
                rosters.add(rosterEntity);
            }
            return rosters;
        }
        return null;
    }

    /**
     * 获取用户的默认组织
     *
     * @param ticket
     * @return orgs; 组织信息
     * @throws
     */
    @Override
    public List<OrganizationBean> fetchDepartments(String userId, String ticket) throws IOException, ServiceErrorException {
        // Blocking request for the user's default organizations (getdefaultorgsByUserid). A
        // success is parsed by parseOrganizations; a failure throws with errDefaultOrgs unless the
        // server code is "-1".
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", ticket);
        paramMap.put("interface_name", "getdefaultorgsByUserid");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getdefaultorgsByUserid")
                .body(param).build().execute();
        if (response.isSuccess()) {
            return parseOrganizations(response);
        } else {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                throw new ServiceErrorException(errDefaultOrgs, response.getErrMsg());
            }
        }
    }

    /**
     * Blocking request for the favourite organizations (getCollectOrgs). It is parsed the same way
     * as fetchDepartments but failures use errCollectOrgs.
     */
    @Override
    public List<OrganizationBean> fetchOrganizations(String userId, String ticket) throws IOException, ServiceErrorException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getCollectOrgs");
        paramMap.put("login_id", ticket);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getCollectOrgs")
                .body(param).build().execute();

        if (response.isSuccess()) {
            return parseOrganizations(response);
        } else {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                throw new ServiceErrorException(errCollectOrgs, response.getErrMsg());
            }
        }
    }

    /**
     * A missing "count" leaves an empty string, which is not "0", so the list is still parsed;
     * only an explicit "0" skips the list. The loop runs only when StringUtils reports the parsed
     * array as non-empty.
     */
    private List<OrganizationBean> parseOrganizations(RuixinResponse response) {
        List<OrganizationBean> orgs = new ArrayList<>();
        String count = "";
        if (response.getResultData().containsKey("count")) {
            count = response.getResultData().getString("count");
        }
        if (!"0".equals(count)) {
            JSONArray arr = JSON.parseArray(response.getResultData().getString("list"));
            if (StringUtils.isNotEmpty(arr)) {
                // The major company id is looked up once and assigned to every organization in
                // this response.
                String companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject oneOrgs = arr.getJSONObject(i);
                    OrganizationBean org = new OrganizationBean();
                    // has_child is filled from the server's is_default flag.
                    org.setHas_child(oneOrgs.getString("is_default"));
                    org.setOrg_id(oneOrgs.getString("org_id"));
                    org.setOrg_name(oneOrgs.getString("org_name"));
                    org.setJuName(oneOrgs.getString("ju_name"));
                    org.setShowType(oneOrgs.getString("show_type"));
                    org.setCompanyId(companyId);
                    // order_num is set only when present, so the bean keeps its default order
                    // otherwise.
                    if (oneOrgs.containsKey("order_num")) {
                        org.setOrderNum(oneOrgs.getInteger("order_num"));
                    }
                    orgs.add(org);
                }
            }
        }
        return orgs;
    }


    /**
     * 获取用户信息
     *
     * @param ticket
     * @return
     */
    @NonNull
    @Override
    public UserInfo fetchUserInfo(String userId, String ticket, String loginId) throws ServiceErrorException {
        // Fetches one user's vcard: loginId is sent as target_login_id and the ticket as login_id.
        // A success with result data goes through parseUserInfo, so the returned UserInfo also
        // carries the saved avatar file and the completed organization fields.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getvcard");
        paramMap.put("target_login_id", loginId);
        paramMap.put("login_id", ticket);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getvcard")
                .body(param).build().execute();

        if (response == null) {
            throw new ServiceErrorException("\u4ece\u670d\u52a1\u5668\u53d6\u7528\u6237Vcard\u5931\u8d25!");
        }
        if (response.isSuccess()) {
            UserInfo user;
            JSONObject vcard = response.getResultData();
            // A successful response with no result data is treated as malformed and reported with
            // code -1.
            if (vcard == null) {
                throw new ServiceErrorException(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
            }
            user = parseUserInfo(ticket, vcard);
            return user;
        } else {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                throw new ServiceErrorException(errGetVcard, response.getErrMsg());
            }
        }
    }

    /**
     * 获取组织下的用户
     */
    @Override
    public RuixinResponse updateUserInfo(String userId, String ticket, String orgId, String juName) {
        // Posts getUsersByOrgId for the given org and ju_name and returns the raw response instead
        // of throwing on a server failure. Any failure code other than "-1" is overwritten with
        // errOrgQuery, so callers must inspect the response's code themselves.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", ticket);
        paramMap.put("org_id", orgId);
        paramMap.put("ju_name", juName);
        paramMap.put("interface_name", "getUsersByOrgId");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getusersByOrgid")
                .body(param).build().execute();
        if (response.isSuccess() || "-1".equals(response.getErrCode())) {
            return response;
        } else {
            response.setErrCode(String.valueOf(errOrgQuery));
            return response;
        }
    }

    /**
     * 根据登录号查询用户信息
     *
     * @param ticket
     * @param loginName
     * @return
     */
    @Override
    public ContactBean getContactInfo(String userId, String ticket, String loginName) throws IOException, ServiceErrorException {
        // Looks up one user: the ticket is sent as login_id and loginName as login_id1. The whole
        // result data string is bound to ContactBean by fastjson. A null bean throws with a fixed
        // message, and a null response throws with code -1.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getUserById");
        paramMap.put("login_id", ticket);
        paramMap.put("login_id1", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getusersByid")
                .body(param).build().execute();
        ContactBean user = null;
        if (response != null && response.isSuccess()) {
            user = JSON.parseObject(response.getResultDataString(), ContactBean.class);
            if (user != null) {
                return user;
            } else {
                throw new ServiceErrorException("\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a");
            }
        } else {
            if (response != null && "-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else if (response == null) {
                throw new ServiceErrorException(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
            } else {
                throw new ServiceErrorException(errGetUser, response.getErrMsg());
            }
        }
    }


    /**
     * 按姓名查找用户
     *
     * @param name
     * @param ticket
     * @return
     */
    @Override
    public List<ContactBean> searchContacts(String userId, String name, String ticket) throws ServiceErrorException {
        // Searches users by name (getUsersByName). On success the entries go through
        // parseContactList, so a malformed list gives an empty or partial result rather than an
        // exception.
        List<ContactBean> contacts;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getUsersByName");
        paramMap.put("login_id", ticket);
        // String concatenation always yields a String; a null name is sent as the text "null".
        paramMap.put("name", "" + name);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getusersByName")
                .body(param).build().execute();
        if (response.isSuccess()) {
            contacts = parseContactList(response);
        } else {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                // Failures are tagged with errOrgQuery, the same code used by the organization
                // user query.
                throw new ServiceErrorException(errOrgQuery, response.getErrMsg());
            }
        }
        return contacts;
    }

    /**
     * 向用户发送申请成为好友请求
     *
     * @param userId
     * @param pwd
     * @param myName
     * @param toName
     * @param msgStr
     * @return
     */
    @Override
    public boolean inviteContacts(String userId, String pwd, String myName, String toName, String imId, String msgStr) throws ServiceErrorException {
        // Sends an applyFriend request. pwd is sent as active_login_id, myName as active_name,
        // toName as passive_login_id and imId as passive_name. It returns true only on success;
        // every other outcome throws with code -1.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("active_login_id", pwd);
        paramMap.put("active_name", myName);
        paramMap.put("passive_login_id", toName);
        paramMap.put("passive_name", imId);
        paramMap.put("apply_content", msgStr);
        paramMap.put("interface_name", "applyFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.applyfriend")
                .body(param).build().execute();
        if (response != null && response.isSuccess()) {
            return true;
        } else {
            throw new ServiceErrorException(-1, response == null ? "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef" : response.getErrMsg());
        }
    }



    /**
     * 删除好友
     *
     * @param id
     * @param ticket
     * @return
     */
    @Override
    public boolean removeContact(String userId, String id, String ticket) throws ServiceErrorException {
        // Blocking delFriend for the given id. A server failure returns false, and only a null
        // response throws.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("interface_name", "delFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        paramMap.put("login_id", ticket);
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.delfriend")
                .body(param).build().execute();
        if (response == null) {
            throw new ServiceErrorException(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
        }
        return response.isSuccess();
    }

    /**
     * 根据组织id获取组织
     *
     * @param orgId
     * @return
     */
    @Override
    public RuixinResponse addContact(String userId, String orgId) {
        // Posts getOrgsByOrgId for orgId without any login id and returns the raw response, which
        // may be null, for the caller to interpret.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("org_id", orgId);
        paramMap.put("interface_name", "getOrgsByOrgId");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getorgsByOrgid")
                .body(param).build().execute();
        return response;
    }

    //收藏单位
    @Override
    public boolean hasContact(String userId, String loginId, String orgId) {
        // Posts addCollectOrg for loginId and orgId and maps the response to a boolean. A null
        // response and a server failure both return false, so callers cannot tell them apart.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", loginId);
        paramMap.put("org_id", orgId);
        paramMap.put("interface_name", "addCollectOrg");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.addCollectOrg")
                .body(param).build().execute();
        if (response != null && response.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    //取消收藏单位
    @Override
    public boolean isFriend(String userId, String loginId, String orgId) {
        // Posts delCollectOrg for loginId and orgId; like the add call, it returns false for both
        // a null response and a failure.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", loginId);
        paramMap.put("org_id", orgId);
        paramMap.put("interface_name", "delCollectOrg");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.delCollectOrg")
                .body(param).build().execute();
        if (response != null && response.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加好友
     * @param userId
     * @param rosterId
     * @param ticket
     * @return
     */
    @Override
    public boolean isRosterMember(String userId, String rosterId, String ticket) throws ServiceErrorException {
        // Blocking addFriend for rosterId. It throws only on a null response and otherwise returns
        // the success flag.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", rosterId);
        paramMap.put("interface_name", "addFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        paramMap.put("login_id", ticket);
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.addfriend")
                .body(param).build().execute();
        if (response == null) {
            throw new ServiceErrorException(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
        }
        return response.isSuccess();
    }

    /**
     * 添加好友
     * @param userId
     * @param rosterId
     * @param ticket
     * @param callback
     */
    @Override
    public void addRosterMember(String userId, String rosterId, String ticket, ResultCallback<Boolean> callback) {
        // Asynchronous addFriend. A server-side failure arrives as onResult(false), and onError is
        // used only for transport errors.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", rosterId);
        paramMap.put("interface_name", "addFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        paramMap.put("login_id", ticket);
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.addfriend")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    callback.onResult(ruixinResponse.isSuccess());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 删除好友
     */
    @Override
    public void deleteRosterMember(String userId, String rosterId, String ticket, ResultCallback<Boolean> callback) {
        // Asynchronous delFriend, reporting results the same way as addRosterMember: false for a
        // server failure, onError only for transport errors.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", rosterId);
        paramMap.put("interface_name", "delFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        paramMap.put("login_id", ticket);
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.delfriend")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    callback.onResult(ruixinResponse.isSuccess());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Asynchronous addRoster. The login names are copied into a JSONArray under roster_user_ids,
     * and a server failure is reported through onError with errAddRoster.
     */
    @Override
    public void updateRoster(String userId, String loginName, List<String> rosterLoginNames, ResultCallback<Boolean> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "addRoster");
        paramMap.put("login_id", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        JSONArray resArr = new JSONArray();
        resArr.addAll(rosterLoginNames);
        paramMap.put("roster_user_ids", resArr);
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.addroster")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    if (ruixinResponse.isSuccess()) {
                        callback.onResult(true);
                    } else {
                        callback.onError(errAddRoster, ruixinResponse.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Blocking addRoster with the same body as updateRoster; a null response or a failure returns
     * false.
     */
    @Override
    public boolean addRoster(String userId, String loginName, List<String> rosterLoginNames) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "addRoster");
        paramMap.put("login_id", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        JSONArray resArr = new JSONArray();
        resArr.addAll(rosterLoginNames);
        paramMap.put("roster_user_ids", resArr);
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.addroster")
                .body(param).build().execute();
        if (response != null && response.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocking delRoster. The names go into roster_user_ids exactly as in addRoster, and a null
     * response or a failure returns false.
     */
    @Override
    public boolean delRoster(String userId, @NonNull String loginName, List<String> rosterLoginNames) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "delRoster");
        paramMap.put("login_id", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        JSONArray resArr = new JSONArray();
        resArr.addAll(rosterLoginNames);
        paramMap.put("roster_user_ids", resArr);
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.delroster")
                .body(param).build().execute();
        if (response != null && response.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除常用联系人
     * @param userId
     * @param loginName
     * @param rosterLoginName
     * @param callback
     */
    @Override
    public void delRoster(String userId, @NonNull String loginName, List<String> rosterLoginName,
                          ResultCallback<Boolean> callback) {
        // Asynchronous delRoster. A server failure is reported through onError with errDelRoster
        // rather than onResult(false).
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "delRoster");
        paramMap.put("login_id", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        JSONArray resArr = new JSONArray();
        resArr.addAll(rosterLoginName);
        paramMap.put("roster_user_ids", resArr);
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.delroster")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    if (ruixinResponse.isSuccess()) {
                        callback.onResult(true);
                    } else {
                        callback.onError(errDelRoster, ruixinResponse.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 获取用户收藏的组织
     * @param userId
     * @param loginName
     * @return
     */
    @Override
    public RuixinResponse requestFriendship(String userId, String loginName) {
        // Posts getCollectOrgs for loginName and returns the raw response, which may be null,
        // without parsing or error mapping.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getCollectOrgs");
        paramMap.put("login_id", loginName);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getCollectOrgs")
                .body(param).build().execute();
        return response;
    }

    /**
     * 获取用户的默认组织
     */
    @Override
    public RuixinResponse removeGroupMember(String userId, String loginName) {
        // Posts getdefaultorgsByUserid for loginName and returns the raw response, which may be
        // null, unparsed.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", loginName);
        paramMap.put("interface_name", "getdefaultorgsByUserid");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getdefaultorgsByUserid")
                .body(param).build().execute();
        return response;
    }

    @Override
    public void clearContactCache(String userId) {

    }

    /**
     * 根据邮箱获取用户信息
     *
     * @param emails
     * @param loginId
     * @param callback
     */
    @Override
    public void fetchUserInfoByEmails(String emails, String loginId, ResultCallback<String> callback) {
        // Builds the body directly as a JSONObject and sends no client type. Emails are passed
        // through as one string, and the success result is the raw "list" JSON text. The callback
        // is invoked without a null check, so it must be non-null.
        JSONObject paramObj = new JSONObject();
        paramObj.put("interface_name", "getUserInfoByEmails");
        paramObj.put("login_id", loginId);
        paramObj.put("emails", emails);
        String param = paramObj.toJSONString();
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getuserinfoByEmails")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (response.getResultData().containsKey("list")) {
                        String listStr = response.getResultData().getString("list");
                        callback.onResult(listStr);
                    } else {
                        // A success without a "list" key is reported with the server's error code
                        // parsed as an int and its message.
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                } else {
                    // Server failures are reported with errOrgQuery.
                    callback.onError(errOrgQuery, response.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * 根据登录号获取用户信息
     *
     * @param loginName
     * @return
     */
    @Override
    public void fetchContactDetail(String userId, String loginName, String imId, ResultCallback<ContactBean> callback) {
        // Asynchronous form of getContactInfo: loginName is sent as login_id and imId as
        // login_id1. The result data is bound to ContactBean, and an empty binding is reported
        // with code -1.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getUserById");
        paramMap.put("login_id", loginName);
        paramMap.put("login_id1", imId);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getusersByid")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    ContactBean contact = JSON.parseObject(response.getResultDataString(), ContactBean.class);
                    if (contact != null) {
                        if (callback != null) {
                            callback.onResult(contact);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(-1, "\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errGetUser, response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    //根据组织id获取所属公司
    @Override
    public RuixinResponse fetchContactSettings(String userId, String orgId) {
        // Posts getComByOrgId for orgId and returns the raw response, which may be null, without
        // parsing or error mapping.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("org_id", orgId);
        paramMap.put("interface_name", "getComByOrgId");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getcombyorgid")
                .body(param).build().execute();
        return response;
    }

    /**
     * 设置加好友权限
     *
     * @param userId
     * @param loginId
     * @param permission
     * @param callback
     */
    @Override
    public void setContactPermission(String userId, String loginId, int permission, ResultCallback<Boolean> callback) {
        // Sends setFriendPermit with the permission as a number to the user-info modify path. A
        // server failure yields onResult(false) rather than onError.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "setFriendPermit");
        paramMap.put("login_id", loginId);
        paramMap.put("friend_permit", permission);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder().path("ruixin.contacts.user.userinfo.modify")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 设置用户的主公司
     *
     * @param userId
     * @param loginId
     * @param companyId
     * @param callback
     */
    @Override
    public void setContactBlocked(String userId, String loginId, String companyId, ResultCallback<Boolean> callback) {
        // Sends setPrimaryOrgId with companyId to the user-info modify path; success and failure
        // are both delivered through onResult as true or false.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "setPrimaryOrgId");
        paramMap.put("login_id", loginId);
        paramMap.put("company_id", companyId);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder().path("ruixin.contacts.user.userinfo.modify")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });


    }

    /**
     * 修改用户手机号
     *
     * @param userId
     * @param mobile
     * @param code
     * @param loginId
     * @param callback
     */
    @Override
    public void updateMobile(String userId, String mobile, String code, String loginId, ResultCallback<Boolean> callback) {
        // Sends updateMobile with the mobile number and code to the user-info modify path, without
        // a client type. A server failure is reported with errUpdateMobile.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "updateMobile");
        paramMap.put("mobile", mobile);
        paramMap.put("code", code);
        paramMap.put("login_id", loginId);
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder().path("ruixin.contacts.user.userinfo.modify")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errUpdateMobile, response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    // 判断是否为登录账号
    @Override
    public void setContactGroup(String userId, String loginId, int groupId, ResultCallback<Boolean> callback) {
        // Posts isLoginAccount to the user lookup path with loginId as im_id and groupId as
        // domain_id. Only the success flag is used: success yields true, and failure goes to
        // onError with errGetUser; the result data is ignored.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "isLoginAccount");
        paramMap.put("im_id", loginId);
        paramMap.put("domain_id", groupId);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getusersByid")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errGetUser, response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 申请加好友
     *
     * @param userId
     * @param activeLoginId
     * @param activeName
     * @param passiveLoginId
     * @param passiveName
     * @param applyContent
     * @param callback
     */
    @Override
    public void createContactGroup(String userId, String activeLoginId, String activeName,
                                   String passiveLoginId, String passiveName, String applyContent, ResultCallback<Boolean> callback) {
        // Asynchronous applyFriend with the same fields as inviteContacts, but it reports a server
        // failure as onResult(false) rather than throwing.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("active_login_id", activeLoginId);
        paramMap.put("active_name", activeName);
        paramMap.put("passive_login_id", passiveLoginId);
        paramMap.put("passive_name", passiveName);
        paramMap.put("apply_content", applyContent);
        paramMap.put("interface_name", "applyFriend");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.applyfriend")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (callback != null) {
                    callback.onResult(ruixinResponse.isSuccess());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }


    /**
     * 获取用户收藏的组织
     *
     * @param ticket
     * @param response
     */
    @Override
    public void fetchOrganizationTree(String userId, String ticket, ResultCallback<List<OrganizationBean>> response) {
        // Asynchronous form of fetchOrganizations; the parameter named response is the result
        // callback. Success passes the parseOrganizations list, and failure reports
        // errCollectOrgs.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "getCollectOrgs");
        paramMap.put("login_id", ticket);
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getCollectOrgs")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (ruixinResponse.isSuccess()) {
                    if (response != null) {
                        response.onResult(parseOrganizations(ruixinResponse));
                    }
                } else {
                    if (response != null) {
                        response.onError(errCollectOrgs, ruixinResponse.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (response != null) {
                    response.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Posts getOrgsByLoginId to the favourite-organizations path and builds one
     * DefaultDepartmentEntity per root_list entry, each with a nested list of its departments. A
     * missing or null root_list returns an empty list, and a failure throws with errCollectOrgs
     * unless the server code is "-1".
     */
    @Override
    public List<DefaultDepartmentEntity> fetchDefaultDepartments(String userId, String ticket) throws IOException, ServiceErrorException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", ticket);
        paramMap.put("interface_name", "getOrgsByLoginId");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        RuixinResponse response = httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.getCollectOrgs")
                .body(param).build().execute();
        if (response.isSuccess()) {
            List<DefaultDepartmentEntity> collectOrgLists = new ArrayList<>();
            if (response.getResultData().containsKey("root_list")) {
                String str = response.getResultData().getString("root_list");
                if (str != null) {
                    JSONArray arr = JSON.parseArray(str);
                    if (arr != null) {
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject oneOrgs = arr.getJSONObject(i);
                            // 转换成实体类
                            DefaultDepartmentEntity defInfo = new DefaultDepartmentEntity();
                            defInfo.setACCOUNT_JID(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            defInfo.setHAS_CHILD(oneOrgs.getString("is_default"));
                            defInfo.setORG_ID(oneOrgs.getString("org_id"));
                            defInfo.setORG_NAME(oneOrgs.getString("org_name"));
                            defInfo.setJU_NAME(oneOrgs.getString("ju_name"));
                            defInfo.setCompanyId(oneOrgs.getString("company_id"));
                            defInfo.setCompanyName(oneOrgs.getString("company_name"));
                            // Only a major value of 1 marks the root as major; a missing key reads
                            // as 0.
                            boolean isMajor = oneOrgs.getIntValue("major") == 1;
                            defInfo.setMajor(isMajor);
                            String showType = oneOrgs.getString("show_type");
                            // A missing show_type defaults to "1".
                            defInfo.setShowType(showType == null ? "1" : oneOrgs.getString("show_type"));

                            // 解析org_list字段中的部门信息，
                            // 并且设置到DefaultDepartmentEntity类中的collectdeptList字段中
                            JSONArray collectdept = oneOrgs.getJSONArray("org_list");
                            if (collectdept != null) {
                                List<DepartmentsEntity> collectdeptList = new ArrayList<>();
                                for (int j = 0; j < collectdept.size(); j++) {
                                    DepartmentsEntity entity = new DepartmentsEntity();
                                    entity.setACCOUNT_JID(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                                    entity.setHAS_CHILD(collectdept.getJSONObject(j).getString("is_default"));
                                    entity.setORG_ID(collectdept.getJSONObject(j).getString("org_id"));
                                    entity.setORG_NAME(collectdept.getJSONObject(j).getString("org_name"));
                                    entity.setJU_NAME(collectdept.getJSONObject(j).getString("ju_name"));
                                    // Each child department takes its company id from its parent
                                    // root, not from its own JSON entry.
                                    entity.setCompanyId(defInfo.getCompanyId());
                                    entity.setIS_DEFAULT(collectdept.getJSONObject(j).getString("is_default"));
                                    // getInteger can return null here when order_num is missing;
                                    // it is passed to the setter unchanged.
                                    entity.setOrder_num(collectdept.getJSONObject(j).getInteger("order_num"));
                                    collectdeptList.add(entity);
                                }
                                defInfo.setCollectdeptList(collectdeptList);
                            }
                            collectOrgLists.add(defInfo);
                        }
                    }
                }
            }
            return collectOrgLists;
        } else {
            if ("-1".equals(response.getErrCode())) {
                throw new ServiceErrorException(response.getErrMsg());
            } else {
                throw new ServiceErrorException(errCollectOrgs, response.getErrMsg());
            }
        }
    }

    /**
     * 更新vcard
     *
     * @param userId
     * @param uid
     * @param loginId
     * @param content
     * @param callback
     */
    @Override
    public void syncUserInfo(String userId, String uid, String loginId, JSONArray content, ResultCallback<UserInfo> callback) {
        // Sends updatevcard with the given content and user id. On success the returned vcard goes
        // through parseUserInfo, so the callback receives a rebuilt UserInfo with its avatar
        // saved. Failures use errUpdateVcard.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interface_name", "updatevcard");
        paramMap.put("login_id", loginId);
        paramMap.put("user_id", uid);
        // Serialising and re-parsing gives the body its own array instance, separate from the
        // caller's content array.
        paramMap.put("content", JSON.parseArray(content.toJSONString()));
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder()
                .path("ruixin.contacts.user.updatevcard")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (ruixinResponse.isSuccess()) {
                    JSONObject jsonObject = ruixinResponse.getResultData();
                    if (jsonObject != null) {
                        if (callback != null) {
                            callback.onResult(parseUserInfo(loginId, jsonObject));
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(-1, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u6570\u636e\u683c\u5f0f\u9519\u8bef");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errUpdateVcard, ruixinResponse.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Unlike onResult, this path calls the callback without a null check.
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * 查询好友列表
     *
     * @param loginName
     * @param callback
     */
    @Override
    public void fetchFriendList(String userId, @NonNull String loginName,
                                @NonNull ResultCallback<List<FriendBean>> callback) {
        // Asynchronous form of fetchFriends. The callback is @NonNull and called without checks;
        // success binds "list" to FriendBean objects, and failure reports errGetFriends.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("login_id", loginName);
        paramMap.put("interface_name", "getFriends");
        paramMap.put("rx_client_type", GlobalConfig.getAppCode());
        String param = JsonUtils.mapToJsonString(paramMap);
        httpClient.newApiRequestBuilder().path("ruixin.contacts.user.getfriends")
                .body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse ruixinResponse) {
                if (ruixinResponse.isSuccess()) {
                    String listStr = ruixinResponse.getResultData().getString("list");
                    callback.onResult(JSON.parseArray(listStr, FriendBean.class));
                } else {
                    callback.onError(errGetFriends, ruixinResponse.getErrMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }
}
