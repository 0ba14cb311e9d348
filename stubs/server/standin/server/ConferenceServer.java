// Stand-in for the video-conference service that the conference SDK (com.valvirex.sdk.otf.NemoSDK) signs in to and
// places calls through. The SDK reaches it at CloudEndpoints.getSdkHost(); a test points that at this server with the
// SDK's private-cloud setting (android.utils.PrivateCloudUtils.setPrivateCloudAddress("127.0.0.1:" + port)). It keeps
// the conference accounts, the accounts of outside users (the app's own users, signed in under the app's id), the
// conference rooms and the calls placed into them:
//   POST /api/v1/login {"account": A, "password": P}
//     -> 200 {"callNumber": N, "displayName": D}    the account exists and the password is its own
//     -> 401 {"message": ...}                        unknown account or wrong password
//   POST /api/v1/login/external {"extId": E, "externalUserId": U, "displayName": D}
//     -> 200 {"callNumber": N, "displayName": D}    N stays the same for the same E and U
//   POST /api/v1/calls {"callNumber": caller, "number": room, "password": P}
//     -> 200 {"callId": I, "number": room, "name": ..., "participants": [call numbers in the room, caller last]}
//     -> 401 the caller is not signed in; 404 no such room; 403 the room's password differs
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConferenceServer {

    /** account -> {password, callNumber, displayName} */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** extId + "/" + externalUserId -> call number */
    private final Map<String, String> externalNumbers = new LinkedHashMap<>();
    /** call numbers signed in */
    private final List<String> signedIn = new ArrayList<>();
    /** room number -> {name, password, participants: [call numbers]} */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** callId -> {callNumber, number} */
    private final Map<String, JSONObject> calls = new LinkedHashMap<>();
    private int nextNumber = 9000001;
    private int nextCall = 1;
    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/api/v1/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The address to give the SDK's private-cloud setting. */
    public synchronized String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addAccount(String account, String password, String callNumber, String displayName) {
        JSONObject entry = new JSONObject();
        entry.put("password", password);
        entry.put("callNumber", callNumber);
        entry.put("displayName", displayName);
        accounts.put(account, entry);
    }

    /** A room, with the call numbers already in it. */
    public synchronized void addRoom(String number, String name, String password, List<String> participants) {
        JSONObject room = new JSONObject();
        room.put("name", name);
        room.put("password", password == null ? "" : password);
        room.put("participants", new JSONArray(new ArrayList<>(participants)));
        rooms.put(number, room);
    }

    /** The call numbers in a room now. */
    public synchronized List<String> participants(String number) {
        JSONObject room = rooms.get(number);
        return room == null ? new ArrayList<>() : room.getJSONArray("participants").toJavaList(String.class);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request;
            try {
                request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                request = null;
            }
            String path = exchange.getRequestURI().getPath();
            Object[] answer;
            if (!"POST".equals(exchange.getRequestMethod()) || request == null) {
                answer = refuse(400, "a POST with a JSON body is expected");
            } else if (path.equals("/api/v1/login")) {
                answer = login(request);
            } else if (path.equals("/api/v1/login/external")) {
                answer = loginExternal(request);
            } else if (path.equals("/api/v1/calls")) {
                answer = call(request);
            } else {
                answer = refuse(404, "no such method");
            }
            byte[] body = ((JSONObject) answer[1]).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Object[] login(JSONObject request) {
        JSONObject account = accounts.get(request.getString("account"));
        if (account == null || !account.getString("password").equals(request.getString("password"))) {
            return refuse(401, "wrong account or password");
        }
        return signedIn(account.getString("callNumber"), account.getString("displayName"));
    }

    private synchronized Object[] loginExternal(JSONObject request) {
        String user = request.getString("externalUserId");
        if (user == null || user.isEmpty()) {
            return refuse(401, "no external user id");
        }
        String number = externalNumbers.computeIfAbsent(request.getString("extId") + "/" + user,
                k -> String.valueOf(nextNumber++));
        return signedIn(number, request.getString("displayName"));
    }

    private Object[] signedIn(String callNumber, String displayName) {
        if (!signedIn.contains(callNumber)) {
            signedIn.add(callNumber);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("callNumber", callNumber);
        answer.put("displayName", displayName);
        return new Object[]{200, answer};
    }

    private synchronized Object[] call(JSONObject request) {
        String caller = request.getString("callNumber");
        if (caller == null || !signedIn.contains(caller)) {
            return refuse(401, "not signed in");
        }
        JSONObject room = rooms.get(request.getString("number"));
        if (room == null) {
            return refuse(404, "no such conference room");
        }
        String password = request.getString("password") == null ? "" : request.getString("password");
        if (!room.getString("password").equals(password)) {
            return refuse(403, "wrong conference password");
        }
        JSONArray participants = room.getJSONArray("participants");
        participants.remove(caller);
        participants.add(caller);
        String callId = String.valueOf(nextCall++);
        JSONObject call = new JSONObject();
        call.put("callNumber", caller);
        call.put("number", request.getString("number"));
        calls.put(callId, call);
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("callId", callId);
        answer.put("number", request.getString("number"));
        answer.put("name", room.getString("name"));
        answer.put("participants", new JSONArray(new ArrayList<>(participants)));
        return new Object[]{200, answer};
    }

    private static Object[] refuse(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("message", message);
        return new Object[]{status, answer};
    }
}
