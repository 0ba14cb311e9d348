// Stand-in for the unified sign-in (IAM) service that LoginTask calls through com.daltalix.sdk.rest.RestClient at
// AuthConfig.getTokenUrl() (a test points it here with AuthInitializer.initAuthWithConfig and an AuthConfig whose
// getTokenUrl() returns tokenUrl()). It accepts the accounts of the stand-in backend and issues access tokens:
//   POST, JSON body {"username": U, "pwd": P, "secret": S, "appCode": C}   (RestClient's plain request path)
//   -> {"code":"SUCCESS","data":{"accessToken":T}}                        right account and password
//   -> {"code":"FAIL","data":{"errorMsg":X}}                               unknown account or wrong password
// RestClient's default (encrypted) path sends {"FIDOAssertion": ...}: the body is AES-encrypted under a key that travels
// encrypted to a public key embedded in the app, so it cannot be read here; such a request is refused with
// {"code":"FAIL","data":{"errorMsg":...}} and no token.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SignInServer {

    /** The path the token URL names. */
    public static final String TOKEN_PATH = "/ngiam-rst/v1/sdk/client/oauth2/getToken";

    private final BackendStore store;
    /** Access token -> login id. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public SignInServer(BackendStore store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext(TOKEN_PATH, this::handle);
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

    /** The URL AuthConfig.getTokenUrl() returns to use this server. */
    public synchronized String tokenUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + TOKEN_PATH;
    }

    /** The login id an access token was issued to, else null. */
    public String accessTokenUser(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject answer;
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer = refuse("only POST is served");
            } else {
                answer = signIn(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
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

    private JSONObject signIn(String text) {
        JSONObject request;
        try {
            request = JSON.parseObject(text);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            return refuse("the request body is not JSON");
        }
        if (request.containsKey("FIDOAssertion") || !request.containsKey("username")) {
            return refuse("the stand-in sign-in cannot read an encrypted request; send the plain JSON {username, pwd}");
        }
        JSONObject user = store.findUser(request.getString("username"));
        if (user == null || !store.checkPassword(user.getString("login_id"), request.getString("pwd"))) {
            return refuse("wrong account or password");
        }
        String accessToken = "iam-" + UUID.randomUUID();
        accessTokens.put(accessToken, user.getString("login_id"));
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("accessToken", accessToken);
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("code", "SUCCESS");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject refuse(String message) {
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("errorMsg", message);
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("code", "FAIL");
        answer.put("data", data);
        return answer;
    }
}
