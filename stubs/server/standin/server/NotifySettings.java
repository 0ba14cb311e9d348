// Stand-in for the app backend's notification settings service, beside BackendServer (which routes the signed-in
// "notify.*" methods to it), answering from the BackendStore in the RuixinResponse envelope, with result_data as
// NotifyApiImpl reads it ({code: 200, ...}):
//  - notify.get {userId, type, muteId} -> {code, isMuted}: whether the user muted that conversation (1) or not (0);
//  - notify.set {userId, type, muteId, isMuted} -> {code}: mutes (1) or unmutes (0) it;
//  - notify.global.get {userId} -> {code, global, normalChat, groupChat, subscription}: the do-not-disturb flags;
//  - notify.global.set {userId, global, normalChat, groupChat, subscription} -> {code}: sets them.
// The settings are the signed-in user's: a userId naming another user is refused.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

final class NotifySettings {

    private final BackendStore store;

    NotifySettings(BackendStore store) {
        this.store = store;
    }

    private static JSONObject answer(JSONObject fields) {
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("code", 200);
        result.putAll(fields);
        return BackendServer.ok(result);
    }

    private static boolean isFlag(Object value) {
        return value instanceof Number && (((Number) value).intValue() == 0 || ((Number) value).intValue() == 1);
    }

    /** The answer to a notify.* method of the signed-in user me; null for any other method. */
    JSONObject serve(String method, String me, JSONObject data) {
        if (!method.startsWith("notify.")) {
            return null;
        }
        if (data.getString("userId") != null && !me.equals(data.getString("userId"))) {
            return BackendServer.fail("-1", "the settings of " + data.getString("userId") + " are not the signed-in user's");
        }
        switch (method) {
            case "notify.get":
            case "notify.set": {
                Integer type = data.getInteger("type");
                String conversation = data.getString("muteId");
                if (type == null || conversation == null || conversation.isEmpty()) {
                    return BackendServer.fail("-1", "the request names no conversation (type, muteId)");
                }
                if ("notify.get".equals(method)) {
                    JSONObject state = new JSONObject();
                    state.put("isMuted", store.isConversationMuted(me, type, conversation) ? 1 : 0);
                    return answer(state);
                }
                if (!isFlag(data.get("isMuted"))) {
                    return BackendServer.fail("-1", "isMuted is not 0 or 1");
                }
                store.setConversationMuted(me, type, conversation, data.getIntValue("isMuted") == 1);
                return answer(new JSONObject());
            }
            case "notify.global.get":
                return answer(store.doNotDisturb(me));
            case "notify.global.set":
                for (String flag : BackendStore.DO_NOT_DISTURB_FLAGS) {
                    if (data.containsKey(flag) && !isFlag(data.get(flag))) {
                        return BackendServer.fail("-1", flag + " is not 0 or 1");
                    }
                }
                store.setDoNotDisturb(me, data);
                return answer(new JSONObject());
            default:
                return BackendServer.fail("-1", "stand-in backend does not serve method " + method);
        }
    }
}
