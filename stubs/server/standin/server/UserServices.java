// Stand-in for the app backend's account and device services, beside BackendServer (which routes to it), answering from
// the BackendStore in the RuixinResponse envelope (and the conference service in {code, message, data}):
//  - before sign-in: the verification code sent to a mobile number (ruixin.im.user.get.verification.code, answered by
//    a result code in err_msg: S000 sent, F002 number not in the directory, F003 already registered; a signed-in user
//    changing their number, action activate_mobile, gets it sent to a number no user has), its check
//    (ruixin.im.user.verify.verification.code: S000 with the checked code as result_data, F005 wrong code), setting the
//    password with it (ruixin.im.user.reset.password, the password as its MD5 hex: err_msg "success"), the same for
//    staff accounts (pb.im.user.get.verification.code / pb.im.user.reset.password / pb.im.user.update.password, the
//    fields inside a credential encoded as the login's), and whether an account is in the directory (getusersByid,
//    interface isLoginAccount, by mobile number in domain 13 and by staff number or login id otherwise);
//  - signed in: feedback (ruixin.feedback.content.upload -> feedback_id), usage events (statistic: logs as
//    "user|seconds|action|version|device_sn|json"), each device's MDM state (ruixin.mdm.user.getdevicestatus /
//    updatedevicestatus), what a device reports of itself (syncdeviceinfo, and before sign-in syncdeviceinfo.anonymous),
//    the user's devices from those reports (getdevicelist) and their binding by the list's id (binddevice / unbinddevice),
//    the company settings (company.setting);
//  - biz/videoconference/meeting/number?callNumber= and meeting/info?number= (header "token"): the conference rooms.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class UserServices {

    private final BackendStore store;

    UserServices(BackendStore store) {
        this.store = store;
    }

    /** The envelope of the calls that answer by a result code in err_msg. */
    private static JSONObject coded(boolean success, String code, Object result) {
        JSONObject envelope = success ? BackendServer.ok(result) : BackendServer.fail("-1", code);
        envelope.put("err_msg", code);
        if (result instanceof String) {
            envelope.put("result_data", result);
        }
        return envelope;
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject user : store.allUsers()) {
            if (mobile != null && mobile.equals(user.getString("mobile_phone"))) {
                return user;
            }
        }
        return null;
    }

    /** A staff account as typed: login id, staff (employee) number, email or mobile number. */
    private JSONObject staffUser(String account) {
        if (account == null) {
            return null;
        }
        for (JSONObject user : store.allUsers()) {
            if (account.equalsIgnoreCase(user.getString("employee_number"))) {
                return user;
            }
        }
        return store.findUser(account);
    }

    private static JSONObject credential(JSONObject data) {
        try {
            return JSON.parseObject(BackendServer.decodeCredential(data.getString("credential")));
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    /** The calls served without a session (me: the signed-in user, if any); null for any other method. */
    JSONObject beforeSignIn(String method, JSONObject data, String me) {
        switch (method) {
            case "ruixin.im.user.get.verification.code": {
                JSONObject user = userByMobile(data.getString("mobile"));
                boolean newNumber = user == null && me != null && "activate_mobile".equals(data.getString("action"));
                if (user == null && !newNumber) {
                    return coded(false, "F002", null);
                }
                if (user != null && "activate_mobile".equals(data.getString("action")) && store.isRegistered(user.getString("login_id"))) {
                    return coded(false, "F003", null);
                }
                store.sendVerificationCode(data.getString("mobile"));
                return coded(true, "S000", null);
            }
            case "ruixin.im.user.verify.verification.code":
                return store.checkVerificationCode(data.getString("mobile"), data.getString("code"))
                        ? coded(true, "S000", data.getString("code")) : coded(false, "F005", null);
            case "ruixin.im.user.reset.password": {
                JSONObject user = userByMobile(data.getString("mobile"));
                if (user == null || !store.checkVerificationCode(data.getString("mobile"), data.getString("code"))) {
                    JSONObject answer = BackendServer.fail("-1", "F005");
                    answer.put("result_data", "{\"message\":\"F005\"}");
                    return answer;
                }
                store.setPasswordHash(user.getString("login_id"), data.getString("password"));
                JSONObject answer = BackendServer.ok(new JSONObject());
                answer.put("err_msg", "success");
                return answer;
            }
            case "pb.im.user.get.verification.code": {
                JSONObject user = staffUser(data.getString("user_name"));
                if (user == null) {
                    return BackendServer.fail("103017", "no such account");
                }
                if (!user.getString("mobile_phone").equals(data.getString("mobile"))) {
                    return BackendServer.fail("103004", "the mobile number is not the account's");
                }
                store.sendVerificationCode(data.getString("mobile"));
                return BackendServer.ok(new JSONObject());
            }
            case "pb.im.user.reset.password": {
                JSONObject plain = credential(data);
                JSONObject user = plain == null ? null : userByMobile(plain.getString("mobile"));
                if (user == null || !store.checkVerificationCode(plain.getString("mobile"), plain.getString("code"))) {
                    return BackendServer.fail("103001", "wrong verification code");
                }
                store.setPasswordHash(user.getString("login_id"), BackendStore.md5(plain.getString("password")));
                return BackendServer.ok(new JSONObject());
            }
            case "pb.im.user.update.password": {
                // user_name, the new password, and as old_password the current one or the code sent to the mobile.
                JSONObject plain = credential(data);
                JSONObject user = plain == null ? null : staffUser(plain.getString("user_name"));
                if (user == null) {
                    return BackendServer.fail("103017", "no such account");
                }
                String old = plain.getString("old_password");
                if (!store.checkPassword(user.getString("login_id"), old)
                        && !store.checkVerificationCode(user.getString("mobile_phone"), old)) {
                    return BackendServer.fail("103002", "wrong password or code");
                }
                store.setPasswordHash(user.getString("login_id"), BackendStore.md5(plain.getString("password")));
                return BackendServer.ok(new JSONObject());
            }
            case "ruixin.contacts.user.getusersByid": {
                if (!"isLoginAccount".equals(data.getString("interface_name"))) {
                    return null;
                }
                String account = data.getString("im_id");
                JSONObject user = data.getIntValue("domain_id") == 13 ? userByMobile(account) : staffUser(account);
                if (user == null) {
                    return BackendServer.fail("-1", "not in the directory: " + account);
                }
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                result.put("login_id", user.getString("login_id"));
                return BackendServer.ok(result);
            }
            case "ruixin.mdm.user.syncdeviceinfo.anonymous":
                store.deviceInfo(null, data.getString("device_sn"), data);
                return BackendServer.ok(new JSONObject());
            default:
                return null;
        }
    }

    /** The calls of a signed-in user served here; null for any other method. */
    JSONObject signedIn(String method, String me, BackendServer.Call call) {
        JSONObject data = call.data();
        switch (method) {
            case "ruixin.feedback.content.upload": {
                JSONObject result = new JSONObject();
                result.put("feedback_id", store.addFeedback(me, data));
                return BackendServer.ok(result);
            }
            case "statistic": {
                List<JSONObject> events = new ArrayList<>();
                JSONArray logs = data.getJSONArray("logs") == null ? new JSONArray() : data.getJSONArray("logs");
                for (Object log : logs) {
                    String[] fields = String.valueOf(log).split("\\|", 6);
                    JSONObject event = new JSONObject(new LinkedHashMap<>());
                    String[] names = {"user_id", "time", "action", "version", "device_sn", "json"};
                    for (int i = 0; i < names.length; i++) {
                        event.put(names[i], i < fields.length ? fields[i] : "");
                    }
                    events.add(event);
                }
                store.addStatisticEvents(events);
                JSONObject result = new JSONObject();
                result.put("count", events.size());
                return BackendServer.ok(result);
            }
            case "ruixin.mdm.user.getdevicestatus": {
                String jid = data.getString("jid") != null ? data.getString("jid") : me;
                String sn = data.getString("device_sn") != null ? data.getString("device_sn") : call.headers.getFirst("device_sn");
                return BackendServer.ok(store.device(jid, sn));
            }
            case "ruixin.mdm.user.syncdeviceinfo":
                store.deviceInfo(me, data.getString("device_sn"), data);
                return BackendServer.ok(new JSONObject());
            case "ruixin.mdm.user.updatedevicestatus":
                return store.confirmDeviceCommands(me, data.getString("lock_session_id"), data.getString("clean_session_id"))
                        ? BackendServer.ok(new JSONObject()) : BackendServer.fail("-1", "no such device command");
            case "ruixin.mdm.user.getdevicelist":
                return BackendServer.ok(store.deviceList(data.getString("jid") != null ? data.getString("jid") : me, data.getString("device_sn")));
            case "ruixin.mdm.user.binddevice":
            case "ruixin.mdm.user.unbinddevice":
                return store.bindListedDevice(data.getString("jid") != null ? data.getString("jid") : me, data.getString("device_id"),
                        method.endsWith(".binddevice")) ? BackendServer.ok(new JSONObject()) : BackendServer.fail("-1", "no such device");
            case "company.setting": {
                // CompanySetting per company of the user; pics is the JSON text of the banner list.
                JSONArray companies = new JSONArray();
                for (Object value : store.companiesOf(me)) {
                    JSONObject company = (JSONObject) value;
                    JSONObject org = store.org(company.getString("company_id"));
                    JSONObject setting = new JSONObject(new LinkedHashMap<>());
                    setting.put("company_id", company.getString("company_id"));
                    setting.put("company_name", company.getString("company_name"));
                    setting.put("show_type", org.containsKey("show_type") ? org.getIntValue("show_type") : 1);
                    setting.put("pics", org.containsKey("pics") ? JSON.toJSONString(org.get("pics")) : "[]");
                    companies.add(setting);
                }
                JSONObject result = new JSONObject();
                result.put("companys", companies);
                return BackendServer.ok(result);
            }
            default:
                return null;
        }
    }

    /** biz/videoconference/meeting/number and meeting/info: {code, message, data} with data an object ({} when none). */
    JSONObject videoConference(String path, BackendServer.Call call) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        if (store.sessionUser(call.headers.getFirst("token")) == null) {
            answer.put("code", -1);
            answer.put("message", "not signed in (token is not a valid session)");
            answer.put("data", new JSONObject());
            return answer;
        }
        JSONObject room = path.endsWith("meeting/number") ? store.meetingRoomByCallNumber(call.param("callNumber"))
                : path.endsWith("meeting/info") ? store.meetingRoom(call.param("number")) : null;
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        if (room != null) {
            data.put("number", room.getString("number"));
            if (path.endsWith("meeting/info")) {
                data.put("name", room.getString("name"));
            }
        }
        answer.put("code", room == null ? 1 : 0);
        answer.put("message", room == null ? "no such conference room" : "");
        answer.put("data", data);
        return answer;
    }
}
