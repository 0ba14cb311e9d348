// Stand-in for the face check's UAF proxy (a sign-in service) that FaceApiClient posts to at
// "http://" + FaceApiClient.SERVER_HOST + "/uaf-proxy/..." (a test sets SERVER_HOST to hostPort()). Plain: it accepts the
// users signed in at the stand-in backend (an open session in the BackendStore) and refuses others; it does not compare
// faces.
//   POST /uaf-proxy/auth/receive  {"context":{"userName":U,"appID":A,...}}
//     -> {"statusCode":1200,"description":..,"uafRequest":"[{\"header\":{..,\"serverData\":S},\"challenge\":C}]"}
//        U (employee number or account) is signed in; S and C are new for this request
//     -> {"statusCode":1401,"description":..}   U is unknown or not signed in
//   POST /uaf-proxy/auth/send     {"context":{"userName":U,...},"uafResponse":"[{\"header\":{..S..},\"fcParams\":F,\"assertions\":[..]}]"}
//     -> {"statusCode":1200,...}  S was handed to U, F (base64url JSON) holds its challenge C, an assertion is there and
//                                 U is still signed in; each S is taken once
//     -> {"statusCode":1401 or 1491,"description":..} otherwise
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
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UafProxyServer {

    private final BackendStore store;
    private final SecureRandom random = new SecureRandom();
    /** serverData -> {login id, challenge} of an auth request not yet answered. */
    private final Map<String, String[]> pending = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public UafProxyServer(BackendStore store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/uaf-proxy/auth/", this::handle);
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

    /** The host:port FaceApiClient.SERVER_HOST takes. */
    public synchronized String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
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
            JSONObject answer;
            if (!"POST".equals(exchange.getRequestMethod()) || request == null || request.getJSONObject("context") == null) {
                answer = status(1400, "a POST with a JSON body holding \"context\" is served");
            } else if (path.endsWith("/auth/receive")) {
                answer = receive(request.getJSONObject("context"));
            } else if (path.endsWith("/auth/send")) {
                answer = send(request.getJSONObject("context"), request.getString("uafResponse"));
            } else {
                answer = status(1404, "no such operation: " + path);
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The login id of a signed-in user named by employee number or account, else null. */
    private String signedInUser(String userName) {
        JSONObject user = store.findUser(userName);
        if (user == null && userName != null) {
            for (JSONObject u : store.allUsers()) {
                if (userName.equals(u.getString("employee_number"))) {
                    user = u;
                }
            }
        }
        return user != null && store.signedIn(user.getString("login_id")) ? user.getString("login_id") : null;
    }

    private JSONObject receive(JSONObject context) {
        String loginId = signedInUser(context.getString("userName"));
        if (loginId == null) {
            return status(1401, "用户未登录");
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        String serverData = UUID.randomUUID().toString();
        pending.put(serverData, new String[] {loginId, challenge});
        JSONObject header = new JSONObject(new LinkedHashMap<>());
        header.put("upv", JSON.parseObject("{\"major\":1,\"minor\":0}"));
        header.put("op", "Auth");
        header.put("appID", context.getString("appID"));
        header.put("serverData", serverData);
        JSONObject message = new JSONObject(new LinkedHashMap<>());
        message.put("header", header);
        message.put("challenge", challenge);
        JSONObject answer = status(1200, "OK");
        answer.put("uafRequest", new JSONArray().fluentAdd(message).toJSONString());
        return answer;
    }

    private JSONObject send(JSONObject context, String uafResponse) {
        String loginId = signedInUser(context.getString("userName"));
        if (loginId == null) {
            return status(1401, "用户未登录");
        }
        try {
            JSONObject response = JSON.parseArray(uafResponse).getJSONObject(0);
            String[] issued = pending.remove(response.getJSONObject("header").getString("serverData"));
            JSONObject finalChallenge = JSON.parseObject(new String(Base64.getUrlDecoder().decode(response.getString("fcParams")),
                    StandardCharsets.UTF_8));
            JSONArray assertions = response.getJSONArray("assertions");
            if (issued == null || !issued[0].equals(loginId) || !issued[1].equals(finalChallenge.getString("challenge"))
                    || assertions == null || assertions.isEmpty()) {
                return status(1491, "认证响应与请求不符");
            }
            return status(1200, "OK");
        } catch (RuntimeException e) {
            return status(1491, "认证响应无法读取: " + e.getMessage());
        }
    }

    private static JSONObject status(int code, String description) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("statusCode", code);
        answer.put("description", description);
        return answer;
    }
}
