// Stand-in for the face authentication (UAF proxy) server that FaceApiClient (com.miveren.rxfacerecognition.http) calls
// at "http://" + FaceApiClient.SERVER_HOST (a setting; a test sets it to this server's "127.0.0.1:" + port). It keeps
// the enrolled faces (enroll) and the open challenges:
//   POST /uaf-proxy/auth/receive {"context": {"userName": U, "appID": A, ...}}
//     -> {"statusCode": 1200, "uafRequest": "[{header:{upv, op:"Auth", appID, serverData}, challenge, policy}]"}
//        for a user with an enrolled face (a fresh challenge each time)
//     -> {"statusCode": 1404, "description": ...}   no face enrolled for U
//   POST /uaf-proxy/auth/send {"context": {"userName": U, ...}, "uafResponse": "[{header, fcParams, assertions}]"}
//     -> {"statusCode": 1200}  the response answers U's open challenge and its assertion carries U's enrolled face
//     -> {"statusCode": 3028, "description": ...}   another face
//     -> {"statusCode": 1498, "description": ...}   no open challenge, or a response to another one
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
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceAuthServer {

    /** The authenticator (face plugin) this server accepts. */
    private static final String FACE_AAID = "004A#01B0";

    private final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    /** userName -> the challenge of its open authentication. */
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    /** The users whose authentication was started, in order. */
    private final List<String> started = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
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

    /** Enrols a user's face picture. */
    public void enroll(String userName, byte[] image) {
        faces.put(userName, image);
    }

    /** The users whose authentication was started (auth/receive), in order. */
    public List<String> startedUsers() {
        return started;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer;
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer = status(1400, "only POST is served");
            } else if ("/uaf-proxy/auth/receive".equals(path)) {
                answer = receive(JSON.parseObject(text));
            } else if ("/uaf-proxy/auth/send".equals(path)) {
                answer = send(JSON.parseObject(text));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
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

    private JSONObject receive(JSONObject request) {
        JSONObject context = request == null ? null : request.getJSONObject("context");
        String userName = context == null ? null : context.getString("userName");
        if (userName == null || userName.isEmpty()) {
            return status(1400, "no userName");
        }
        started.add(userName);
        if (!faces.containsKey(userName)) {
            return status(1404, "no face enrolled for " + userName);
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        challenges.put(userName, challenge);

        JSONObject upv = new JSONObject(new LinkedHashMap<>());
        upv.put("major", 1);
        upv.put("minor", 0);
        JSONObject header = new JSONObject(new LinkedHashMap<>());
        header.put("upv", upv);
        header.put("op", "Auth");
        header.put("appID", context.getString("appID"));
        header.put("serverData", context.getString("transNo"));
        JSONObject aaid = new JSONObject();
        aaid.put("aaid", new JSONArray(Arrays.asList((Object) FACE_AAID)));
        JSONArray accepted = new JSONArray();
        accepted.add(new JSONArray(Arrays.asList((Object) aaid)));
        JSONObject policy = new JSONObject();
        policy.put("accepted", accepted);
        JSONObject message = new JSONObject(new LinkedHashMap<>());
        message.put("header", header);
        message.put("challenge", challenge);
        message.put("policy", policy);

        JSONObject answer = status(1200, "ok");
        answer.put("uafRequest", new JSONArray(Arrays.asList((Object) message)).toJSONString());
        return answer;
    }

    private JSONObject send(JSONObject request) {
        JSONObject context = request == null ? null : request.getJSONObject("context");
        String userName = context == null ? null : context.getString("userName");
        String challenge = userName == null ? null : challenges.remove(userName);
        JSONArray responses = request == null ? null : JSON.parseArray(request.getString("uafResponse"));
        if (challenge == null || responses == null || responses.isEmpty()) {
            return status(1498, "no open authentication for this response");
        }
        JSONObject response = responses.getJSONObject(0);
        Base64.Decoder decoder = Base64.getUrlDecoder();
        JSONObject finalChallenge = JSON.parseObject(new String(decoder.decode(response.getString("fcParams")), StandardCharsets.UTF_8));
        if (!challenge.equals(finalChallenge.getString("challenge"))) {
            return status(1498, "the response answers another challenge");
        }
        JSONObject assertion = response.getJSONArray("assertions").getJSONObject(0);
        byte[] image = decoder.decode(assertion.getString("assertion"));
        if (!FACE_AAID.equals(assertion.getString("aaid")) || !Arrays.equals(faces.get(userName), image)) {
            return status(3028, "the face does not match the account");
        }
        return status(1200, "ok");
    }

    private static JSONObject status(int code, String description) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("statusCode", code);
        answer.put("description", description);
        return answer;
    }
}
