// Stand-in for the outside services of the workbench's sub-apps, served by BackendServer on its port:
//  - the forum web service biz/rxbbs/backend/webservice/index.php (form fields app, mod, act "discuz/system/<name>",
//    access_token, ...; answer {error_code, error, data}, error_code empty on success) for the forum and IT community;
//  - the boards' middleware biz/hse ({body:{interface, parameters}} -> {body:{result}}), one board per sub-app id
//    (parameters.subAppId: system:HSE, system:JCXC, system:JYZJL, system:MMK);
//  - the portal's MiddleWhatService/EdgeProxy: uploadHSE (a topic posted to one of those boards) and the Shake screen's
//    getshakestatus and shake, with the page a shake links to;
//  - the questionnaire service Questionnaire/api/questionnaire/questionnaireApi/list (form field request_data) and the
//    answer page it links to, Questionnaire/page/answer (GET shows the questions, POST records the answers);
//  - of the approval gateway (biz/zebra/client/clientServiceV1, see BackendServer): ServiceInfo (the platforms'
//    services, whose detail page is biz/zebra/client/detail, or, for a flow that asks for the next step's approver, a
//    resource package), CheckService (a service's files: the package's page, biz/zebra/client/package/<code>/, fetched
//    over HTTPS), UpdateSuggestion (the approve decision with its comment) and GetApprover (whom the next step may go
//    to), DataTransfer (an approval's form values, its current step and its attachments), GetAttachmentUrl (an
//    attachment's address, biz/zebra/client/attachment/<flow id>/<name>, served here), UpdateEmployeeResign (a
//    resignation's date) and SaveSign (the signers chosen in a sign flow), and the detail page itself;
//  - the attachment viewer's conversion core/onlineview (?fileurl=&filename=): a file a web view shows as it is is
//    answered with its own address.
// The forum boards and topics, the board topics and the questionnaires come from seed-data.json ("forum", "boards",
// "questionnaires"); the approvals, users and platforms from BackendStore. What the users post, reply, like and answer is
// kept in memory.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubAppsBackend {

    private static final String FORUM = "biz/rxbbs/";
    private static final String BOARDS = "biz/hse";
    private static final String QUESTIONNAIRE_LIST = "Questionnaire/api/questionnaire/questionnaireApi/list";
    private static final String QUESTIONNAIRE_PAGE = "Questionnaire/page/answer";
    private static final String APPROVAL_DETAIL = "biz/zebra/client/detail";
    private static final String APPROVAL_PACKAGE = "biz/zebra/client/package/";
    private static final String EDGE_PROXY = "MiddleWhatService/EdgeProxy";
    private static final String SHAKE_PAGE = "MiddleWhatService/shake";
    private static final String APPROVAL_ATTACHMENT = "biz/zebra/client/attachment/";
    private static final String ONLINE_VIEW = "core/onlineview";

    private final BackendStore store;
    private final List<JSONObject> forumBoards = new ArrayList<>();
    private final List<JSONObject> forumTopics = new ArrayList<>();
    private final List<JSONObject> boardTopics = new ArrayList<>();
    private final List<JSONObject> questionnaires = new ArrayList<>();
    /** The approvals decided through UpdateSuggestion, by flow id. */
    private final Map<String, JSONObject> decided = new LinkedHashMap<>();
    /** The backend's HTTPS address (BackendServer sets it at start): the app fetches resource packages only over https. */
    String httpsBaseUrl;
    /** Answers by questionnaire id, then by the answering user. */
    private final Map<String, Map<String, JSONObject>> answers = new LinkedHashMap<>();
    /** The users who shook (the Shake screen), in the order they shook. */
    private final List<String> shaken = new ArrayList<>();

    public SubAppsBackend(BackendStore store) {
        this.store = store;
        JSONObject seed = BackendStore.loadSeed();
        JSONObject forum = seed.getJSONObject("forum") == null ? new JSONObject() : seed.getJSONObject("forum");
        copy(forum.getJSONArray("boards"), forumBoards);
        copy(forum.getJSONArray("topics"), forumTopics);
        copy(seed.getJSONArray("boards"), boardTopics);
        copy(seed.getJSONArray("questionnaires"), questionnaires);
    }

    private static void copy(JSONArray from, List<JSONObject> into) {
        if (from != null) {
            for (int i = 0; i < from.size(); i++) {
                into.add(JSON.parseObject(from.getJSONObject(i).toJSONString()));
            }
        }
    }

    /** Whether the path is one of the services above (the gateway types come through BackendServer). */
    public boolean serves(String path) {
        return path.contains(FORUM) || path.endsWith(BOARDS) || path.contains(QUESTIONNAIRE_LIST)
                || path.contains(QUESTIONNAIRE_PAGE) || path.contains(APPROVAL_DETAIL) || path.contains(APPROVAL_PACKAGE)
                || path.endsWith(EDGE_PROXY) || path.endsWith(SHAKE_PAGE)
                || path.contains(APPROVAL_ATTACHMENT) || path.endsWith(ONLINE_VIEW);
    }

    public void handle(HttpExchange exchange, BackendServer.Call call) throws IOException {
        String path = call.path;
        if (path.contains(FORUM)) {
            sendJson(exchange, forum(call));
        } else if (path.endsWith(BOARDS)) {
            sendJson(exchange, board(call));
        } else if (path.endsWith(EDGE_PROXY)) {
            sendJson(exchange, edgeProxy(call));
        } else if (path.endsWith(SHAKE_PAGE)) {
            sendHtml(exchange, shakePage(call));
        } else if (path.contains(QUESTIONNAIRE_LIST)) {
            sendJson(exchange, questionnaireList(call, baseUrl(call)));
        } else if (path.contains(QUESTIONNAIRE_PAGE)) {
            sendHtml(exchange, "POST".equals(exchange.getRequestMethod()) ? answer(call) : questionnairePage(call));
        } else if (path.contains(APPROVAL_PACKAGE)) {
            sendHtml(exchange, packagePage(path.substring(path.indexOf(APPROVAL_PACKAGE) + APPROVAL_PACKAGE.length()).split("/")[0]));
        } else if (path.contains(APPROVAL_ATTACHMENT)) {
            attachment(exchange, path.substring(path.indexOf(APPROVAL_ATTACHMENT) + APPROVAL_ATTACHMENT.length()));
        } else if (path.endsWith(ONLINE_VIEW)) {
            onlineView(exchange, call);
        } else {
            sendHtml(exchange, approvalPage(call));
        }
    }

    private static String baseUrl(BackendServer.Call call) {
        return "http://" + call.headers.getFirst("Host") + "/";
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, "application/json; charset=utf-8", JSON.toJSONString(json));
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, "text/html; charset=utf-8", html);
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        send(exchange, 200, contentType, text);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- forum (biz/rxbbs)

    private static JSONObject forumError(String code, String message) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("error_code", code);
        answer.put("error", message);
        return answer;
    }

    private static JSONObject forumData(Object data) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("error_code", "");
        answer.put("data", data);
        return answer;
    }

    private synchronized JSONObject forum(BackendServer.Call call) {
        String me = store.sessionUser(call.param("access_token"));
        if (me == null) {
            return forumError("10121", "token is not a valid session");
        }
        String act = call.param("act") == null ? "" : call.param("act");
        act = act.substring(act.lastIndexOf('/') + 1);
        switch (act) {
            case "getBoardList":
                return forumData(new JSONArray(new ArrayList<>(forumBoards)));
            case "getTopicByCategory":
            case "getAllTopicList":
            case "getDistTopicList": {
                String category = call.param("category_id");
                String group = call.param("group_id");
                List<JSONObject> found = new ArrayList<>();
                for (int i = forumTopics.size() - 1; i >= 0; i--) {
                    JSONObject topic = forumTopics.get(i);
                    if ((category == null || category.isEmpty() || category.equals(topic.getString("category_id")))
                            && (group == null || group.isEmpty() || group.equals(topic.getString("group_id")))
                            && (!"getDistTopicList".equals(act) || topic.getBooleanValue("dist"))) {
                        found.add(topic);
                    }
                }
                int count = number(call.param("count"), 20);
                int page = Math.max(1, number(call.param("p"), 1));
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
                    data.add(topicSummary(found.get(i)));
                }
                return forumData(data);
            }
            case "getTopicDetail": {
                JSONObject topic = forumTopic(call.param("topic_id"));
                if (topic == null) {
                    return forumError("10401", "no such topic");
                }
                topic.put("view_count", topic.getIntValue("view_count") + 1);
                JSONObject detail = new JSONObject(new LinkedHashMap<>());
                detail.put("topic_id", topic.getString("topic_id"));
                detail.put("title", topic.getString("title"));
                detail.put("category_id", topic.getString("category_id"));
                detail.put("category_name", boardName(topic.getString("category_id")));
                detail.put("view_count", topic.getString("view_count"));
                detail.put("reply_count", String.valueOf(topic.getJSONArray("replies").size() - 1));
                detail.put("tip_count", String.valueOf(likes(topic).size()));
                detail.put("dig", likes(topic).contains(me) ? "1" : "0");
                detail.put("collect", "0");
                detail.put("noreply", topic.getBooleanValue("noreply") ? "1" : "0");
                JSONObject replyData = new JSONObject();
                replyData.put("data", replies(topic));
                detail.put("reply_data", replyData);
                return detail;
            }
            case "getAllReplyTopic": {
                JSONObject topic = forumTopic(call.param("topic_id"));
                return topic == null ? forumError("10401", "no such topic") : forumData(replies(topic));
            }
            case "replyTopic": {
                JSONObject topic = forumTopic(call.param("topic_id"));
                String content = call.param("content");
                if (topic == null || content == null || content.trim().isEmpty()) {
                    return forumError("20401", "no such topic, or an empty reply");
                }
                topic.getJSONArray("replies").add(post(me, content));
                topic.put("rtime", System.currentTimeMillis() / 1000);
                return forumData(replies(topic).get(topic.getJSONArray("replies").size() - 1));
            }
            case "postTopic": {
                String title = call.param("title");
                if (title == null || title.trim().isEmpty()) {
                    return forumError("20202", "the topic has no title");
                }
                JSONObject topic = new JSONObject(new LinkedHashMap<>());
                int id = 1;
                for (JSONObject t : forumTopics) {
                    id = Math.max(id, t.getIntValue("topic_id") + 1);
                }
                topic.put("topic_id", String.valueOf(id));
                topic.put("category_id", call.param("category_id"));
                topic.put("group_id", call.param("group_id"));
                topic.put("title", title);
                topic.put("noreply", "1".equals(call.param("noreply")));
                topic.put("view_count", 0);
                topic.put("rtime", System.currentTimeMillis() / 1000);
                JSONArray replies = new JSONArray();
                replies.add(post(me, call.param("content")));
                topic.put("replies", replies);
                forumTopics.add(topic);
                return forumData(topicSummary(topic));
            }
            case "dig_source": {
                JSONObject topic = forumTopic(call.param("topic_id"));
                if (topic == null) {
                    return forumError("10401", "no such topic");
                }
                // verify_zan "1" likes the topic, "0" takes the like back.
                return forumData(String.valueOf(like(topic, me, "1".equals(call.param("verify_zan"))).size()));
            }
            default:
                return forumError("10105", "the stand-in forum does not serve " + act);
        }
    }

    private JSONObject forumTopic(String topicId) {
        for (JSONObject topic : forumTopics) {
            if (topic.getString("topic_id").equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    private String boardName(String categoryId) {
        for (JSONObject board : forumBoards) {
            if (board.getString("category_id").equals(categoryId)) {
                return board.getString("name");
            }
        }
        return "";
    }

    private static JSONObject post(String author, String content) {
        JSONObject post = new JSONObject(new LinkedHashMap<>());
        post.put("author", author);
        post.put("content", content == null ? "" : content);
        post.put("ctime", System.currentTimeMillis() / 1000);
        return post;
    }

    private JSONObject userInfo(String loginId) {
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        info.put("login_id", loginId);
        info.put("avatar_small", "");
        return info;
    }

    /** A topic as the lists carry it; the opening post (floor 1) is its first entry of "replies". */
    private JSONObject topicSummary(JSONObject topic) {
        JSONObject first = topic.getJSONArray("replies").getJSONObject(0);
        JSONObject summary = new JSONObject(new LinkedHashMap<>());
        summary.put("topic_id", topic.getString("topic_id"));
        summary.put("title", topic.getString("title"));
        summary.put("uname", store.userName(first.getString("author")));
        summary.put("view_count", String.valueOf(topic.getIntValue("view_count")));
        summary.put("reply_count", String.valueOf(topic.getJSONArray("replies").size() - 1));
        summary.put("ctime", first.getString("ctime"));
        summary.put("rtime", topic.containsKey("rtime") ? topic.getString("rtime") : first.getString("ctime"));
        summary.put("category_name", boardName(topic.getString("category_id")));
        summary.put("user_info", userInfo(first.getString("author")));
        return summary;
    }

    private JSONArray replies(JSONObject topic) {
        JSONArray list = new JSONArray();
        JSONArray posts = topic.getJSONArray("replies");
        for (int i = 0; i < posts.size(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject reply = new JSONObject(new LinkedHashMap<>());
            reply.put("topic_id", topic.getString("topic_id"));
            reply.put("team_id", topic.getString("category_id"));
            reply.put("lou", String.valueOf(i + 1));
            reply.put("uname", store.userName(post.getString("author")));
            reply.put("content", post.getString("content"));
            reply.put("ctime", post.getString("ctime"));
            reply.put("user_info", userInfo(post.getString("author")));
            list.add(reply);
        }
        return list;
    }

    // ---------------------------------------------------------------- boards (biz/hse)

    private static JSONObject board(JSONObject result) {
        JSONObject body = new JSONObject();
        body.put("result", result);
        JSONObject answer = new JSONObject();
        answer.put("body", body);
        return answer;
    }

    private static JSONObject boardError(String message) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("status", "1");
        answer.put("message", message);
        return answer;
    }

    private synchronized JSONObject board(BackendServer.Call call) {
        JSONObject request = call.json == null ? null : call.json.getJSONObject("body");
        if (request == null) {
            return boardError("not a middleware request");
        }
        JSONObject parameters = request.getJSONObject("parameters") == null ? new JSONObject() : request.getJSONObject("parameters");
        String me = store.sessionUser(parameters.getString("accessToken"));
        if (me == null) {
            return boardError("accessToken is not a valid session");
        }
        String subAppId = parameters.getString("subAppId");
        String operation = String.valueOf(request.getString("interface"));
        switch (operation) {
            case "getAllTopicList": {
                int minId = number(parameters.getString("minID"), 0);
                int pageSize = number(parameters.getString("pageSize"), 30);
                String contentType = parameters.getString("contentType");
                JSONArray result = new JSONArray();
                for (int i = boardTopics.size() - 1; i >= 0 && result.size() < pageSize; i--) {
                    JSONObject topic = boardTopics.get(i);
                    if (topic.getString("subAppId").equals(subAppId) && (minId <= 0 || topic.getIntValue("topicID") < minId)
                            && (contentType == null || contentType.equals(topic.getString("contentType")))) {
                        result.add(topicOfBoard(topic, me));
                    }
                }
                JSONObject body = new JSONObject();
                body.put("result", result);
                JSONObject answer = new JSONObject();
                answer.put("body", body);
                return answer;
            }
            case "getTopicDetail": {
                JSONObject topic = boardTopic(subAppId, parameters.getString("topicID"));
                if (topic == null) {
                    return boardError("no such topic");
                }
                topic.put("topicViewCount", topic.getIntValue("topicViewCount") + 1);
                JSONObject detail = topicOfBoard(topic, me);
                detail.put("topicContent", topic.getString("topicContent"));
                detail.put("topicCreateTime", topic.getString("createTime"));
                detail.put("topicOrignization", topic.getString("topicOrignization"));
                detail.put("topicViewCount", topic.getIntValue("topicViewCount"));
                detail.put("topicAttachInfo", topic.containsKey("topicAttachInfo") ? topic.getJSONArray("topicAttachInfo") : new JSONArray());
                detail.put("topicReplyList", topic.getJSONArray("replies"));
                detail.put("arrangeInfos", topic.containsKey("arrangeInfos") ? topic.getJSONArray("arrangeInfos") : new JSONArray());
                return board(detail);
            }
            case "replyTopic": {
                JSONObject topic = boardTopic(subAppId, parameters.getString("topicID"));
                String text = parameters.getString("replyContent");
                text = text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
                if (topic == null || text == null || text.trim().isEmpty()) {
                    return boardError("no such topic, or an empty reply");
                }
                JSONObject reply = new JSONObject(new LinkedHashMap<>());
                int id = 1;
                for (JSONObject t : boardTopics) {
                    for (Object r : t.getJSONArray("replies")) {
                        id = Math.max(id, ((JSONObject) r).getIntValue("replyID") + 1);
                    }
                }
                reply.put("replyID", String.valueOf(id));
                reply.put("replyUserID", me);
                reply.put("replyUserName", store.userName(me));
                reply.put("replayContent", text);
                reply.put("replyCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                topic.getJSONArray("replies").add(reply);
                return board(reply);
            }
            case "clickLikeTopic": {
                JSONObject topic = boardTopic(subAppId, parameters.getString("topicID"));
                if (topic == null) {
                    return boardError("no such topic");
                }
                // Who likes the topic: "1" adds the caller, "0" takes the like back.
                JSONObject result = new JSONObject();
                result.put("likeCount", like(topic, me, "1".equals(parameters.getString("verifyClickLike"))).size());
                return board(result);
            }
            case "addArrageInfos": {
                // A rectification entry of a topic (the request names the topic only, no board).
                JSONObject topic = null;
                for (JSONObject t : boardTopics) {
                    if (t.getString("topicID").equals(parameters.getString("topicID"))) {
                        topic = t;
                    }
                }
                String text = parameters.getString("content");
                text = text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
                if (topic == null || text == null || text.trim().isEmpty()) {
                    return boardError("no such topic, or an empty entry");
                }
                JSONObject entry = new JSONObject(new LinkedHashMap<>());
                entry.put("content", text);
                entry.put("creator_id", me);
                entry.put("creator_user", store.userName(me));
                entry.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                entry.put("attachInfo", "[]");
                ((JSONArray) topic.computeIfAbsent("arrangeInfos", key -> new JSONArray())).add(entry);
                return board(entry);
            }
            default:
                return boardError("the stand-in middleware does not serve " + operation);
        }
    }

    private JSONObject boardTopic(String subAppId, String topicId) {
        for (JSONObject topic : boardTopics) {
            if (topic.getString("subAppId").equals(subAppId) && topic.getString("topicID").equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    /** The users who like a forum or board topic, kept on the topic. */
    private static JSONArray likes(JSONObject topic) {
        return (JSONArray) topic.computeIfAbsent("likes", key -> new JSONArray());
    }

    /** A forum or board topic liked by the caller, or with like false the caller's like taken back; its likers. */
    private static JSONArray like(JSONObject topic, String me, boolean like) {
        JSONArray likes = likes(topic);
        likes.remove(me);
        if (like) {
            likes.add(me);
        }
        return likes;
    }

    /** A board topic as the lists carry it, with its likes and whether the caller likes it (likeStatus 1). */
    private static JSONObject topicOfBoard(JSONObject topic, String me) {
        JSONObject item = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"topicID", "topicTitle", "topicDescription", "topicPlace", "userID", "createTime",
                "mediumType", "topicThumbnail"}) {
            item.put(key, topic.get(key));
        }
        item.put("topicCommentCount", topic.getJSONArray("replies").size());
        JSONArray likes = likes(topic);
        item.put("topicLikeCount", likes.size());
        item.put("likeStatus", likes.contains(me) ? 1 : 0);
        return item;
    }

    // ---------------------------------------------------------------- the portal's EdgeProxy

    /**
     * The portal's MiddleWhatService/EdgeProxy ({body:{interface, parameters}}): uploadHSE posts a topic to a board
     * (its uploaded files as address1..N, "0,<fileid>" a photo, "1,<fileid>" a video), getshakestatus and shake the
     * Shake screen's (answered {isshake, link}, the link to the page of the user's shake).
     */
    private synchronized JSONObject edgeProxy(BackendServer.Call call) {
        JSONObject request = call.json == null ? null : call.json.getJSONObject("body");
        if (request == null) {
            return boardError("not a middleware request");
        }
        JSONObject parameters = request.getJSONObject("parameters") == null ? new JSONObject() : request.getJSONObject("parameters");
        String operation = String.valueOf(request.getString("interface"));
        if ("getshakestatus".equals(operation) || "shake".equals(operation)) {
            JSONObject user = store.findUser(parameters.getString("login_id"));
            if (user == null) {
                return boardError("no such user");
            }
            String me = user.getString("login_id");
            if ("shake".equals(operation) && !shaken.contains(me)) {
                shaken.add(me);
            }
            JSONObject answer = new JSONObject(new LinkedHashMap<>());
            answer.put("isshake", String.valueOf(shaken.contains(me)));
            if (shaken.contains(me)) {
                answer.put("link", baseUrl(call) + SHAKE_PAGE + "?login_id=" + URLEncoder.encode(me, StandardCharsets.UTF_8));
            }
            return answer;
        }
        if (!"uploadHSE".equals(operation)) {
            return boardError("the stand-in EdgeProxy does not serve " + operation);
        }
        String me = store.sessionUser(parameters.getString("token"));
        String subAppId = parameters.getString("subAppId");
        String text = parameters.getString("description");
        if (me == null || subAppId == null || text == null || text.trim().isEmpty()) {
            return boardError("not a valid session, board or text");
        }
        int id = 1;
        for (JSONObject t : boardTopics) {
            id = Math.max(id, t.getIntValue("topicID") + 1);
        }
        JSONArray attachments = new JSONArray();
        int mediumType = 0;
        for (int i = 1; parameters.containsKey("address" + i); i++) {
            String[] address = parameters.getString("address" + i).split(",", 2);
            mediumType = number(address[0], 0);
            String url = baseUrl(call) + "core/rxfilex/download?fileid=" + URLEncoder.encode(address[1], StandardCharsets.UTF_8);
            JSONObject attachment = new JSONObject(new LinkedHashMap<>());
            attachment.put("zipImgUrl", url);
            attachment.put("normalImgUrl", url);
            attachments.add(attachment);
        }
        JSONObject author = store.findUser(me);
        JSONObject org = author == null ? null : store.org(author.getString("org_id"));
        JSONObject topic = new JSONObject(new LinkedHashMap<>());
        topic.put("subAppId", subAppId);
        topic.put("topicID", id);
        topic.put("topicTitle", parameters.getString("topicTitle") != null ? parameters.getString("topicTitle") : text);
        topic.put("topicDescription", text);
        topic.put("topicContent", text);
        topic.put("topicPlace", parameters.getString("place") == null ? "" : parameters.getString("place"));
        topic.put("topicOrignization", org == null ? "" : org.getString("org_name"));
        topic.put("userID", me);
        topic.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        topic.put("mediumType", mediumType);
        topic.put("topicThumbnail", attachments.isEmpty() || mediumType != 0 ? "" : attachments.getJSONObject(0).getString("zipImgUrl"));
        if (parameters.getString("contentType") != null) {
            topic.put("contentType", parameters.getString("contentType"));
        }
        topic.put("topicAttachInfo", attachments);
        topic.put("replies", new JSONArray());
        boardTopics.add(topic);
        JSONObject result = new JSONObject();
        result.put("topicID", id);
        return board(result);
    }

    /** The page a shake links to: who shook, and as which one. */
    private synchronized String shakePage(BackendServer.Call call) {
        JSONObject user = store.findUser(call.param("login_id"));
        int place = user == null ? -1 : shaken.indexOf(user.getString("login_id"));
        if (place < 0) {
            return "<html><body><p>No shake yet.</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>Shake</title></head><body><p>"
                + escape(user.getString("user_name")) + ", you shook as number " + (place + 1) + ".</p></body></html>";
    }

    // ---------------------------------------------------------------- questionnaires

    private synchronized JSONObject questionnaireList(BackendServer.Call call, String baseUrl) {
        JSONObject request = call.data();
        String me = store.sessionUser(request.getString("token"));
        if (me == null) {
            return forumError("-1", "token is not a valid session");
        }
        int pageNum = Math.max(1, request.getIntValue("pageNum"));
        int pageSize = request.getIntValue("pageSize") <= 0 ? 20 : request.getIntValue("pageSize");
        String searchName = request.getString("searchName") == null ? "" : request.getString("searchName");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject questionnaire : questionnaires) {
            if (questionnaire.getString("questionnaire_name").contains(searchName)) {
                found.add(questionnaire);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            JSONObject item = new JSONObject(new LinkedHashMap<>(found.get(i)));
            item.remove("questions");
            item.put("isHandUp", answers.getOrDefault(item.getString("questionnaire_id"), Map.of()).containsKey(me));
            list.add(item);
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("list", list);
        result.put("total", found.size());
        result.put("url", baseUrl + QUESTIONNAIRE_PAGE);
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("success", "true");
        answer.put("result_data", result);
        return answer;
    }

    private JSONObject questionnaire(String id) {
        for (JSONObject questionnaire : questionnaires) {
            if (questionnaire.getString("questionnaire_id").equals(id)) {
                return questionnaire;
            }
        }
        return null;
    }

    /** The login id of the page's "jid" (the app sends its user id). */
    private String answerer(BackendServer.Call call) {
        JSONObject user = store.findUser(call.param("jid"));
        return user == null ? null : user.getString("login_id");
    }

    private synchronized String questionnairePage(BackendServer.Call call) {
        JSONObject questionnaire = questionnaire(call.param("questionnaire_id"));
        String me = answerer(call);
        if (questionnaire == null || me == null) {
            return "<html><body><p>No such questionnaire or user.</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(questionnaire.getString("questionnaire_name"))).append("</title></head><body><h3>")
                .append(escape(questionnaire.getString("questionnaire_name"))).append("</h3>");
        JSONObject given = answers.getOrDefault(questionnaire.getString("questionnaire_id"), Map.of()).get(me);
        if (given != null) {
            html.append("<p>Answered.</p>");
        }
        html.append("<form method=\"post\" action=\"").append(QUESTIONNAIRE_PAGE.substring(QUESTIONNAIRE_PAGE.lastIndexOf('/') + 1))
                .append("?jid=").append(URLEncoder.encode(call.param("jid"), StandardCharsets.UTF_8))
                .append("&questionnaire_id=").append(URLEncoder.encode(questionnaire.getString("questionnaire_id"), StandardCharsets.UTF_8))
                .append("\">");
        for (Object q : questionnaire.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            html.append("<p>").append(escape(question.getString("text"))).append("</p>");
            for (Object option : question.getJSONArray("options")) {
                html.append("<label><input type=\"radio\" name=\"").append(escape(question.getString("id"))).append("\" value=\"")
                        .append(escape(String.valueOf(option))).append("\">").append(escape(String.valueOf(option))).append("</label>");
            }
        }
        return html.append("<button type=\"submit\">Submit</button></form></body></html>").toString();
    }

    /** Records the answers of the page's form: one chosen option for each question. */
    private synchronized String answer(BackendServer.Call call) {
        JSONObject questionnaire = questionnaire(call.param("questionnaire_id"));
        String me = answerer(call);
        if (questionnaire == null || me == null) {
            return "<html><body><p>No such questionnaire or user.</p></body></html>";
        }
        JSONObject given = new JSONObject(new LinkedHashMap<>());
        for (Object q : questionnaire.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            String choice = call.param(question.getString("id"));
            if (choice == null || !question.getJSONArray("options").contains(choice)) {
                return "<html><body><p>Please answer: " + escape(question.getString("text")) + "</p></body></html>";
            }
            given.put(question.getString("id"), choice);
        }
        answers.computeIfAbsent(questionnaire.getString("questionnaire_id"), k -> new LinkedHashMap<>()).put(me, given);
        return "<html><body><p>Thank you, your answers to " + escape(questionnaire.getString("questionnaire_name"))
                + " are saved.</p></body></html>";
    }

    /** The answers a user gave to a questionnaire, or null. */
    public synchronized JSONObject answers(String questionnaireId, String loginId) {
        return answers.getOrDefault(questionnaireId, Map.of()).get(loginId);
    }

    /** The topics a board holds (seeded and posted), oldest first. */
    public synchronized List<JSONObject> boardTopics(String subAppId) {
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : boardTopics) {
            if (topic.getString("subAppId").equals(subAppId)) {
                topics.add(topic);
            }
        }
        return topics;
    }

    // ---------------------------------------------------------------- approvals (gateway types)

    /** The codes of the approval platforms the user may see (the gateway login's permittedPlats). */
    public static JSONArray platformCodes(BackendStore store) {
        JSONArray codes = new JSONArray();
        for (JSONObject platform : store.platforms()) {
            codes.add(platform.getString("platformCode"));
        }
        return codes;
    }

    /** The approval decided through UpdateSuggestion under this flow id (with its Suggestion), or null. */
    public JSONObject decided(String flowId) {
        synchronized (store) {
            return decided.get(flowId);
        }
    }

    /** The approvals on the platforms named (codes joined by ","); all of them when none is named. */
    public static List<JSONObject> onPlatforms(List<JSONObject> approvals, String platCodes) {
        if (platCodes == null || platCodes.isEmpty()) {
            return approvals;
        }
        List<String> codes = java.util.Arrays.asList(platCodes.split(","));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject approval : approvals) {
            if (codes.contains(approval.getString("ptCode"))) {
                list.add(approval);
            }
        }
        return list;
    }

    /**
     * The body of a gateway answer for ServiceInfo, UpdateSuggestion and GetApprover, for the session user me; null
     * when the request is refused (the reason is then in body.RetMessage of the answer's named object).
     */
    public JSONObject gateway(String type, String me, JSONObject body, BackendServer.Call call) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        switch (type) {
            case "ServiceInfo": {
                JSONArray platforms = new JSONArray();
                for (JSONObject platform : store.platforms()) {
                    JSONArray services = new JSONArray();
                    List<String> codes = new ArrayList<>();
                    for (JSONObject approval : store.approvalsOf(me)) {
                        String code = approval.getString("FlowTypeName");
                        if (platform.getString("platformCode").equals(approval.getString("ptCode")) && !codes.contains(code)) {
                            codes.add(code);
                            services.add(service(approval, call));
                        }
                    }
                    JSONObject entry = new JSONObject(new LinkedHashMap<>());
                    entry.put("platformCode", platform.getString("platformCode"));
                    entry.put("services", services);
                    platforms.add(entry);
                }
                answer.put("platforms", platforms);
                return answer;
            }
            case "UpdateSuggestion": {
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                String flowId = body.getString("InstanceID");
                synchronized (store) {
                    JSONObject waiting = null;
                    for (JSONObject approval : store.approvalsOf(me)) {
                        if (approval.getString("FlowID").equals(flowId)) {
                            waiting = approval;
                        }
                    }
                    if (waiting == null) {
                        result.put("RetCode", "1");
                        result.put("RetMessage", "no such approval waiting: " + flowId);
                    } else {
                        waiting.put("Suggestion", body.getString("Suggestion"));
                        // "1" asks the app to choose the next step's approver (GetApprover); the approval is then
                        // decided by ApproveBacklog with the chosen NextUsers.
                        boolean next = waiting.getBooleanValue("chooseNextApprover");
                        if (!next) {
                            store.decideApproval(me, flowId, true);
                        }
                        decided.put(flowId, waiting);
                        result.put("RetCode", "0");
                        result.put("RetMessage", "");
                        result.put("IsShow", next ? "1" : "0");
                    }
                }
                answer.put("suggestionRt", result);
                return answer;
            }
            case "GetApprover": {
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                JSONArray users = new JSONArray();
                JSONArray orgs = new JSONArray();
                List<String> orgIds = new ArrayList<>();
                for (JSONObject user : store.allUsers()) {
                    if (!user.getString("login_id").equals(me)) {
                        JSONObject approver = new JSONObject(new LinkedHashMap<>());
                        approver.put("UserID", user.getString("login_id"));
                        approver.put("UserName", user.getString("user_name"));
                        approver.put("UserOrg", user.getString("org_id"));
                        users.add(approver);
                        if (!orgIds.contains(user.getString("org_id"))) {
                            orgIds.add(user.getString("org_id"));
                            JSONObject org = new JSONObject(new LinkedHashMap<>());
                            org.put("OrgID", user.getString("org_id"));
                            JSONObject known = store.org(user.getString("org_id"));
                            org.put("OrgName", known == null ? "" : known.getString("org_name"));
                            orgs.add(org);
                        }
                    }
                }
                result.put("RetCode", "0");
                result.put("OrgList", orgs);
                result.put("UserList", users);
                answer.put("approverRt", result);
                return answer;
            }
            case "CheckService": {
                String code = body.getString("serviceCode");
                for (JSONObject approval : store.approvalsOf(me)) {
                    if (approval.getString("FlowTypeName").equals(code)) {
                        answer.putAll(service(approval, call));
                        // The files to fetch: a resource package's page.
                        JSONArray add = new JSONArray();
                        if (answer.getIntValue("resMode") != 3) {
                            String page = packagePage(code);
                            JSONObject resource = new JSONObject(new LinkedHashMap<>());
                            resource.put("resourceId", answer.getLong("enterResource"));
                            resource.put("serviceCode", code);
                            resource.put("filePath", code + "/index.html");
                            resource.put("fileUrl", httpsBaseUrl + APPROVAL_PACKAGE + code + "/index.html");
                            resource.put("fileSize", page.getBytes(StandardCharsets.UTF_8).length);
                            resource.put("md5", BackendStore.md5(page));
                            add.add(resource);
                        }
                        answer.put("add", add);
                        return answer;
                    }
                }
                return null;
            }
            case "DataTransfer": {
                JSONObject approval = waitingFor(me, body.getString("InstanceID"));
                if (approval == null) {
                    return null;
                }
                JSONObject data = new JSONObject(new LinkedHashMap<>());
                if (approval.getJSONObject("form") != null) {
                    data.putAll(approval.getJSONObject("form"));
                }
                if (approval.containsKey("CurrentSteps")) {
                    data.put("CurrentSteps", approval.getString("CurrentSteps"));
                }
                if (approval.getJSONArray("attachments") != null) {
                    // "附件": each attachment's name and its path, which GetAttachmentUrl turns into its address.
                    JSONArray attachments = new JSONArray();
                    for (Object a : approval.getJSONArray("attachments")) {
                        JSONObject attachment = new JSONObject(new LinkedHashMap<>());
                        attachment.put("AttachName", ((JSONObject) a).getString("AttachName"));
                        attachment.put("AttachUrl", approval.getString("FlowID") + "/" + ((JSONObject) a).getString("AttachName"));
                        attachments.add(attachment);
                    }
                    data.put("\u9644\u4ef6", attachments);
                }
                answer.put("data", data);
                return answer;
            }
            case "GetAttachmentUrl": {
                // The page sends the attachment's AttachUrl as getAllVariate gave it to the page (URL-encoded).
                String path = body.getString("AttachUrl") == null ? "" : URLDecoder.decode(body.getString("AttachUrl"), StandardCharsets.UTF_8);
                JSONObject approval = waitingFor(me, body.getString("InstanceID"));
                if (approval == null || !path.startsWith(approval.getString("FlowID") + "/")
                        || attachmentOf(approval, path.substring(path.indexOf('/') + 1)) == null) {
                    return null;
                }
                answer.put("attachmentUrl", baseUrl(call) + APPROVAL_ATTACHMENT + path);
                return answer;
            }
            case "UpdateEmployeeResign": {
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                String date = body.getString("ResignDate");
                synchronized (store) {
                    JSONObject approval = waitingFor(me, body.getString("InstanceID"));
                    boolean kept = approval != null && date != null && !date.isEmpty();
                    if (kept) {
                        approval.put("ResignDate", date);
                    }
                    result.put("RetCode", kept ? "0" : "1");
                    result.put("IsSuccess", kept ? "1" : "0");
                    result.put("RetMessage", kept ? "" : "no such approval waiting, or no resignation date");
                }
                answer.put("updateEmployeeResignRt", result);
                return answer;
            }
            case "SaveSign": {
                // The signers chosen for the flow's sign steps (each with its StepValue), kept on the approval as "Signs".
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                JSONArray signers = body.getJSONArray("SignInfoList");
                synchronized (store) {
                    JSONObject approval = waitingFor(me, body.getString("InstanceID"));
                    boolean kept = approval != null && signers != null && !signers.isEmpty();
                    if (kept) {
                        if (approval.getJSONArray("Signs") == null) {
                            approval.put("Signs", new JSONArray());
                        }
                        approval.getJSONArray("Signs").addAll(signers);
                    }
                    result.put("RetCode", kept ? "0" : "1");
                    result.put("IsSuccess", kept ? "1" : "0");
                    result.put("RetMessage", kept ? "" : "no such approval waiting, or no signer chosen");
                }
                answer.put("saveSignRt", result);
                return answer;
            }
            default:
                return null;
        }
    }

    /** The user's waiting approval of this flow id, or null. */
    private JSONObject waitingFor(String me, String flowId) {
        for (JSONObject approval : store.approvalsOf(me)) {
            if (approval.getString("FlowID").equals(flowId)) {
                return approval;
            }
        }
        return null;
    }

    private static JSONObject attachmentOf(JSONObject approval, String name) {
        JSONArray attachments = approval.getJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.size(); i++) {
            if (attachments.getJSONObject(i).getString("AttachName").equals(name)) {
                return attachments.getJSONObject(i);
            }
        }
        return null;
    }

    /** The types a web view shows as they are, by the file name's ending. */
    private static final Map<String, String> VIEWABLE = Map.of("txt", "text/plain; charset=utf-8", "pdf", "application/pdf",
            "html", "text/html; charset=utf-8", "htm", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif");

    private static String ending(String name) {
        return name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /** An attachment of a waiting approval: <flow id>/<name>. */
    private void attachment(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/", 2);
        JSONObject found = null;
        for (JSONObject user : store.allUsers()) {
            for (JSONObject waiting : store.approvalsOf(user.getString("login_id"))) {
                if (parts.length == 2 && waiting.getString("FlowID").equals(parts[0])) {
                    found = attachmentOf(waiting, URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
        }
        if (found == null) {
            send(exchange, 404, "text/plain", "no such attachment: " + path);
        } else {
            send(exchange, 200, VIEWABLE.getOrDefault(ending(path), "application/octet-stream"), found.getString("content"));
        }
    }

    /**
     * The viewer's conversion (AttaBrowserActivity reads Count, FilePath, FileType, NeedSplice): a file the web view
     * shows as it is keeps its own address, one page, not spliced; other types are refused (415).
     */
    private static void onlineView(HttpExchange exchange, BackendServer.Call call) throws IOException {
        String fileUrl = call.param("fileurl");
        String type = ending(call.param("filename") == null ? fileUrl : call.param("filename"));
        if (fileUrl == null || !fileUrl.matches("https?://.*") || !VIEWABLE.containsKey(type)) {
            send(exchange, 415, "text/plain", "the stand-in shows only files a web view shows as they are");
            return;
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("Count", 1);
        answer.put("FilePath", fileUrl);
        answer.put("FileType", type);
        answer.put("NeedSplice", false);
        sendJson(exchange, answer);
    }

    /** A page's comment and its two decisions, each a JS bridge command with the comment as Suggestion. */
    private static final String DECISIONS = "<script>function decide(method, extra){var p=extra;"
            + "p.Suggestion=document.getElementById('c').value;"
            + "location.href='imwebviewjs::'+method+'&'+encodeURIComponent(JSON.stringify(p));}</script>"
            + "<textarea id=\"c\" placeholder=\"Comment\"></textarea>"
            + "<button onclick=\"decide('updateSuggestionForPass',{AuditBtnInfo:'1'})\">Approve</button>"
            + "<button onclick=\"decide('authBacklogBack',{})\">Reject</button></body></html>";

    /** The service of an approval's flow, as ServiceInfo lists it and CheckService answers it. */
    private static JSONObject service(JSONObject approval, BackendServer.Call call) {
        String code = approval.getString("FlowTypeName");
        JSONObject service = new JSONObject(new LinkedHashMap<>());
        service.put("serviceCode", code);
        service.put("serviceName", approval.getString("FlowName"));
        service.put("versionNumber", 1);
        if (approval.getBooleanValue("chooseNextApprover")) {
            // A flow that asks for the next step's approver is a resource package, its page opened from the app's
            // files in DetailActivity, which opens the approver chooser: not 3 or 4 (outside pages), bit 1 clear (the
            // package's files are fetched one by one, CheckService's "add").
            service.put("resMode", 2);
            service.put("enterResource", (long) Math.abs(code.hashCode()));
            service.put("servicePath", code + "/");
        } else {
            // 3: an outside page (servicePath) given the approval's specialJson.
            service.put("resMode", 3);
            service.put("enterResource", 0);
            service.put("servicePath", baseUrl(call) + APPROVAL_DETAIL);
        }
        return service;
    }

    /**
     * A flow's page in its resource package: on load it asks for the opened approval's form (getAllVariate, answered by
     * DataTransfer) and shows its values and its attachments (a tap opens one: downloadAttachment); then the comment and
     * the two decisions (the JS bridge), Approve sending the flow's AuditBtnInfo ("1" when it has none).
     */
    private String packagePage(String code) {
        String audit = "1";
        for (JSONObject user : store.allUsers()) {
            for (JSONObject waiting : store.approvalsOf(user.getString("login_id"))) {
                if (code.equals(waiting.getString("FlowTypeName")) && waiting.getString("AuditBtnInfo") != null) {
                    audit = waiting.getString("AuditBtnInfo");
                }
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(code) + "</title></head><body><pre id=\"f\"></pre>"
                + "<script>function show(r){var p=r.protocol||{},t='',a=p['\\u9644\\u4ef6']||[];"
                + "for(var k in p){if(typeof p[k]!='object')t+=k+': '+p[k]+'\\n';}document.getElementById('f').textContent=t;"
                + "a.forEach(function(x){var b=document.createElement('button');b.textContent=x.AttachName;b.onclick=function(){"
                + "location.href='imwebviewjs::downloadAttachment&'+encodeURIComponent(JSON.stringify(x));};"
                + "document.body.insertBefore(b,document.getElementById('c'));});}"
                + "window.onload=function(){location.href='imwebviewjs::getAllVariate&'+encodeURIComponent('{\"success\":\"show\"}');};"
                + "</script>" + DECISIONS.replace("{AuditBtnInfo:'1'}", escape("{AuditBtnInfo:" + JSON.toJSONString(audit) + "}"));
    }

    /** The detail page of an approval (ServiceInfo's servicePath with ?params={specialJson}), with its two decisions. */
    private String approvalPage(BackendServer.Call call) {
        JSONObject params;
        try {
            params = JSON.parseObject(call.param("params"));
        } catch (RuntimeException e) {
            params = null;
        }
        String flowId = params == null ? null : params.getString("InstanceID");
        JSONObject approval = null;
        for (JSONObject user : store.allUsers()) {
            for (JSONObject waiting : store.approvalsOf(user.getString("login_id"))) {
                if (waiting.getString("FlowID").equals(flowId)) {
                    approval = waiting;
                }
            }
        }
        if (approval == null) {
            return "<html><body><p>This approval is not waiting.</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(approval.getString("Title")) + "</title></head><body>"
                + "<h3>" + escape(approval.getString("Title")) + "</h3>"
                + "<p>" + escape(approval.getString("FlowName")) + " from " + escape(approval.getString("realName"))
                + ", sent " + escape(approval.getString("SendTime")) + "</p>" + ("resign".equals(approval.getString("FlowTypeName"))
                // A resignation: its date (yyyy-MM-dd) goes with Approve, and isResign "true" has the app send it first
                // (UpdateEmployeeResign); the app refuses an empty date.
                ? "<label>Resignation date <input type=\"date\" id=\"d\"></label>" + DECISIONS.replace("{AuditBtnInfo:'1'}",
                        "{AuditBtnInfo:'1',isResign:'true',ResignDate:document.getElementById('d').value}") : DECISIONS);
    }
}
