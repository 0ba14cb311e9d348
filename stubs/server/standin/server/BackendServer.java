// Stand-in for the app's HTTP backend: a small working replacement that answers the requests the app sends, from the
// in-memory BackendStore. It serves, on one loopback port (the app's GlobalConfig.baseUrl points at "http://127.0.0.1:PORT/"):
//  - the signed API requests of ApiRequest (form fields app_key, method, rx_token, sign_method, sign, timestamp,
//    request_data [JSON], update_data), answered as {success, err_code, err_msg, result_data} for RuixinResponse. They are
//    dispatched on the "method" field, so they are served whatever path the method URL map (RuixinApi.URL_BY_METHOD,
//    res/raw/http_url) gives them; the caller is the user of the session token rx_token;
//  - the towork service (biz/towork/, request_data JSON with "service" App.Schedule_v2_CURD.*), same envelope;
//  - the file service core/rxfilex/upload (multipart: file part plus sender/receiver/sessionid fields or a request_data
//    JSON) answering {result, fileid, ...} and core/rxfilex/download (form field fileid) answering the file's bytes;
//  - the schedule service (cnpcoa-schedule-service/ruixin/portal/v1/..., JSON body, header "token"), answered as
//    {code, message, data} for HttpRequest/ApiResult;
//  - the approvals gateway biz/zebra/client/clientServiceV1 ({header:{type, token}, body} -> {header:{status, desc}, body});
//  - biz/wps/upload (a document edited in the office app), the outside sub-apps' packages (apps/NAME.apk) and the FAQ
//    page (help/faq.html); a seed address "{backend}/..." is answered as an address on this backend;
//  - through UserServices (beside this file): the calls before sign-in (verification codes, register, reset), feedback,
//    usage events, MDM device state, company settings, and the conference rooms (biz/videoconference/...);
//  - through NotifySettings (beside this file): the notification settings (notify.get/set, notify.global.get/set).
//  - through SubAppsBackend, the sub-apps' services (forum, boards, questionnaires, approval detail pages and packages).
// The same is served over HTTPS on a second loopback port (certificate: StandInTls), where the app fetches resource
// packages.
// The group calls (ruixin.group.*) also reach the group's members through the IM server (ImServer.deliver), as the app's
// server sends them: a notice of a member change, rename or quit, and the events the app keeps its groups by (a group
// created, its members changed, renamed, dismissed, its managers changed; see event(...)).
// Sign-in: the login request carries the password only inside request_data.credential, the JSON {user_name, password,
// ...}: as is when the request header auth_mechanism says "plain", else encoded as DesCipherUtils encodes it.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's HTTP and HTTPS requests out of the shared BackendStore. start binds both
 * loopback servers to one handler, handle parses each exchange into a Call, and route picks a
 * service by path or, for most requests with a method field, by that method's name. Handlers find
 * the caller by passing a session token (rx_token, sessionid, a token header or the gateway
 * header's token) to store.sessionUser. They answer in their client's envelope, built by ok/fail,
 * result or gateway. One cached thread pool can run many handlers against the store at once, and
 * group changes are also pushed to members through the ImServer.
 */
public class BackendServer {

    /**
     * Used wherever a token names no session, in the fail, result and gateway envelopes alike.
     */
    private static final String NOT_SIGNED_IN = "not signed in (rx_token is not a valid session)";

    private final BackendStore store;
    private final UserServices userServices;
    private final SubAppsBackend subApps;
    private final NotifySettings notifySettings;
    private final ImServer im;
    /**
     * Set by start, and tls also backs trustStore. stop resets only server, so afterwards
     * trustStore still answers while baseUrl fails.
     */
    private HttpServer server;
    private HttpsServer httpsServer;
    private StandInTls tls;
    private ExecutorService executor;

    /**
     * The three helpers get this same store, so what one of them writes is what the others and
     * this class read; im is used only for the group events.
     */
    public BackendServer(BackendStore store, ImServer im) {
        this.store = store;
        this.im = im;
        this.userServices = new UserServices(store);
        this.subApps = new SubAppsBackend(store);
        this.notifySettings = new NotifySettings(store);
    }

    /** Starts on 127.0.0.1:port (0 = any free port), HTTPS on a free port beside it, and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        // Built before either server because the HttpsConfigurator below needs its SSLContext;
        // trustStore later names its trust store file.
        tls = new StandInTls();
        // Binds to the loopback address only, so other machines can't connect. Port 0 lets the
        // system choose, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One cached pool serves both ports, creating threads as exchanges arrive, so handlers and
        // the store calls they make can run at the same time.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        // A single root context receives every path. route does all the dispatching, so a new
        // service is a new branch there, not a new context.
        server.createContext("/", this::handle);
        server.start();
        // The same services over HTTPS, on a free port (resource packages are fetched only over https).
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls.context));
        httpsServer.setExecutor(executor);
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        subApps.httpsBaseUrl = "https://127.0.0.1:" + httpsServer.getAddress().getPort() + "/";
        // The HTTP port actually bound, which differs from the argument when 0 was passed.
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        // A stop before start, or a second stop, does nothing. stop(0) closes both servers without
        // waiting for running exchanges, and shutdownNow interrupts the handler threads still
        // running.
        if (server != null) {
            httpsServer.stop(0);
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The sub-apps' services served beside the backend. */
    public SubAppsBackend subApps() {
        return subApps;
    }

    /** The trust store file holding the certificate the HTTPS port serves. */
    public synchronized String trustStore() {
        return tls.trustStore.toString();
    }

    /** The base URL the app's GlobalConfig.baseUrl takes, ending in "/". */
    public synchronized String baseUrl() {
        // Reads the bound port at each call. With server null, before start or after stop, this
        // throws NullPointerException.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- request parsing

    /** One parsed request. */
    static final class Call {
        /**
         * The already percent-decoded path of the URI, without the query; route matches on
         * substrings of it.
         */
        String path;
        Headers headers;
        /**
         * Query fields go in first, then body fields (form fields or multipart text parts). A body
         * field with the same name replaces the query's value, and a repeated name keeps its last
         * value.
         */
        final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Keyed by the part's form name, like fileNames. A second file part with the same name
         * replaces the first in both maps.
         */
        final Map<String, byte[]> fileParts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        /**
         * A JSON object body as parse read it; otherwise data() fills it lazily from request_data.
         */
        JSONObject json;

        String param(String name) {
            // Null when the field was never sent; a field sent without "=" (as in ?flag) gives an
            // empty string.
            return params.get(name);
        }

        /** request_data of a form request, else the JSON body; never null. */
        JSONObject data() {
            // The first call decides and caches the object, so every later call, and every handler
            // that changes it, sees the same instance. A JSON body set by parse wins over any
            // request_data field.
            if (json == null) {
                String requestData = params.get("request_data");
                json = null;
                if (requestData != null) {
                    try {
                        // A parse error is caught. It, a missing field and a null result all end
                        // in the empty object below, so callers never check for null.
                        json = JSON.parseObject(requestData);
                    } catch (RuntimeException e) {
                        json = null;
                    }
                }
                if (json == null) {
                    json = new JSONObject();
                }
            }
            return json;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Any RuntimeException from parsing or a handler becomes a 500 carrying the exception's
        // text; an IOException is left to the HTTP server.
        try {
            Call call = parse(exchange);
            route(exchange, call);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", ("stand-in backend error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Ends the exchange whichever way the request went, including after send has already
            // closed the body stream.
            exchange.close();
        }
    }

    private Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        // getPath gives the path already percent-decoded, so route compares plain text.
        call.path = exchange.getRequestURI().getPath();
        call.headers = exchange.getRequestHeaders();
        // The query is read before the body so that body fields override query fields of the same
        // name.
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), call.params);
        // The whole body is read into memory, whatever its size.
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = call.headers.getFirst("Content-Type");
        // A missing header counts as empty, and lowercasing makes the prefix tests below ignore
        // case.
        contentType = contentType == null ? "" : contentType.toLowerCase();
        // A multipart body gives text fields and file parts, and an urlencoded body gives fields.
        // Any other non-empty body is read as a JSON object when it starts with "{", else as form
        // text. An empty body adds nothing.
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, call);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    call.json = JSON.parseObject(text);
                } catch (RuntimeException e) {
                    // An unreadable JSON body leaves json null, so data() then looks for
                    // request_data among the query fields.
                    call.json = null;
                }
            } else {
                // Lets a body sent with another content type, or none, still be read as a=1&b=2
                // fields.
                parseUrlEncoded(text, call.params);
            }
        }
        return call;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        // Null or empty text adds nothing; this serves both the raw query and form bodies.
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first "=" separates, so "k=a=b" gives key k and value "a=b". A pair without
            // "=" gets an empty value, and the empty pairs left by "&&" were skipped above.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters, so
            // "q=a%2Bb+c" stores q as "a+b c". A malformed % sequence throws
            // IllegalArgumentException, which handle turns into a 500.
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Call call) {
        int at = contentType.indexOf("boundary=");
        // Without a boundary parameter no part can be found, so the body is ignored and only query
        // fields remain.
        if (at < 0) {
            return;
        }
        // Takes the text after "boundary=" up to the next ";". For multipart/form-data;
        // boundary="xyz"; charset=utf-8 this is "xyz" with its quotes, which the next step strips.
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 maps each boundary character to exactly one byte, so the delimiter can be
        // matched against the raw body bytes.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        // Each pass starts at a delimiter already found and reads one part, up to the following
        // delimiter. The loop ends at the closing delimiter or where the body runs out.
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" right after a delimiter marks the closing delimiter, after which nothing is
            // read.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            // A part with no delimiter after it is dropped, as happens at the end of a cut-off
            // body.
            if (next < 0) {
                break;
            }
            // The part's headers end at the first blank line. When that lies beyond the next
            // delimiter, the part has no header block and reading stops, dropping it and all later
            // parts.
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            // Content runs from just after the blank line to two bytes before the next delimiter.
            // Math.max keeps copyOfRange from failing when those bounds cross and gives an empty
            // part instead: headerEnd 96 and next 101 give 100..99, read as 100..100.
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = headerValue(partHeaders, "name");
            String fileName = headerValue(partHeaders, "filename");
            // Both names come from the part's Content-Disposition. A part with a filename is kept
            // as raw bytes in fileParts, and a part without one as UTF-8 text in params, replacing
            // any earlier value; a part with no name is skipped. For form-data; name="file";
            // filename="a.txt" the bytes go under "file" with the name a.txt.
            if (name != null) {
                if (fileName != null) {
                    call.fileParts.put(name, content);
                    call.fileNames.put(name, fileName);
                } else {
                    call.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            // The next pass starts at the delimiter that ended this part.
            start = next;
        }
    }

    private static String headerValue(String headers, String attribute) {
        // Looks for the attribute after a space first, then right after ";". This way "name" never
        // matches inside "filename", where the character before it is a letter.
        String marker = " " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + attribute + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        // Only quoted values are found, and the value ends at the next quote; an unquoted value or
        // an unclosed quote gives null.
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        // A plain scan for the first match at or after from, with a negative from counting as 0.
        // It returns -1 when there is no match, including when the pattern is longer than the rest
        // of the data.
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- responses

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // For HttpExchange a length of -1 means no body and 0 would mean chunked, so an empty body
        // is sent with -1 and the body stream is never opened.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            // Closing the stream completes the response.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        // Always status 200: success or failure is told by the envelope's own fields.
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
    }

    /** The RuixinResponse envelope of a success; result is a JSON object or array (sent as its text). */
    static JSONObject ok(Object result) {
        // A LinkedHashMap keeps the keys in the order written, and every value here is a string.
        JSONObject envelope = new JSONObject(new LinkedHashMap<>());
        envelope.put("success", "true");
        envelope.put("err_code", "0");
        envelope.put("err_msg", "");
        // result_data holds the result as JSON text inside the JSON, so clients parse twice. ok of
        // {"a":1} puts the text {"a":1} there, and a null result puts "{}".
        envelope.put("result_data", result == null ? "{}" : JSON.toJSONString(result));
        return envelope;
    }

    /** The RuixinResponse envelope of a failure. */
    static JSONObject fail(String code, String message) {
        JSONObject envelope = new JSONObject(new LinkedHashMap<>());
        envelope.put("success", "false");
        envelope.put("err_code", code);
        envelope.put("err_msg", message);
        // An empty object's text, so a client that parses result_data even on failure gets an
        // empty object.
        envelope.put("result_data", "{}");
        return envelope;
    }

    /** The {code, message, data} envelope of HttpRequest and FormRequest. */
    static JSONObject result(int code, String message, Object data) {
        JSONObject envelope = new JSONObject(new LinkedHashMap<>());
        // code is a number here, unlike the string codes of ok and fail.
        envelope.put("code", code);
        envelope.put("message", message);
        // data is sent as text too: null becomes "", a string is kept as is and anything else is
        // serialized. result(0, "", {schedule_id: 5}) therefore sends data as the text
        // {"schedule_id":5}.
        envelope.put("data", data == null ? "" : data instanceof String ? data : JSON.toJSONString(data));
        return envelope;
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange exchange, Call call) throws IOException {
        // The order of the tests matters, because matching is by substring. Any path holding
        // rxfilex/upload goes to the file service even with a method field, while a download path
        // with a method field goes to the signed-method dispatch.
        String path = call.path;
        if (path.contains("rxfilex/upload")) {
            sendJson(exchange, upload(call));
        } else if (path.contains("rxfilex/download") && call.param("method") == null) {
            download(exchange, call);
        } else if (call.param("method") != null) {
            sendJson(exchange, method(call.param("method"), call));
        } else if (path.contains("biz/towork")) {
            sendJson(exchange, towork(call));
        } else if (path.contains("cnpcoa-schedule-service/") && path.endsWith("/schedule/page")) {
            schedulePage(exchange, call);
        } else if (path.contains("cnpcoa-schedule-service/")) {
            // The operation is the path after "/v1/": .../ruixin/portal/v1/schedule/add gives
            // "schedule/add".
            sendJson(exchange, schedule(path.substring(path.indexOf("/v1/") + 4), call));
        } else if (path.contains("biz/videoconference/")) {
            sendJson(exchange, userServices.videoConference(path, call));
        } else if (path.contains("biz/zebra/client/clientServiceV1")) {
            sendJson(exchange, backlogGateway(call));
        } else if (path.contains("biz/wps/upload")) {
            sendJson(exchange, wpsUpload(call));
        } else if (path.startsWith("/apps/") && path.endsWith(".apk")) {
            // an outside sub-app's package, as the seed's subAppUrlAndroid names it
            send(exchange, 200, "application/vnd.android.package-archive",
                    ("stand-in package " + path.substring("/apps/".length())).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/help/faq.html")) {
            send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>Questions and answers</title></head><body><h3>Questions and answers</h3>"
                    + "<p>Ask the service desk about anything the app does not answer.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (subApps.serves(path)) {
            subApps.handle(exchange, call);
        } else {
            send(exchange, 404, "text/plain", ("stand-in backend: nothing is served at " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject method(String method, Call call) {
        // Read once here; data() caches it, so every handler below works on the same object.
        JSONObject data = call.data();
        switch (method) {
            // These four are answered before any session check.
            case "ruixin.authentication.user.login":
                return login(call);
            case "ruixin.authentication.user.global_setting":
                // The settings as stored, with their "{backend}/" addresses pointed at the host
                // the request named.
                return ok(onThisBackend(store.settings(), call));
            case "ruixin.authentication.user.company_image":
                return ok(new JSONObject());
            case "ruixin.authentication.user.version":
                return ok(version());
            default:
                break;
        }
        // beforeSignIn gets the session user, or null when rx_token names none. It returns null
        // for a method it doesn't serve, which lets the dispatch go on.
        JSONObject beforeSignIn = userServices.beforeSignIn(method, data, store.sessionUser(call.param("rx_token")));
        if (beforeSignIn != null) {
            return beforeSignIn;
        }
        String me = store.sessionUser(call.param("rx_token"));
        // Only renew may name its user through ext_token in request_data when rx_token is not a
        // session.
        if (me == null && "ruixin.authentication.user.renew".equals(method)) {
            me = store.extendTokenUser(data.getString("ext_token"));
        }
        // Everything below needs a signed-in caller; me is that caller's login id.
        if (me == null) {
            return fail("-1", NOT_SIGNED_IN);
        }
        switch (method) {
            case "ruixin.authentication.user.renew":
                return ok(store.openSession(me));
            case "ruixin.authentication.user.logout":
                // Closes the session of the rx_token sent, the one that named the caller here.
                store.closeSession(call.param("rx_token"));
                return ok(new JSONObject());
            case "ruixin.im.user.get.token": {
                JSONObject result = new JSONObject();
                // The IM server's token for this user, answered together with userId, the caller's
                // login id.
                result.put("token", store.issueImToken(me));
                result.put("userId", me);
                return ok(result);
            }
            case "ruixin.im.user.update.password":
                return updatePassword(me, data);
            default:
                break;
        }
        // UserServices and then NotifySettings get the method next; each returns null for a method
        // it doesn't serve.
        JSONObject served = userServices.signedIn(method, me, call);
        if (served != null) {
            return served;
        }
        served = notifySettings.serve(method, me, data);
        if (served != null) {
            return served;
        }
        if (method.startsWith("ruixin.contacts.")) {
            return contacts(method, me, data);
        }
        if (method.startsWith("ruixin.group.")) {
            return groups(method, me, data);
        }
        if (method.startsWith("ruixin.pubsub.")) {
            // Only the special member of request_data reaches pubsub. Without one, pubsub reads an
            // empty object, so its fields come out null or 0 rather than failing here.
            return pubsub(method, me, data.getJSONObject("special") == null ? new JSONObject() : data.getJSONObject("special"));
        }
        if (method.startsWith("ruixin.file.")) {
            return files(method, data);
        }
        if (method.startsWith("ruixin.task.")) {
            return tasks(method, data);
        }
        switch (method) {
            case "ruixin.ruixintelephone.auth.get": {
                // login_id is resolved through findUser first, and an unknown user passes null to
                // callAuthRows.
                JSONObject user = store.findUser(data.getString("login_id"));
                return ok(store.callAuthRows(user == null ? null : user.getString("login_id")));
            }
            case "ruixin.subapps.user.getlist":
                // A copy of the sub-apps as an array, with their addresses rewritten like the
                // settings'.
                return ok(onThisBackend(new JSONArray(new ArrayList<>(store.subApps())), call));
            case "ruixin.subapps.user.getlog":
            case "ruixin.subapps.top":
                return ok(new JSONObject());
            default:
                break;
        }
        // Every method under this prefix gets the same answer: the company's id and alias, with
        // empty icons and no pages.
        if (method.startsWith("ruixin.companyid.config.")) {
            JSONObject result = new JSONObject(new LinkedHashMap<>());
            result.put("org_id", store.company().getString("org_id"));
            result.put("org_alias", store.company().getString("org_alias"));
            result.put("frm_type", "");
            result.put("icon_url", "");
            result.put("selected_icon_url", "");
            result.put("page_array", new JSONArray());
            return ok(result);
        }
        // An unknown method still gets status 200 and fails only in the envelope, with code -1.
        return fail("-1", "stand-in backend does not serve method " + method);
    }

    // ---------------------------------------------------------------- sign-in

    private JSONObject login(Call call) {
        // Headers looks names up ignoring case, so any spelling of auth_mechanism is found.
        String mechanism = call.headers.getFirst("auth_mechanism");
        String credential = call.data().getString("credential");
        if (mechanism == null || credential == null) {
            return fail("103001", "the login request has no auth_mechanism header or no credential");
        }
        JSONObject plain;
        try {
            // "plain" is compared ignoring case and surrounding spaces; any other mechanism is
            // decoded first. Bad Base64 or JSON (a RuntimeException) and a failed decryption (a
            // GeneralSecurityException) all leave plain null, as does JSON text that parses to
            // null.
            plain = JSON.parseObject("plain".equalsIgnoreCase(mechanism.trim()) ? credential : decodeCredential(credential));
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            plain = null;
        }
        if (plain == null) {
            return fail("103001", "the credential is not the JSON {user_name, password, ...}, plain or 3DES-encoded");
        }
        // The login name is turned back into the account as typed before the lookup, so a
        // user_name of x____y looks up x@y.
        JSONObject user = store.findUser(accountOf(plain.getString("user_name")));
        if (user == null) {
            return fail("103017", "no such account");
        }
        // The password is checked as sent in the credential against the account's login_id.
        if (!store.checkPassword(user.getString("login_id"), plain.getString("password"))) {
            return fail("103002", "wrong password");
        }
        // Success answers with whatever openSession builds for the login_id.
        return ok(store.openSession(user.getString("login_id")));
    }

    /** The app's credential seed (DesCipherUtils.DES_KEY_SEED); the setting standin.credential.seed overrides it. */
    private static final String CREDENTIAL_SEED = System.getProperty("standin.credential.seed", "YOUR_DES_KEY_SEED");

    /** Reverses the app's credential encoding: Base64, then 3DES (ECB, PKCS5) under the hex of the seed's SHA-256. */
    static String decodeCredential(String credential) throws java.security.GeneralSecurityException {
        // CREDENTIAL_SEED is read from the system property once, when the class loads, so setting
        // it later has no effect. getBytes() uses the platform's default charset, which matters
        // only for a seed with non-ASCII characters.
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(CREDENTIAL_SEED.getBytes());
        // Each digest byte becomes two lowercase hex characters, high nibble first; & 0xF drops
        // the sign extension, so byte 0xA7 gives 'a' and '7'. The 32-byte digest yields 64 key
        // bytes, of which DESedeKeySpec uses the first 24: the hex of the first 12 digest bytes.
        byte[] key = new byte[digest.length * 2];
        String hex = "0123456789abcdef";
        for (int i = 0; i < digest.length; i++) {
            key[2 * i] = (byte) hex.charAt((digest[i] >>> 4) & 0xF);
            key[2 * i + 1] = (byte) hex.charAt(digest[i] & 0xF);
        }
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
                .generateSecret(new javax.crypto.spec.DESedeKeySpec(key)));
        // Base64 decoding throws IllegalArgumentException on bad input, and doFinal throws a
        // GeneralSecurityException when the padding doesn't check out; login turns both into
        // 103001.
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(credential)), StandardCharsets.UTF_8);
    }

    /** The account as typed, from the login name the app sends (AccountUtils.toLoginAccount: "@" as "____", type suffixes). */
    private static String accountOf(String userName) {
        // Null stays null, and findUser is then given null.
        if (userName == null) {
            return null;
        }
        // The first suffix found is cut and nothing else changes, so x____y____tlm becomes x____y.
        // A name with neither suffix has its first "____" turned into "@", so x____y becomes x@y;
        // a name without "____" is returned unchanged.
        for (String suffix : new String[] {"____mobile", "____tlm"}) {
            if (userName.endsWith(suffix)) {
                return userName.substring(0, userName.length() - suffix.length());
            }
        }
        return userName.replaceFirst("____", "@");
    }

    /** The app's seed of the password-change key (DesUtils.secretKeySeed); the setting standin.password.seed overrides it. */
    private static final String PASSWORD_SEED = System.getProperty("standin.password.seed", "<SECRET_KEY_SEED>");

    /**
     * ModifyPasswordActivity's change: request_data {token, data}, data the Base64 of 3DES (ECB, PKCS5) under the first
     * 24 characters of the MD5 hex of seed + token, over {login_id, old_pwd, new_pwd, timestamp} with the passwords as
     * MD5 hex. The app counts err_msg "success" as done.
     */
    private JSONObject updatePassword(String me, JSONObject data) {
        JSONObject change;
        try {
            // The key is the first 24 ASCII characters of the 32-character MD5 hex of
            // PASSWORD_SEED (read once at class load) plus the request's token. A missing token is
            // appended as the text "null".
            byte[] key = Arrays.copyOf(BackendStore.md5(PASSWORD_SEED + data.getString("token")).getBytes(StandardCharsets.US_ASCII), 24);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DESede"));
            // data is the Base64 of the ciphertext, and the decrypted text must be a JSON object.
            change = JSON.parseObject(new String(cipher.doFinal(java.util.Base64.getDecoder().decode(data.getString("data"))), StandardCharsets.UTF_8));
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            // Bad Base64, bad padding and JSON that doesn't parse all end as a null change.
            change = null;
        }
        if (change == null) {
            return fail("103001", "the change is not {login_id, old_pwd, new_pwd, timestamp} encoded under the session token");
        }
        JSONObject user = store.findUser(accountOf(change.getString("login_id")));
        // All three checks must hold: the change's login_id names a user, that user is the caller,
        // and the token inside request_data is also a session of the caller. A change sealed under
        // another user's token is therefore refused.
        if (user == null || !me.equals(user.getString("login_id")) || !me.equals(store.sessionUser(data.getString("token")))) {
            return fail("103017", "the change is not for the signed-in account");
        }
        // old_pwd is compared as a hash. A missing new_pwd is refused too and reported as a wrong
        // password.
        if (!store.checkPasswordHash(me, change.getString("old_pwd")) || change.getString("new_pwd") == null) {
            return fail("103002", "wrong password");
        }
        // The new hash is stored as sent, neither checked nor recomputed.
        store.setPasswordHash(me, change.getString("new_pwd"));
        JSONObject answer = ok(new JSONObject());
        answer.put("err_msg", "success");
        return answer;
    }

    /**
     * The newest release in the store, as VersionBean reads it: current_version and supported_version as version
     * codes (the app compares them with its own as numbers), public_version the name shown.
     */
    private JSONObject version() {
        // Without any release every field is an empty string and size is "0".
        JSONObject release = store.latestRelease();
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        // getString gives stored numbers as their text, so the codes always leave as strings.
        result.put("current_version", release == null ? "" : release.getString("version_code"));
        result.put("public_version", release == null ? "" : release.getString("version_name"));
        result.put("supported_version", release == null ? "" : release.getString("supported_code"));
        result.put("size", release == null ? "0" : release.getString("size"));
        result.put("md5", release == null ? "" : release.getString("md5"));
        result.put("download_url", release == null ? "" : release.getString("download_url"));
        result.put("update_desc", release == null ? "" : release.getString("update_desc"));
        return result;
    }

    // ---------------------------------------------------------------- contacts

    private JSONObject vcard(JSONObject user) {
        // A user whose org_id names no org gets an empty org_name and ju_name rather than a
        // failure.
        JSONObject org = store.org(user.getString("org_id"));
        // A copy of the user's fields, so the keys added below never reach the stored user.
        JSONObject vcard = new JSONObject(new LinkedHashMap<>(user));
        vcard.put("org_name", org == null ? "" : org.getString("org_name"));
        vcard.put("ju_name", org == null ? "" : org.getString("ju_name"));
        // ju_code is the company's org_id, the same for every user.
        vcard.put("ju_code", store.company().getString("org_id"));
        vcard.put("is_active", "1");
        vcard.put("is_modified", "0");
        vcard.put("MD5", "");
        // The stored photo, Base64 as updatevcard keeps it, or an empty string.
        vcard.put("binval", user.containsKey("photo") ? user.getString("photo") : "");
        return vcard;
    }

    private JSONObject contact(JSONObject user, String me) {
        // A null org gives empty names here, as in vcard.
        JSONObject org = store.org(user.getString("org_id"));
        JSONObject contact = new JSONObject(new LinkedHashMap<>());
        // ContactOrganizationTreeActivity tells rows apart by "user" / "org" as written.
        contact.put("type", "user");
        contact.put("user_id", user.getString("user_id"));
        contact.put("user_name", user.getString("user_name"));
        contact.put("login_id", user.getString("login_id"));
        contact.put("org_name", org == null ? "" : org.getString("org_name"));
        contact.put("company", store.company().getString("org_name"));
        contact.put("email", user.getString("email"));
        contact.put("office_phone", user.getString("office_phone"));
        contact.put("mobile_phone", user.getString("mobile_phone"));
        contact.put("is_super", "0");
        // Worked out against the caller's friends for each contact, so the same user can show 1 to
        // one caller and 0 to another.
        contact.put("is_friend", store.friends(me).contains(user.getString("login_id")) ? "1" : "0");
        contact.put("ju_name", org == null ? "" : org.getString("ju_name"));
        contact.put("is_active", "1");
        return contact;
    }

    private JSONObject orgEntry(JSONObject org, boolean isDefault) {
        // The id/name pair and the org_id/org_name pair carry the same values; only is_default
        // depends on the caller.
        JSONObject entry = new JSONObject(new LinkedHashMap<>());
        entry.put("type", "org");
        entry.put("id", org.getString("org_id"));
        entry.put("name", org.getString("org_name"));
        entry.put("org_id", org.getString("org_id"));
        entry.put("org_name", org.getString("org_name"));
        entry.put("ju_name", org.getString("ju_name"));
        entry.put("is_default", isDefault ? "1" : "0");
        entry.put("show_type", "0");
        return entry;
    }

    private static JSONObject list(List<?> items) {
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        // count is the size as a string, and the list is a copy, so later changes to items don't
        // show in it.
        result.put("count", String.valueOf(items.size()));
        result.put("list", new JSONArray(new ArrayList<>(items)));
        return result;
    }

    private static List<String> strings(Object value) {
        // Accepts every shape the app uses for a list of ids: a JSON array or other collection,
        // JSON array text, or comma-separated text. In a collection an object gives its "id" and
        // one without an id is skipped. Anything else, and null or empty text, gives an empty
        // list: "a, b,,c" gives [a, b, c] and [{"id":7},"x"] gives ["7", "x"].
        List<String> list = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (item instanceof Map) {
                    Object id = ((Map<?, ?>) item).get("id");
                    if (id != null) {
                        list.add(String.valueOf(id));
                    }
                } else if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        } else if (value instanceof String && !((String) value).isEmpty()) {
            String text = ((String) value).trim();
            // Array text is parsed and handed back to the collection case.
            if (text.startsWith("[")) {
                return strings(JSON.parseArray(text));
            }
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /**
     * getCollectOrgs with interface getOrgsByLoginId (ContactHttpApi.fetchDefaultDepartments): root_list holds the
     * user's company, its org_list the company itself (the default) and the departments the user collected in it.
     */
    private JSONObject defaultOrgs(String me) {
        // Builds one root per company of the user from the company's org entry, with the company
        // record laid over it, so the record's values win for keys both have.
        JSONArray roots = new JSONArray();
        for (Object value : store.companiesOf(me)) {
            JSONObject company = (JSONObject) value;
            JSONObject root = orgEntry(store.org(company.getString("company_id")), true);
            root.putAll(company);
            root.put("show_type", "1");
            JSONArray orgList = new JSONArray();
            JSONObject rootOrg = orgEntry(store.org(company.getString("company_id")), true);
            rootOrg.put("order_num", 0);
            orgList.add(rootOrg);
            // A collected org joins a root only when its root org is this company, and the company
            // itself, already first at order 0, is skipped. Collected c1, d1 under c1 and d2 under
            // another company give org_list c1 (0), d1 (1).
            for (String orgId : store.collectedOrgs(me)) {
                JSONObject org = store.org(orgId);
                if (org != null && company.getString("company_id").equals(store.rootOrg(orgId).getString("org_id"))
                        && !orgId.equals(company.getString("company_id"))) {
                    JSONObject entry = orgEntry(org, false);
                    entry.put("order_num", orgList.size());
                    orgList.add(entry);
                }
            }
            root.put("org_list", orgList);
            roots.add(root);
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("root_list", roots);
        return result;
    }

    /**
     * The user's new-friends list as NewFriendsListAdapter reads it: "wait" for a request to the user, "agree1" for one
     * the user accepted, "agree" / "refuse" for one of the user's own that the other accepted / refused. The user's
     * own requests still waiting are the other side's to answer and are not listed.
     */
    private List<JSONObject> friendEntries(String me) {
        List<JSONObject> found = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        // Own waiting requests and refused requests made to the user are skipped. An accepted
        // request to the user shows as agree1; every other request shows its status as stored.
        for (JSONObject request : store.friendRequestsOf(me)) {
            boolean mine = me.equals(request.getString("from"));
            String status = request.getString("status");
            if ((mine && "wait".equals(status)) || (!mine && "refuse".equals(status))) {
                continue;
            }
            String other = mine ? request.getString("to") : request.getString("from");
            JSONObject friend = friendEntry(other, me);
            friend.put("reason", request.getString("reason"));
            friend.put("status", mine || !"agree".equals(status) ? status : "agree1");
            found.add(friend);
            // Remembers who already has a row, so the friends loop below doesn't add them again;
            // two requests with the same user still give two rows.
            listed.add(other);
        }
        // Friends without a listed request get a row as agree1. Requests A→me waiting, me→B
        // agreed, me→C waiting and D→me refused, with friends B and E, give A wait, B agree and E
        // agree1.
        for (String other : store.friends(me)) {
            if (!listed.contains(other)) {
                JSONObject friend = friendEntry(other, me);
                friend.put("status", "agree1");
                found.add(friend);
            }
        }
        return found;
    }

    private JSONObject friendEntry(String loginId, String me) {
        JSONObject friend = contact(store.findUser(loginId), me);
        // FriendBean (the friend lists) reads the id and name under these keys.
        friend.put("id", friend.getString("user_id"));
        friend.put("name", friend.getString("user_name"));
        return friend;
    }

    private JSONObject contacts(String method, String me, JSONObject data) {
        switch (method) {
            case "ruixin.contacts.user.getvcard": {
                // Looked up by target_login_id; an unknown user fails with -1.
                JSONObject user = store.findUser(data.getString("target_login_id"));
                return user == null ? fail("-1", "no such user") : ok(vcard(user));
            }
            case "ruixin.contacts.user.getusersByid": {
                JSONObject user = store.findUser(data.getString("login_id1"));
                return user == null ? fail("-1", "no such user") : ok(contact(user, me));
            }
            case "ruixin.contacts.user.getusersByName": {
                List<JSONObject> found = new ArrayList<>();
                // Each match is given in the contact shape and wrapped as {count, list}.
                for (JSONObject user : store.searchUsers(data.getString("name"))) {
                    found.add(contact(user, me));
                }
                return ok(list(found));
            }
            case "ruixin.contacts.user.getusersByOrgid": {
                // Child orgs come first, then the org's own users, in one list the app tells apart
                // by type.
                List<JSONObject> entries = new ArrayList<>();
                for (JSONObject org : store.childOrgs(data.getString("org_id"))) {
                    entries.add(orgEntry(org, false));
                }
                for (JSONObject user : store.usersInOrg(data.getString("org_id"))) {
                    entries.add(contact(user, me));
                }
                return ok(list(entries));
            }
            case "ruixin.contacts.user.getorgsByOrgid": {
                List<JSONObject> entries = new ArrayList<>();
                for (JSONObject org : store.childOrgs(data.getString("org_id"))) {
                    entries.add(orgEntry(org, false));
                }
                return ok(list(entries));
            }
            case "ruixin.contacts.user.getcombyorgid":
                return ok(store.company());
            // The company root, marked default, then the caller's own org when it is a different
            // one.
            case "ruixin.contacts.user.getdefaultorgsByUserid": {
                JSONObject user = store.findUser(me);
                List<JSONObject> entries = new ArrayList<>();
                JSONObject root = store.org(store.company().getString("org_id"));
                if (root != null) {
                    entries.add(orgEntry(root, true));
                }
                JSONObject own = store.org(user.getString("org_id"));
                if (own != null && own != root) {
                    entries.add(orgEntry(own, false));
                }
                return ok(list(entries));
            }
            case "ruixin.contacts.user.getCollectOrgs": {
                // interface_name getOrgsByLoginId asks for the company tree; any other value gets
                // the flat list of collected orgs.
                if ("getOrgsByLoginId".equals(data.getString("interface_name"))) {
                    return ok(defaultOrgs(me));
                }
                List<JSONObject> entries = new ArrayList<>();
                for (String orgId : store.collectedOrgs(me)) {
                    entries.add(orgEntry(store.org(orgId), false));
                }
                return ok(list(entries));
            }
            case "ruixin.contacts.user.addCollectOrg":
            case "ruixin.contacts.user.delCollectOrg":
                // One store call serves both: the flag is true for addCollectOrg and false for
                // delCollectOrg.
                store.collectOrg(me, data.getString("org_id"), method.endsWith("addCollectOrg"));
                return ok(new JSONObject());
            case "ruixin.contacts.user.getuserinfoByEmails": {
                List<JSONObject> found = new ArrayList<>();
                // emails arrive as text (an array as its JSON text), which strings splits.
                // Addresses without a user are skipped, so count can be lower than the number
                // asked for.
                for (String email : strings(data.getString("emails"))) {
                    JSONObject user = store.findUser(email);
                    if (user != null) {
                        // The keys RMGroupActivity reads.
                        JSONObject entry = new JSONObject(new LinkedHashMap<>());
                        entry.put("userId", user.getString("user_id"));
                        entry.put("login_id", user.getString("login_id"));
                        entry.put("userName", user.getString("user_name"));
                        entry.put("email", user.getString("email"));
                        entry.put("mobile", user.getString("mobile_phone"));
                        // ju_name is taken from a whole vcard, which gives an empty string when
                        // the user's org is unknown.
                        entry.put("juName", vcard(user).getString("ju_name"));
                        found.add(entry);
                    }
                }
                return ok(list(found));
            }
            case "ruixin.contacts.user.updatevcard": {
                // content: [{field_name, field_value}]; "photo" is the avatar in Base64, which the vcard carries as binval.
                JSONObject user = store.findUser(me);
                JSONArray content = data.getJSONArray("content");
                // Fields are applied in array order, so a later field with the same name wins; a
                // missing content changes nothing.
                for (int i = 0; content != null && i < content.size(); i++) {
                    JSONObject field = content.getJSONObject(i);
                    if ("photo".equals(field.getString("field_name"))) {
                        // The photo is written into the stored user directly, under the store's
                        // lock because other handler threads may read it at the same time; every
                        // other field goes through modifyUser.
                        synchronized (store) {
                            user.put("photo", field.getString("field_value"));
                        }
                    } else {
                        JSONObject change = new JSONObject();
                        change.put(field.getString("field_name"), field.getString("field_value"));
                        store.modifyUser(me, change);
                    }
                }
                // Answers with the vcard of the user object fetched before the changes.
                return ok(vcard(user));
            }
            case "ruixin.contacts.user.userinfo.modify":
                if ("updateMobile".equals(data.getString("interface_name"))) {
                    // The new number with the code sent to it (ruixin.im.user.get.verification.code) becomes the user's.
                    if (!store.checkVerificationCode(data.getString("mobile"), data.getString("code"))) {
                        return fail("-1", "wrong verification code");
                    }
                    JSONObject change = new JSONObject();
                    change.put("mobile_phone", data.getString("mobile"));
                    store.modifyUser(me, change);
                    return ok(new JSONObject());
                }
                // Any other interface passes the whole request_data to modifyUser as the change.
                store.modifyUser(me, data);
                return ok(new JSONObject());
            case "ruixin.contacts.user.getfriends":
                return ok(list(friendEntries(me)));
            case "ruixin.contacts.user.applyfriend": {
                JSONObject other = store.findUser(data.getString("passive_login_id"));
                if (other == null) {
                    return fail("-1", "no such user");
                }
                // The request is stored with apply_content as its reason; the receiver sees it as
                // wait in getfriends.
                store.applyFriend(me, other.getString("login_id"), data.getString("apply_content"));
                return ok(new JSONObject());
            }
            case "ruixin.contacts.user.addfriend": {
                // The receiver agrees to a waiting request; id is the applicant's (FriendBean's) id.
                JSONObject other = store.findUser(data.getString("id"));
                if (other == null) {
                    return fail("-1", "no such user");
                }
                // A false from confirmFriend becomes -1, naming the applicant's login id.
                return store.confirmFriend(me, other.getString("login_id")) ? ok(new JSONObject())
                        : fail("-1", "no friend request from " + other.getString("login_id"));
            }
            case "ruixin.contacts.user.delfriend": {
                JSONObject other = store.findUser(data.getString("id"));
                // An unknown id is still answered ok, so deleting twice also succeeds.
                if (other != null) {
                    store.refuseFriend(me, other.getString("login_id"));
                }
                return ok(new JSONObject());
            }
            case "ruixin.contacts.user.getroster": {
                List<JSONObject> entries = new ArrayList<>();
                // The roster holds login ids; each row carries that user's login id, name and user
                // id.
                for (String id : store.roster(me)) {
                    JSONObject user = store.findUser(id);
                    JSONObject entry = new JSONObject(new LinkedHashMap<>());
                    entry.put("roster_login_id", user.getString("login_id"));
                    entry.put("roster_name", user.getString("user_name"));
                    entry.put("roster_id", user.getString("user_id"));
                    entry.put("roster_is_active", "1");
                    entries.add(entry);
                }
                return ok(list(entries));
            }
            case "ruixin.contacts.user.addroster":
                // roster_user_ids may take any shape strings reads: an array, array text or
                // comma-separated ids.
                store.addToRoster(me, strings(data.get("roster_user_ids")));
                return ok(new JSONObject());
            case "ruixin.contacts.user.delroster":
                store.removeFromRoster(me, strings(data.get("roster_user_ids")));
                return ok(new JSONObject());
            default:
                return fail("-1", "stand-in backend does not serve method " + method);
        }
    }

    // ---------------------------------------------------------------- groups

    private JSONObject groupOut(JSONObject group) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("id", group.getString("id"));
        out.put("name", group.getString("name"));
        // A missing type or date comes out as 0, since getIntValue and getLongValue give 0 for an
        // absent key.
        out.put("type", group.getIntValue("type"));
        out.put("member_count", group.getJSONArray("members").size());
        out.put("creator_id", group.getString("creator_id"));
        out.put("create_dt", group.getLongValue("create_dt"));
        out.put("update_dt", group.getLongValue("update_dt"));
        // members is sent as JSON text inside the object: the full list with names and roles.
        out.put("members", JSON.toJSONString(members(group)));
        return out;
    }

    private JSONArray members(JSONObject group) {
        JSONArray members = new JSONArray();
        for (Object id : group.getJSONArray("members")) {
            // A member with no user record is named by their id.
            JSONObject user = store.findUser(String.valueOf(id));
            JSONObject member = new JSONObject(new LinkedHashMap<>());
            member.put("id", String.valueOf(id));
            member.put("name", user == null ? String.valueOf(id) : user.getString("user_name"));
            // IRuixinGroupApi.Member (group_members) reads the name as member_name.
            member.put("member_name", member.getString("name"));
            // Role 1 is a manager (the app reads it as the group's owner; the creator is one), 0 a member.
            member.put("role", group.getJSONArray("managers").contains(id) ? 1 : 0);
            members.add(member);
        }
        return members;
    }

    /** [{id, name}] of these users, as a group notice names them. */
    private JSONArray idsAndNames(List<String> ids) {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            // store.userName gives each id's display name, in the order the ids are given.
            list.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", id).fluentPut("name", store.userName(id)));
        }
        return list;
    }

    /**
     * Tells the group's members, before and after the change (the actor too), of a change as the group notice the app
     * reads (GroupChatManager's receive listener, BaseMessageManager.toNotifyMessage): an "RX.RC.JsonMsg" in the group's
     * conversation from the actor, {domain rx.im.groupchat, event msg@ruixin, msgId, data: {msgContentType 14 (NOTIFY),
     * msgContent: {action (0 invited, 1 removed, 2 renamed, 4 left), actor: [{id, name}], result: the members named,
     * or for a rename [{id "changeGroupName", name}]}}}. No notice when no one is named. A quit tells those who stay.
     */
    private void notice(String gid, List<String> before, String actor, int action, JSONArray result) {
        if (result.isEmpty()) {
            return;
        }
        // Recipients are worked out after the store change, from the before list the caller took
        // first, so removed members are told too. Every caller must take before ahead of the
        // change.
        List<String> members = beforeAndAfter(gid, before);
        JSONObject content = new JSONObject(new LinkedHashMap<>());
        content.put("action", action);
        content.put("actor", idsAndNames(Collections.singletonList(actor)));
        content.put("result", result);
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("msgContentType", 14);
        data.put("msgContent", content);
        event(gid, actor, "msg@ruixin", data, members);
    }

    /** The members before the change and those after it, each once. */
    private List<String> beforeAndAfter(String gid, List<String> before) {
        // before keeps its order and newly added members follow, so before [a, b] and after [b, c]
        // give [a, b, c].
        List<String> members = new ArrayList<>(before);
        for (String member : store.groupMembers(gid)) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Sends the recipients an "RX.RC.JsonMsg" in the group's conversation from the actor: {domain rx.im.groupchat, event,
     * msgId, data}. Besides the notice (event msg@ruixin) these are the events GroupChatManager keeps its groups by:
     * createGroup@rx.im.groupchat {groupId} (fetch and list the group), updateMember@rx.im.groupchat {groupId,
     * members: [{userId, operation}]} (operation "2": that member was removed and drops the group; else the stored member
     * list is fetched again), dismissGroup@rx.im.groupchat {groupId}, updateGroupName@rx.im.groupchat {groupId,
     * groupName} and updateManager@rx.im.groupchat {groupId} (the member list with its roles fetched again).
     */
    private void event(String gid, String actor, String event, JSONObject data, List<String> recipients) {
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        body.put("domain", "rx.im.groupchat");
        body.put("event", event);
        body.put("data", data);
        // A fresh random msgId per event, so no two events share an id.
        body.put("msgId", UUID.randomUUID().toString());
        // Delivered as a group message, with gid as the conversation and actor as the sender; the
        // body goes as JSON text.
        im.deliver(ImServer.TYPE_GROUP, gid, actor, "RX.RC.JsonMsg", body.toJSONString(), recipients);
    }

    /** {groupId, members: [{userId, operation}]}: the added with operation "1" (any value but "2"), the removed with "2". */
    private JSONObject memberChange(String gid, List<String> added, List<String> removed) {
        // Added ids come first, then removed ones; an id in both lists appears twice.
        JSONArray members = new JSONArray();
        for (String id : added) {
            members.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userId", id).fluentPut("operation", "1"));
        }
        for (String id : removed) {
            members.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userId", id).fluentPut("operation", "2"));
        }
        return new JSONObject(new LinkedHashMap<>()).fluentPut("groupId", gid).fluentPut("members", members);
    }

    private JSONObject groups(String method, String me, JSONObject data) {
        if ("ruixin.group.getList".equals(method)) {
            // uid picks whose groups are listed; without it, the caller's are.
            String uid = data.getString("uid") == null ? me : data.getString("uid");
            JSONArray list = new JSONArray();
            for (JSONObject group : store.groupsOf(uid)) {
                list.add(groupOut(group));
            }
            JSONObject result = new JSONObject();
            result.put("groupList", list);
            return ok(result);
        }
        if ("ruixin.group.create".equals(method)) {
            // creator_id lets the request name the creator; without it, the caller is the creator.
            String creator = data.getString("creator_id") == null ? me : data.getString("creator_id");
            JSONObject group = store.createGroup(data.getString("name"), creator, strings(data.get("member_ids")), strings(data.get("manager_ids")));
            JSONObject result = new JSONObject(new LinkedHashMap<>());
            result.put("group_id", group.getString("id"));
            result.put("group_name", group.getString("name"));
            // Announced from the creator to the members the store holds right after creation.
            event(group.getString("id"), creator, "createGroup@rx.im.groupchat",
                    new JSONObject().fluentPut("groupId", group.getString("id")), store.groupMembers(group.getString("id")));
            return ok(result);
        }
        // Every remaining method needs gid to name a group; an unknown gid fails before anything
        // changes.
        String gid = data.getString("gid");
        JSONObject group = store.group(gid);
        if (group == null) {
            return fail("-1", "no such group " + gid);
        }
        // Taken before the switch so that notices and events can still reach members the change
        // removes.
        List<String> before = store.groupMembers(gid);
        switch (method) {
            case "ruixin.group.groupinfo":
                return ok(groupOut(group));
            case "ruixin.group.group_members": {
                JSONObject result = new JSONObject();
                result.put("data", members(group));
                return ok(result);
            }
            case "ruixin.group.group_invite":
            case "ruixin.group.join":
                // invite and join both add the ids in data, in whatever shape strings reads, and
                // remove none. The notice says action 0, and the event lists the ids with
                // operation 1.
                store.changeMembers(gid, strings(data.get("data")), Collections.emptyList());
                notice(gid, before, me, 0, idsAndNames(strings(data.get("data"))));
                event(gid, me, "updateMember@rx.im.groupchat", memberChange(gid, strings(data.get("data")), Collections.emptyList()),
                        beforeAndAfter(gid, before));
                return ok(new JSONObject());
            case "ruixin.group.modify_members":
                // Adds and removes in one store call. Then it sends up to two notices, action 0
                // for the added and 1 for the removed, each skipped when its list is empty, and
                // one updateMember event carrying both lists.
                store.changeMembers(gid, strings(data.get("members_add")), strings(data.get("members_remove")));
                notice(gid, before, me, 0, idsAndNames(strings(data.get("members_add"))));
                notice(gid, before, me, 1, idsAndNames(strings(data.get("members_remove"))));
                event(gid, me, "updateMember@rx.im.groupchat", memberChange(gid, strings(data.get("members_add")),
                        strings(data.get("members_remove"))), beforeAndAfter(gid, before));
                return ok(new JSONObject());
            case "ruixin.group.quit": {
                // operatorId names who leaves; without it, the caller leaves.
                String who = data.getString("operatorId") == null ? me : data.getString("operatorId");
                store.changeMembers(gid, Collections.emptyList(), Collections.singletonList(who));
                // Those who stay are told; the one who left has already dropped the group.
                notice(gid, store.groupMembers(gid), who, 4, idsAndNames(Collections.singletonList(who)));
                // The event, like the notice above it, goes only to the members left after the
                // quit, and marks the one who left with operation 2.
                event(gid, who, "updateMember@rx.im.groupchat", memberChange(gid, Collections.emptyList(),
                        Collections.singletonList(who)), store.groupMembers(gid));
                return ok(new JSONObject());
            }
            case "ruixin.group.dismiss":
                // Dismissed first, so the event goes to the members taken before the dismissal,
                // without a notice.
                store.dismissGroup(gid);
                event(gid, me, "dismissGroup@rx.im.groupchat", new JSONObject().fluentPut("groupId", gid), before);
                return ok(new JSONObject());
            case "ruixin.group.refresh":
                // refresh renames the group; the members don't change, so before is also the list
                // of those told.
                store.renameGroup(gid, data.getString("name"));
                notice(gid, before, me, 2, new JSONArray().fluentAdd(new JSONObject(new LinkedHashMap<>())
                        .fluentPut("id", "changeGroupName").fluentPut("name", data.getString("name"))));
                event(gid, me, "updateGroupName@rx.im.groupchat", new JSONObject(new LinkedHashMap<>())
                        .fluentPut("groupId", gid).fluentPut("groupName", data.getString("name")), before);
                return ok(new JSONObject());
            case "ruixin.group.modify_managers":
                // Managers change without a notice; members learn of it only through the
                // updateManager event.
                store.changeManagers(gid, strings(data.get("managers_add")), strings(data.get("managers_remove")));
                event(gid, me, "updateManager@rx.im.groupchat", new JSONObject().fluentPut("groupId", gid), before);
                return ok(new JSONObject());
            case "ruixin.group.mention_auth": {
                JSONObject result = new JSONObject();
                // allowCount is what mentionAllLeft gives for uid, or for the caller when uid is
                // missing.
                result.put("allowCount", store.mentionAllLeft(gid, data.getString("uid") == null ? me : data.getString("uid")));
                return ok(result);
            }
            case "ruixin.group.mention_all":
                // Spends one mention of the whole group; a false from the store fails with -1.
                return store.useMentionAll(gid, data.getString("uid") == null ? me : data.getString("uid"))
                        ? ok(new JSONObject()) : fail("-1", "no mention of the whole group left today");
            default:
                return fail("-1", "stand-in backend does not serve method " + method);
        }
    }

    // ---------------------------------------------------------------- public accounts (ruixin.pubsub.*)

    /** A node as PubSubApiImpl.toPubSubEntity reads it, with the caller's sub_state (1 followed, 0 not). */
    private JSONObject nodeOut(JSONObject node, String me) {
        // A copy of the node without items and menu_items, its message history and menu answers,
        // which only the history, menu and keyword calls send.
        JSONObject out = new JSONObject(new LinkedHashMap<>(node));
        out.remove("items");
        out.remove("menu_items");
        // sub_state and sub_count are worked out for this caller at each call and never stored on
        // the node.
        out.put("sub_state", store.followedNodes(me).contains(node.getString("node_id")) ? 1 : 0);
        out.put("sub_count", store.followerCount(node.getString("node_id")));
        return out;
    }

    /** {data: {nodeId, itemsData: published groups ({type, groupId, items: [...]})}}: a history page or menu answer. */
    private static JSONObject itemsContent(String nodeId, JSONArray itemsData) {
        JSONObject content = new JSONObject(new LinkedHashMap<>());
        JSONObject inner = new JSONObject(new LinkedHashMap<>());
        inner.put("nodeId", nodeId);
        inner.put("itemsData", itemsData);
        content.put("data", inner);
        return content;
    }

    /** A node's menu entries ({menu_id, name, type, command, is_click, sub: [entries]}), the sub-menus' entries too. */
    private static List<JSONObject> menuEntries(JSONObject node) {
        // Flattens one level: each top entry is followed by its sub entries, so [A{sub: [A1, A2]},
        // B] gives [A, A1, A2, B]. Subs of subs are not read.
        List<JSONObject> entries = new ArrayList<>();
        JSONArray menu = node.getJSONArray("menu") == null ? new JSONArray() : node.getJSONArray("menu");
        for (int i = 0; i < menu.size(); i++) {
            entries.add(menu.getJSONObject(i));
            JSONArray sub = menu.getJSONObject(i).getJSONArray("sub");
            for (int j = 0; sub != null && j < sub.size(); j++) {
                entries.add(sub.getJSONObject(j));
            }
        }
        return entries;
    }

    /** request_data is {special: the call's data, common: {signature, client_id}}; special is given here. */
    private JSONObject pubsub(String method, String me, JSONObject special) {
        // Every answer carries its payload in this object, filled per method.
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        switch (method) {
            case "ruixin.pubsub.node.receipt":
                // {id: a received item's id, type, state: 2 received, 3 read}: kept.
                store.addPubsubAction(me, method, special);
                return ok(result);
            case "ruixin.pubsub.node.menuget":
                // A type-31 menu entry's answer: the groups seeded for its menu_id (menu_items) on the node that has it.
                for (JSONObject node : store.pubsubNodes()) {
                    JSONObject menuItems = node.getJSONObject("menu_items");
                    if (menuItems != null && menuItems.containsKey(special.getString("menu_id"))) {
                        result.put("content", itemsContent(node.getString("node_id"), menuItems.getJSONArray(special.getString("menu_id"))));
                        return ok(result);
                    }
                }
                return fail("-1", "no items for menu " + special.getString("menu_id"));
            case "ruixin.pubsub.node.menulist": {
                // group_ids (comma separated, a type-13 entry's command): those published groups, with the first one's node.
                List<String> groupIds = Arrays.asList(String.valueOf(special.getString("group_ids")).split(","));
                JSONArray groups = new JSONArray();
                String nodeId = null;
                // Groups are taken from every node in store order, and nodeId stays that of the
                // first match. With no match the answer is still ok, with a null nodeId and no
                // groups.
                for (JSONObject node : store.pubsubNodes()) {
                    JSONArray items = node.getJSONArray("items") == null ? new JSONArray() : node.getJSONArray("items");
                    for (int i = 0; i < items.size(); i++) {
                        if (groupIds.contains(items.getJSONObject(i).getString("groupId"))) {
                            groups.add(items.getJSONObject(i));
                            nodeId = nodeId == null ? node.getString("node_id") : nodeId;
                        }
                    }
                }
                result.put("content", itemsContent(nodeId, groups));
                return ok(result);
            }
            default:
                break;
        }
        if ("ruixin.pubsub.node.list".equals(method)) {
            // sub_state 1: the nodes the caller follows; 100: one category (category_id, 0 for every one); else all. key: a part of the name.
            int subState = special.getIntValue("sub_state");
            String key = special.getString("key");
            JSONArray list = new JSONArray();
            for (JSONObject node : store.pubsubNodes()) {
                boolean followed = store.followedNodes(me).contains(node.getString("node_id"));
                if ((subState == 1 && !followed)
                        || (subState == 100 && special.getIntValue("category_id") != 0 && special.getIntValue("category_id") != node.getIntValue("category_id"))
                        || (key != null && !key.isEmpty() && !node.getString("name").toLowerCase().contains(key.toLowerCase()))) {
                    continue;
                }
                list.add(nodeOut(node, me));
            }
            result.put("list", list);
            return ok(result);
        }
        // The remaining methods all need node_id to name a node.
        JSONObject node = store.pubsubNode(special.getString("node_id"));
        if (node == null) {
            return fail("-1", "no such public account " + special.getString("node_id"));
        }
        switch (method) {
            case "ruixin.pubsub.node.info":
                result.put("list", Collections.singletonList(nodeOut(node, me)));
                return ok(result);
            case "ruixin.pubsub.node.isfollow": {
                int state = special.getIntValue("state");
                // state 1 follows, and any other value, a missing one included, unfollows; the
                // answer reports 1 or 0 to match.
                store.follow(me, node.getString("node_id"), state == 1);
                JSONObject entry = new JSONObject(new LinkedHashMap<>());
                entry.put("node_id", node.getString("node_id"));
                entry.put("state", state == 1 ? 1 : 0);
                result.put("list", Collections.singletonList(entry));
                return ok(result);
            }
            case "ruixin.pubsub.node.histhory": {
                // Pages of the node's messages, page_size a page (pages from 1; 0 is read as 1).
                JSONArray all = node.getJSONArray("items") == null ? new JSONArray() : node.getJSONArray("items");
                // A page_size of 0 or less puts every item on page 1. With 7 items and page_size
                // 3, page 3 holds item 6 alone and page 4 is empty.
                int size = special.getIntValue("page_size") <= 0 ? all.size() : special.getIntValue("page_size");
                int page = Math.max(1, special.getIntValue("page"));
                JSONArray items = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    items.add(all.get(i));
                }
                result.put("content", itemsContent(node.getString("node_id"), items));
                return ok(result);
            }
            case "ruixin.pubsub.node.click":
                // A tap on one of the node's menu entries (menu_id): kept.
                for (JSONObject entry : menuEntries(node)) {
                    if (entry.getString("menu_id").equals(special.getString("menu_id"))) {
                        store.addPubsubAction(me, method, special);
                        return ok(result);
                    }
                }
                return fail("-1", "no such menu " + special.getString("menu_id"));
            case "ruixin.pubsub.node.keyinteraction": {
                // key: the text the user typed; kept. content: each of the node's published groups with an item whose title or
                // summary holds it ({menuType: the group's type, data: {nodeId, itemsData}}), then each text entry (type 3) of
                // its menu named so ({menuType 3, data: {nodeId, msgContentType 3, msgContent: {text: its command}}}).
                store.addPubsubAction(me, method, special);
                // Matching ignores case, and an empty key skips the item search. Each published
                // group is added once, at its first matching item. Title and summary are joined
                // with a newline, so a match can't run from one into the other unless the key
                // holds a newline.
                String key = String.valueOf(special.getString("key")).toLowerCase();
                JSONArray content = new JSONArray();
                JSONArray all = node.getJSONArray("items") == null ? new JSONArray() : node.getJSONArray("items");
                for (int i = 0; i < all.size() && !key.isEmpty(); i++) {
                    for (Object item : all.getJSONObject(i).getJSONArray("items")) {
                        if ((((JSONObject) item).getString("title") + "\n" + ((JSONObject) item).getString("summary")).toLowerCase().contains(key)) {
                            JSONObject found = itemsContent(node.getString("node_id"), new JSONArray(Collections.singletonList(all.get(i))));
                            found.put("menuType", all.getJSONObject(i).getString("type"));
                            content.add(found);
                            break;
                        }
                    }
                }
                for (JSONObject entry : menuEntries(node)) {
                    // A text entry must match the key in full, ignoring case, unlike the substring
                    // search above.
                    if (entry.getIntValue("type") == 3 && entry.getString("name").toLowerCase().equals(key)) {
                        JSONObject text = new JSONObject(new LinkedHashMap<>());
                        text.put("nodeId", node.getString("node_id"));
                        text.put("msgContentType", "3");
                        text.put("msgContent", Collections.singletonMap("text", entry.getString("command")));
                        JSONObject reply = new JSONObject(new LinkedHashMap<>());
                        reply.put("menuType", "3");
                        reply.put("data", text);
                        content.add(reply);
                    }
                }
                result.put("content", content);
                return ok(result);
            }
            default:
                return fail("-1", "stand-in backend does not serve method " + method);
        }
    }

    // ---------------------------------------------------------------- files

    private JSONObject fileOut(BackendStore.StoredFile file) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("file_id", file.fileId);
        out.put("file_name", file.fileName);
        // file_size is the stored byte count as text.
        out.put("file_size", String.valueOf(file.content.length));
        // The text after the last dot: report.v2.pdf gives pdf, and a name without a dot gives an
        // empty string.
        out.put("file_type", file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.') + 1) : "");
        out.put("sender", file.sender);
        // group_id is the upload's receiver, whatever kind of id that was.
        out.put("group_id", file.receiver);
        // shown as is beside the sender; the app writes its own uploads' time as yyyy-MM-dd
        out.put("upload_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.uploadTime)));
        out.put("download_count", "0");
        // Null until ruixin.file.propertyset sets it.
        out.put("expiration", file.properties.getString("expiration_interval"));
        return out;
    }

    private JSONObject files(String method, JSONObject data) {
        switch (method) {
            case "ruixin.file.list": {
                // The files for the receiver named, from which page and page_size cut one page.
                List<BackendStore.StoredFile> all = store.filesFor(data.getString("receiver"));
                // Pages count from 0: GroupFilesActivity asks for page 0 first, then 1, 2 ... as the list scrolls.
                int page = Math.max(0, data.getIntValue("page"));
                // A page_size of 0 or less makes page 0 hold everything and later pages empty.
                // With 25 files and page_size 10, page 2 holds files 20 to 24.
                int size = data.getIntValue("page_size") <= 0 ? all.size() : data.getIntValue("page_size");
                JSONArray list = new JSONArray();
                for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                    list.add(fileOut(all.get(i)));
                }
                JSONObject result = new JSONObject();
                result.put("file_list", list);
                return ok(result);
            }
            case "ruixin.file.propertyget": {
                BackendStore.StoredFile file = store.file(data.getString("file_id"));
                return file == null ? fail("-1", "no such file") : ok(fileOut(file));
            }
            case "ruixin.file.propertyset": {
                BackendStore.StoredFile file = store.file(data.getString("file_id"));
                if (file == null) {
                    return fail("-1", "no such file");
                }
                // Changes the stored file's properties in place; only expiration_interval is
                // taken.
                file.properties.put("expiration_interval", data.getString("expiration_interval"));
                return ok(new JSONObject());
            }
            case "ruixin.file.delete_single":
                return store.deleteFile(data.getString("file_id")) ? ok(new JSONObject()) : fail("-1", "no such file");
            default:
                return fail("-1", "stand-in backend does not serve method " + method);
        }
    }

    /** core/rxfilex/upload: answers both the {result, fileid} and the RuixinResponse readers. */
    private JSONObject upload(Call call) {
        JSONObject data = call.data();
        // The token comes from the sessionid field (query or multipart), else from request_data's
        // token.
        String token = call.param("sessionid") != null ? call.param("sessionid") : data.getString("token");
        JSONObject answer;
        // A failure carries both readers' codes: the fail envelope and a numeric result, 1 for no
        // session and 3 for no file part.
        if (store.sessionUser(token) == null) {
            answer = fail("1", NOT_SIGNED_IN);
            answer.put("result", 1);
            return answer;
        }
        if (call.fileParts.isEmpty()) {
            answer = fail("3", "no file part");
            answer.put("result", 3);
            return answer;
        }
        // Takes the part named "file" if there is one, else the first file part sent; any others
        // are ignored.
        String part = call.fileParts.containsKey("file") ? "file" : call.fileParts.keySet().iterator().next();
        // Form fields win over request_data for sender and receiver.
        String sender = call.param("sender") != null ? call.param("sender") : data.getString("sender");
        String receiver = call.param("receiver") != null ? call.param("receiver") : data.getString("receiver");
        BackendStore.StoredFile file = store.storeFile(call.fileNames.get(part), sender, receiver, call.fileParts.get(part));
        // On success the answer is the ok envelope of the file's properties, with result 0,
        // fileid, filename and filesize added at its top level.
        answer = ok(fileOut(file));
        answer.put("result", 0);
        answer.put("fileid", file.fileId);
        answer.put("filename", file.fileName);
        answer.put("filesize", file.content.length);
        return answer;
    }

    /**
     * biz/wps/upload: a document edited in the office app (file part "file", fields tokenId, flowCaseId, docNum), kept
     * for its docNum with those fields; answers {type: success|fail} as KgUploadFile's caller reads it.
     */
    private JSONObject wpsUpload(Call call) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        // Only a part named "file" counts, and this answer is not the ok/fail envelope.
        byte[] content = call.fileParts.get("file");
        if (content == null) {
            answer.put("type", "fail");
            answer.put("message", "no file part");
            return answer;
        }
        // The sender is the user of tokenId's session, null when tokenId names none, so the upload
        // is not refused. docNum is used as the receiver.
        BackendStore.StoredFile file = store.storeFile(call.fileNames.get("file"), store.sessionUser(call.param("tokenId")),
                call.param("docNum"), content);
        // The three fields are kept on the file, each null when not sent.
        for (String field : new String[]{"tokenId", "flowCaseId", "docNum"}) {
            file.properties.put(field, call.param(field));
        }
        answer.put("type", "success");
        answer.put("fileid", file.fileId);
        return answer;
    }

    /** The answer with the seed's "{backend}/" addresses on this backend, as the request reached it. */
    private static Object onThisBackend(Object json, Call call) {
        return JSON.parse(JSON.toJSONString(json).replace("{backend}/", "http://" + call.headers.getFirst("Host") + "/"));
    }

    private void download(HttpExchange exchange, Call call) throws IOException {
        // fileid from the form or query, else request_data's file_id.
        String fileId = call.param("fileid") != null ? call.param("fileid") : call.data().getString("file_id");
        BackendStore.StoredFile file = store.file(fileId);
        if (file == null) {
            send(exchange, 404, "text/plain", ("no such file " + fileId).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Content-Disposition names the file as stored, so the download keeps its name.
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.fileName + "\"");
        // An empty file is sent with no body at all, since send uses length -1 for it.
        send(exchange, 200, "application/octet-stream", file.content);
    }

    // ---------------------------------------------------------------- work tasks (ruixin.task.*)

    /**
     * Tasks as MissionEntity reads them: the creator (admin_id, admin_username), the type and importance the app sends
     * as "type" and "task_level" (task_type_alias, major_alias), the executors and the copied as the JSON text the app
     * sends (each executor with its is_complete), and, as JSON text too, the completed count (members_complete_total
     * {members, completed}) and the executors' completions (execute_dynamic, counted in members_dynamic_total).
     */
    private JSONObject tasks(String method, JSONObject data) {
        // user_id in request_data, not the session, names whose tasks these are and who creates
        // them; tasks never sees the caller.
        String userId = data.getString("user_id");
        switch (method) {
            case "ruixin.task.insert": {
                JSONObject task = new JSONObject(new LinkedHashMap<>());
                // task_id starts null. The answer is this same object after putTask, so any id
                // putTask sets on it is sent back.
                task.put("task_id", null);
                task.put("user_id", userId);
                task.put("admin_id", userId);
                task.put("admin_username", store.userName(userId));
                task.put("task_state", "STATE_UNDONE");
                task.put("ctime", System.currentTimeMillis());
                // Starts as an empty array's text because putTaskFields parses it to count the
                // completions.
                task.put("execute_dynamic", "[]");
                putTaskFields(task, data);
                store.putTask(task);
                return ok(task);
            }
            case "ruixin.task.get": {
                JSONObject task = store.task(data.getString("task_id"));
                return task == null ? fail("-1", "no such task") : ok(task);
            }
            case "ruixin.task.getList": {
                JSONObject result = new JSONObject();
                // A copy of the user's tasks, as the items array.
                result.put("items", new JSONArray(new ArrayList<>(store.tasksOf(userId))));
                return ok(result);
            }
            case "ruixin.task.update": {
                JSONObject task = store.task(data.getString("task_id"));
                if (task == null) {
                    return fail("-1", "no such task");
                }
                // Only fields present in request_data overwrite, and the totals are counted again.
                putTaskFields(task, data);
                return ok(task);
            }
            case "ruixin.task.updateComplete": {
                JSONObject task = store.task(data.getString("task_id"));
                if (task == null) {
                    return fail("-1", "no such task");
                }
                // The task's own state is set only when sent.
                if (data.getString("task_state") != null) {
                    task.put("task_state", data.getString("task_state"));
                }
                // A member_state marks every executor whose login_id is user_id and adds one
                // record to execute_dynamic. The record says completed for STATE_COMPLETED and
                // reopened for any other state.
                String state = data.getString("member_state");
                if (state != null) {
                    JSONArray members = JSON.parseArray(task.getString("execute_members"));
                    for (int i = 0; i < members.size(); i++) {
                        if (userId.equals(members.getJSONObject(i).getString("login_id"))) {
                            members.getJSONObject(i).put("is_complete", state);
                            members.getJSONObject(i).put("complete_time", System.currentTimeMillis());
                        }
                    }
                    JSONObject done = new JSONObject(new LinkedHashMap<>());
                    done.put("login_id", userId);
                    done.put("user_name", store.userName(userId));
                    done.put("is_complete", state);
                    done.put("complete_time", System.currentTimeMillis());
                    done.put("complete_info", store.userName(userId) + ("STATE_COMPLETED".equals(state) ? " completed the task" : " reopened the task"));
                    JSONArray dynamic = JSON.parseArray(task.getString("execute_dynamic"));
                    dynamic.add(done);
                    // Both lists are stored back as JSON text, the form the app sends and reads.
                    task.put("execute_dynamic", dynamic.toJSONString());
                    task.put("execute_members", members.toJSONString());
                }
                // An empty data copies nothing; this only recounts the totals after the change
                // above.
                putTaskFields(task, new JSONObject());
                return ok(task);
            }
            case "ruixin.task.delete":
                return store.removeTask(data.getString("task_id")) ? ok(new JSONObject()) : fail("-1", "no such task");
            default:
                return fail("-1", "stand-in backend does not serve method " + method);
        }
    }

    /** Takes the fields the app sends for a task under the names MissionEntity reads, and counts its executors. */
    private static void putTaskFields(JSONObject task, JSONObject data) {
        // Copied as sent, and only for keys present, so a partial update leaves other fields
        // alone.
        for (String key : new String[]{"subject", "view_source", "execute_members", "cc_members", "is_allday", "stime", "etime", "remind"}) {
            if (data.containsKey(key)) {
                task.put(key, data.get(key));
            }
        }
        if (data.containsKey("type")) {
            task.put("task_type_alias", data.get("type"));
        }
        if (data.containsKey("task_level")) {
            task.put("major_alias", data.get("task_level"));
        }
        // execute_members is JSON text, and a missing one is read as an empty list. An executor
        // without is_complete gets STATE_UNDONE: [{A, STATE_COMPLETED}, {B}] gives B STATE_UNDONE
        // and totals {members 2, completed 1}.
        JSONArray members = task.getString("execute_members") == null ? new JSONArray() : JSON.parseArray(task.getString("execute_members"));
        int completed = 0;
        for (int i = 0; i < members.size(); i++) {
            members.getJSONObject(i).putIfAbsent("is_complete", "STATE_UNDONE");
            completed += "STATE_COMPLETED".equals(members.getJSONObject(i).getString("is_complete")) ? 1 : 0;
        }
        task.put("execute_members", members.toJSONString());
        JSONObject total = new JSONObject(new LinkedHashMap<>());
        total.put("members", members.size());
        total.put("completed", completed);
        task.put("members_complete_total", total.toJSONString());
        // The number of completion records so far, as text.
        task.put("members_dynamic_total", String.valueOf(JSON.parseArray(task.getString("execute_dynamic")).size()));
    }

    // ---------------------------------------------------------------- to-dos (biz/towork)

    private JSONObject towork(Call call) {
        JSONObject data = call.data();
        // service and rx_token are read from request_data first, then from form or query fields.
        String service = data.getString("service") != null ? data.getString("service") : call.param("service");
        String me = store.sessionUser(data.getString("rx_token") != null ? data.getString("rx_token") : call.param("rx_token"));
        if (me == null) {
            return fail("-1", NOT_SIGNED_IN);
        }
        if (service == null) {
            return fail("-1", "no service named");
        }
        switch (service) {
            case "App.Schedule_v2_CURD.Insert":
            case "App.Schedule_v2_CURD.Update": {
                JSONObject todo = todoOf(data, me);
                if (service.endsWith("Update") && store.todo(todo.getLongValue("todo_id")) == null) {
                    return fail("-1", "no such to-do");
                }
                // The answer is what putTodo returns.
                return ok(store.putTodo(todo));
            }
            case "App.Schedule_v2_CURD.Delete":
                return store.removeTodo(data.getLongValue("todo_id")) ? ok(new JSONObject()) : fail("-1", "no such to-do");
            case "App.Schedule_v2_CURD.GetList": {
                // Covers the day before last_alert_time: first_alert_time must lie in [end -
                // 86,400,000 ms, end). A last_alert_time of 1,000,000,000 keeps to-dos first
                // alerted from 913,600,000 up to, but not including, 1,000,000,000. A missing
                // value gives 0 and a window before 0.
                long dayEnd = data.getLongValue("last_alert_time");
                long dayStart = dayEnd - 24L * 60 * 60 * 1000;
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject todo : store.todosOf(me)) {
                    long at = todo.getLongValue("first_alert_time");
                    if (at >= dayStart && at < dayEnd) {
                        items.add(todo);
                    }
                }
                return ok(page(items, data));
            }
            case "App.Schedule_v2_CURD.GetHomeList": {
                // The home list holds the caller's to-dos whose last alert is now or later.
                long now = System.currentTimeMillis();
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject todo : store.todosOf(me)) {
                    if (todo.getLongValue("last_alert_time") >= now) {
                        items.add(todo);
                    }
                }
                return ok(page(items, data));
            }
            default:
                return fail("-1", "stand-in backend does not serve service " + service);
        }
    }

    private static JSONObject page(List<JSONObject> items, JSONObject data) {
        // Pages count from 1, and a perpage of 0 or less puts everything on page 1. With 12 items
        // and perpage 5, page 3 holds items 10 and 11; total is always the full count.
        int perPage = data.getIntValue("perpage") <= 0 ? items.size() : data.getIntValue("perpage");
        int page = Math.max(1, data.getIntValue("page"));
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            array.add(items.get(i));
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("total", items.size());
        result.put("items", array);
        return result;
    }

    /** A stored to-do from a request: times as numbers, notification_array in brackets, the owner. */
    private static JSONObject todoOf(JSONObject data, String owner) {
        // A copy of request_data without service and rx_token, so the token is never stored with
        // the to-do.
        JSONObject todo = new JSONObject(new LinkedHashMap<>(data));
        todo.remove("service");
        todo.remove("rx_token");
        // Ids, flags and times become longs, 0 when missing or not a whole number.
        for (String key : new String[]{"todo_id", "type", "content_id", "enable_outer_share"}) {
            todo.put(key, numberOf(todo.get(key)));
        }
        for (String key : new String[]{"first_alert_time", "last_alert_time", "create_time"}) {
            todo.put(key, numberOf(todo.get(key)));
        }
        String notifications = todo.getString("notification_array");
        if (notifications == null) {
            notifications = "";
        }
        // notification_array is kept as bracketed text: "1,2" becomes "[1,2]" and a missing one
        // "[]", while text already starting with "[" stays.
        if (!notifications.startsWith("[")) {
            todo.put("notification_array", "[" + notifications + "]");
        }
        todo.putIfAbsent("event_id_array", "");
        // owner is always the caller, even if the request names another.
        todo.put("owner", owner);
        return todo;
    }

    private static long numberOf(Object value) {
        // A Number is cut to a long, so 2.9 gives 2. Text is trimmed and parsed, so " 12 " gives
        // 12, while "1.5" and null give 0.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- schedules (cnpcoa-schedule-service)

    private JSONObject schedule(String operation, Call call) {
        // This service reads the session from the token header, not from a form field.
        String me = store.sessionUser(call.headers.getFirst("token"));
        if (me == null) {
            return result(-1, NOT_SIGNED_IN, "");
        }
        // Only a JSON body counts; form fields are ignored here.
        JSONObject data = call.json == null ? new JSONObject() : call.json;
        JSONObject user = store.findUser(me);
        switch (operation) {
            case "schedule/add": {
                JSONObject schedule = new JSONObject(new LinkedHashMap<>(data));
                // The client can't choose the id. It is read below from this object after
                // putSchedule, the only step in between that can set it.
                schedule.remove("schedule_id");
                schedule.put("create_user", me);
                schedule.put("create_user_name", user.getString("user_name"));
                // Creator and organiser are always the caller. status starts as "0", and cancel
                // sets "1".
                schedule.put("organiser_id", me);
                schedule.put("organiser_name", user.getString("user_name"));
                schedule.put("status", "0");
                // original_date is the date part of start_time, or today when start_time is
                // missing or short.
                schedule.put("original_date", dateOf(schedule.getString("start_time")));
                store.putSchedule(schedule);
                JSONObject answer = new JSONObject(new LinkedHashMap<>());
                answer.put("schedule_id", schedule.getLong("schedule_id"));
                answer.put("original_date", schedule.getString("original_date"));
                return result(0, "", answer);
            }
            case "schedule/detail": {
                JSONObject schedule = store.schedule(data.getLongValue("schedule_id"));
                // detail sends a copy with the answer counts, leaving the stored schedule
                // unchanged.
                return schedule == null ? result(-1, "no such schedule", "") : result(0, "", withResponseCounts(schedule));
            }
            case "schedule/update": {
                JSONObject schedule = store.schedule(data.getLongValue("schedule_id"));
                if (schedule == null) {
                    return result(-1, "no such schedule", "");
                }
                // Every key sent overwrites the stored one, creator and organiser included, and
                // original_date then follows the new start_time.
                schedule.putAll(data);
                schedule.put("original_date", dateOf(schedule.getString("start_time")));
                return result(0, "", schedule);
            }
            case "schedule/cancel": {
                JSONObject schedule = store.schedule(data.getLongValue("schedule_id"));
                if (schedule == null) {
                    return result(-1, "no such schedule", "");
                }
                // Cancel keeps the schedule and marks it, while delete below removes it.
                schedule.put("status", "1");
                return result(0, "", "");
            }
            case "schedule/delete":
                return store.removeSchedule(data.getLongValue("schedule_id")) ? result(0, "", "") : result(-1, "no such schedule", "");
            case "schedule/list": {
                String from = data.getString("start_date");
                // Dates compare as yyyy-MM-dd text, which orders the same as the dates. Both ends
                // are included, and a missing end leaves that side open.
                String to = data.getString("end_date");
                // The caller's own, or (is_share 1) those of the users who share theirs with the caller.
                Map<String, JSONObject> owners = new LinkedHashMap<>();
                // owners maps each login id to its share record. The caller's own entry maps to
                // null, which marks its items as not shared.
                if (data.getIntValue("is_share") == 1) {
                    owners.putAll(store.scheduleSharers(me));
                } else {
                    owners.put(me, null);
                }
                Map<String, JSONArray> byDate = new LinkedHashMap<>();
                for (Map.Entry<String, JSONObject> owner : owners.entrySet()) {
                    for (JSONObject schedule : store.schedulesOf(owner.getKey())) {
                        String date = dateOf(schedule.getString("start_time"));
                        if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
                            // Each item is a copy, so the fields added here and the columns set
                            // later stay out of the store.
                            JSONObject item = new JSONObject(new LinkedHashMap<>(schedule));
                            // The timeline's tap runs the item's command (an interactive as RXInteractiveConvert reads
                            // it): the schedule's own, else opening the schedule's page; the lists open the detail.
                            item.putIfAbsent("is_open_detail_app", 1);
                            item.putIfAbsent("command", scheduleCommand(call, schedule.getLongValue("schedule_id")));
                            if (owner.getValue() != null) {
                                item.put("share_user", owner.getKey());
                                item.put("shareUserName", store.userName(owner.getKey()));
                                item.put("permission", owner.getValue().getString("permission"));
                            }
                            // Grouped by date, in the order each date is first seen.
                            byDate.computeIfAbsent(date, k -> new JSONArray()).add(item);
                        }
                    }
                }
                byDate.values().forEach(BackendServer::setDayColumns);
                // data is the map from each date to that day's items, sent as text by result.
                return result(0, "", new JSONObject(new LinkedHashMap<>(byDate)));
            }
            case "tag/list":
                // The stored tags of the owner tagOwner picks.
                return result(0, "", new JSONArray(new ArrayList<>(store.scheduleTags(tagOwner(data, me)))));
            case "tag/add":
                // A missing or blank tag_name is refused, and the name is stored trimmed.
                if (data.getString("tag_name") == null || data.getString("tag_name").trim().isEmpty()) {
                    return result(-1, "no tag name", "");
                }
                return result(0, "", store.addScheduleTag(tagOwner(data, me), data.getString("tag_name").trim()));
            case "tag/update":
            case "tag/order": {
                // update and order both replace the owner's whole tag list with tag_list as sent,
                // or with an empty list when it is absent.
                JSONArray tags = data.getJSONArray("tag_list") == null ? new JSONArray() : data.getJSONArray("tag_list");
                List<JSONObject> edited = new ArrayList<>();
                for (int i = 0; i < tags.size(); i++) {
                    edited.add(tags.getJSONObject(i));
                }
                store.replaceScheduleTags(tagOwner(data, me), edited);
                return result(0, "", "");
            }
            case "tag/relate": {
                JSONObject schedule = store.schedule(data.getLongValue("schedule_id"));
                if (schedule == null) {
                    return result(-1, "no such schedule", "");
                }
                // The schedule's tags are replaced, not merged.
                schedule.put("tag_list", data.getJSONArray("tag_list") == null ? new JSONArray() : data.getJSONArray("tag_list"));
                return result(0, "", "");
            }
            case "participant/status/update": {
                JSONObject schedule = store.schedule(data.getLongValue("schedule_id"));
                // For a shared schedule the answer is the sharer's.
                JSONObject participant = schedule == null ? null
                        : participant(schedule, data.getIntValue("is_share") == 1 ? data.getString("share_user") : me);
                // The participant is matched by login id or user id; a missing schedule or
                // participant fails before anything changes.
                if (participant == null) {
                    return result(-1, schedule == null ? "no such schedule" : "not a participant", "");
                }
                participant.put("user_status", data.getString("user_status"));
                // A reason is kept only with REFUSE; any other status clears it.
                participant.put("refuse_reason", "REFUSE".equals(data.getString("user_status")) ? data.getString("refuse_reason") : null);
                if (participant.getString("refuse_reason") != null && !participant.getString("refuse_reason").isEmpty()) {
                    // The detail's notes show a refusal's reason as a reply.
                    JSONObject reply = new JSONObject(new LinkedHashMap<>());
                    reply.put("type", "REPLY");
                    reply.put("message", participant.getString("user_name") + ": " + participant.getString("refuse_reason"));
                    // The reply's time is now, formatted in the server's default time zone.
                    reply.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    if (schedule.getJSONArray("review_list") == null) {
                        schedule.put("review_list", new JSONArray());
                    }
                    schedule.getJSONArray("review_list").add(reply);
                }
                return result(0, "", "");
            }
            case "share/list":
                // The shares the caller has given, as stored.
                return result(0, "", new JSONArray(new ArrayList<>(store.scheduleShares(me))));
            case "share/add": {
                JSONArray users = data.getJSONArray("share_user_list") == null ? new JSONArray() : data.getJSONArray("share_user_list");
                // One share record per user listed, all with the same permission.
                for (int i = 0; i < users.size(); i++) {
                    JSONObject share = new JSONObject(new LinkedHashMap<>());
                    share.put("be_shared_user", users.getJSONObject(i).getString("be_shared_user"));
                    share.put("be_shared_user_name", users.getJSONObject(i).getString("be_shared_user_name"));
                    share.put("be_shared_user_login_id", users.getJSONObject(i).getString("login_id"));
                    share.put("permission", data.getString("permission"));
                    store.shareSchedules(me, share);
                }
                return result(0, "", "");
            }
            case "share/update": {
                // Only the permission of an existing share changes.
                JSONObject share = store.scheduleShare(me, data.getString("be_shared_user"));
                if (share == null) {
                    return result(-1, "not shared with this user", "");
                }
                share.put("permission", data.getString("permission"));
                return result(0, "", "");
            }
            case "share/delete":
                return store.unshareSchedules(me, data.getString("be_shared_user")) ? result(0, "", "") : result(-1, "not shared with this user", "");
            case "configuration/update": {
                // The setting's name is configuration_name if sent, else app/ plus app_id, else
                // share/ plus share_user; these are the names scheduleSettings reads. on_off is 0
                // when missing.
                String name = data.getString("configuration_name") != null ? data.getString("configuration_name")
                        : data.getString("app_id") != null ? "app/" + data.getString("app_id") : "share/" + data.getString("share_user");
                store.setScheduleSetting(me, name, data.getIntValue("on_off"));
                return result(0, "", "");
            }
            case "configuration/list":
                return result(0, "", scheduleSettings(me));
            case "schedule/share/delete": {
                // A schedule of share_user's, deleted by a user they share theirs with to edit.
                String owner = data.getString("share_user");
                JSONObject share = store.scheduleSharers(me).get(owner);
                // Refused unless share_user shares with the caller with EDIT and the schedule is
                // one of share_user's; an unknown id never is.
                if (share == null || !"EDIT".equals(share.getString("permission"))
                        || !store.schedulesOf(owner).contains(store.schedule(data.getLongValue("schedule_id")))) {
                    return result(-1, "no permission to delete this schedule", "");
                }
                store.removeSchedule(data.getLongValue("schedule_id"));
                return result(0, "", "");
            }
            default:
                // Any other operation: accepted, nothing kept.
                return result(0, "", "");
        }
    }

    /** The schedule's participant with this login id (or user_id), or null. */
    private static JSONObject participant(JSONObject schedule, String loginId) {
        // A null loginId matches nobody.
        JSONArray participants = schedule.getJSONArray("participant_list") == null ? new JSONArray() : schedule.getJSONArray("participant_list");
        for (int i = 0; i < participants.size(); i++) {
            JSONObject participant = participants.getJSONObject(i);
            if (loginId != null && (loginId.equals(participant.getString("login_id")) || loginId.equals(participant.getString("user_id")))) {
                return participant;
            }
        }
        return null;
    }

    /** A copy of the schedule with its participants' answers counted (accept_num, refuse_num, no_response_num). */
    private static JSONObject withResponseCounts(JSONObject schedule) {
        JSONObject counted = new JSONObject(new LinkedHashMap<>(schedule));
        JSONArray participants = schedule.getJSONArray("participant_list") == null ? new JSONArray() : schedule.getJSONArray("participant_list");
        int accepted = 0;
        int refused = 0;
        // Any status but ACCEPT and REFUSE counts as no response. Two ACCEPT, one REFUSE, one with
        // another status and one without a status give 2, 1 and 2.
        for (int i = 0; i < participants.size(); i++) {
            String status = participants.getJSONObject(i).getString("user_status");
            accepted += "ACCEPT".equals(status) ? 1 : 0;
            refused += "REFUSE".equals(status) ? 1 : 0;
        }
        counted.put("accept_num", accepted);
        counted.put("refuse_num", refused);
        counted.put("no_response_num", participants.size() - accepted - refused);
        return counted;
    }

    /**
     * The day view's columns: each run of a day's timed schedules whose times overlap shares the width, each
     * schedule in its own column (overLapCount columns, the schedule's at "order").
     */
    private static void setDayColumns(JSONArray day) {
        List<JSONObject> timed = new ArrayList<>();
        for (int i = 0; i < day.size(); i++) {
            // All-day schedules take no column.
            if (day.getJSONObject(i).getIntValue("all_day") != 1) {
                timed.add(day.getJSONObject(i));
            }
        }
        // start_time and end_time are "yyyy-MM-dd HH:mm" text, so text order is time order.
        timed.sort((a, b) -> a.getString("start_time").compareTo(b.getString("start_time")));
        int first = 0;
        String runEnd = "";
        for (int i = 0; i <= timed.size(); i++) {
            // A run ends when the next schedule starts at or after the latest end seen so far, or
            // at the end of the list. Every schedule in the closed run then gets the run's size
            // and its place in it. The first pass closes an empty run, since runEnd starts empty.
            if (i == timed.size() || timed.get(i).getString("start_time").compareTo(runEnd) >= 0) {
                for (int j = first; j < i; j++) {
                    timed.get(j).put("overLapCount", i - first);
                    timed.get(j).put("order", j - first);
                }
                first = i;
            }
            // runEnd is the latest end in the current run. A 09:00-10:00, B 09:30-11:00, C
            // 10:30-11:30 and D 11:30-12:00 give one run A, B, C (overLapCount 3, order 0 to 2),
            // though A and C don't meet, then D alone.
            if (i < timed.size() && timed.get(i).getString("end_time").compareTo(runEnd) > 0) {
                runEnd = timed.get(i).getString("end_time");
            }
        }
    }

    /**
     * The user's schedule settings in the shape of ScheduleSummary: the switches (pendingCount PUBLIC_ON,
     * cancelledCount PRIVATE_ON, weekCount and authType SYNCHRO_PHONE, monthCount HIDE_REFUSED_SCHEDULE, todayCount
     * HIDE_CANCELED_SCHEDULE), "items" the apps the user's schedules come from (startTime the app id, title its name,
     * endTime its icon, scheduleId on_off) and "tags" the users sharing with them (tagName the login id, tagColor the
     * name, tagId on_off).
     */
    private JSONObject scheduleSettings(String me) {
        JSONObject summary = new JSONObject(new LinkedHashMap<>());
        // The switches default to 1 for PUBLIC_ON and PRIVATE_ON and to 0 for the rest; weekCount
        // and authType both report SYNCHRO_PHONE.
        summary.put("pendingCount", store.scheduleSetting(me, "PUBLIC_ON", 1));
        summary.put("cancelledCount", store.scheduleSetting(me, "PRIVATE_ON", 1));
        summary.put("weekCount", store.scheduleSetting(me, "SYNCHRO_PHONE", 0));
        summary.put("authType", store.scheduleSetting(me, "SYNCHRO_PHONE", 0));
        summary.put("monthCount", store.scheduleSetting(me, "HIDE_REFUSED_SCHEDULE", 0));
        summary.put("todayCount", store.scheduleSetting(me, "HIDE_CANCELED_SCHEDULE", 0));
        Map<String, JSONObject> apps = new LinkedHashMap<>();
        for (JSONObject schedule : store.schedulesOf(me)) {
            String appId = schedule.getString("app_id");
            // Each app_id appears once, in the order the caller's schedules first name it.
            if (appId != null && !appId.isEmpty() && !apps.containsKey(appId)) {
                JSONObject item = new JSONObject(new LinkedHashMap<>());
                item.put("startTime", appId);
                item.put("title", appId);
                // Name and icon come from the sub-app whose app_code matches, the last one if
                // several do. With no match the title stays the app id and endTime is absent.
                for (JSONObject app : store.subApps()) {
                    if (appId.equals(app.getString("app_code"))) {
                        item.put("title", app.getString("app_name"));
                        item.put("endTime", app.getString("icon_url"));
                    }
                }
                // Unset per-app and per-sharer switches default to 1.
                item.put("scheduleId", store.scheduleSetting(me, "app/" + appId, 1));
                apps.put(appId, item);
            }
        }
        summary.put("items", new JSONArray(new ArrayList<>(apps.values())));
        JSONArray sharers = new JSONArray();
        // One tag for each user who shares with the caller.
        for (String sharer : store.scheduleSharers(me).keySet()) {
            JSONObject tag = new JSONObject(new LinkedHashMap<>());
            tag.put("tagName", sharer);
            tag.put("tagColor", store.userName(sharer));
            tag.put("tagId", store.scheduleSetting(me, "share/" + sharer, 1));
            sharers.add(tag);
        }
        summary.put("tags", sharers);
        return summary;
    }

    /** Whose tags: the user_id sent (the organiser's, for a shared schedule), else the caller's. */
    private String tagOwner(JSONObject data, String me) {
        // An unknown or missing user_id falls back to the caller.
        JSONObject user = store.findUser(data.getString("user_id"));
        return user == null ? me : user.getString("login_id");
    }

    /** The openLink interactive that opens the schedule's page on this server. */
    private static String scheduleCommand(Call call, long scheduleId) {
        JSONObject map = new JSONObject(new LinkedHashMap<>());
        // Addressed through the Host the request came in by, always over http; schedule 42 gives
        // .../schedule/page?schedule_id=42.
        map.put("targetUrl", "http://" + call.headers.getFirst("Host") + "/cnpcoa-schedule-service/ruixin/portal/v1/schedule/page?schedule_id=" + scheduleId);
        JSONObject command = new JSONObject(new LinkedHashMap<>());
        command.put("interactiveName", "openLink");
        command.put("interactiveMap", map);
        // Returned as JSON text, the form putIfAbsent stores on the list items.
        return command.toJSONString();
    }

    /** A schedule's page (the target of its command): its title, time, place and remark. */
    private void schedulePage(HttpExchange exchange, Call call) throws IOException {
        // schedule_id comes from the query; a missing value or one that is not a number gives 0.
        JSONObject schedule = store.schedule(numberOf(call.param("schedule_id")));
        if (schedule == null) {
            send(exchange, 404, "text/plain", "no such schedule".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder page = new StringBuilder("<html><body>");
        for (String key : new String[]{"title", "start_time", "end_time", "location", "remark"}) {
            if (schedule.getString(key) != null) {
                // Escapes & before <, so the & of a produced &lt; isn't escaped again. Only fields
                // present are shown, in this fixed order.
                page.append("<p>").append(schedule.getString(key).replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
            }
        }
        send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The yyyy-MM-dd date of a "yyyy-MM-dd HH:mm" time; today's date when absent. */
    private static String dateOf(String time) {
        // Takes the first ten characters, the yyyy-MM-dd part; null or shorter text gives today in
        // the server's default time zone.
        if (time == null || time.length() < 10) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        return time.substring(0, 10);
    }

    // ---------------------------------------------------------------- approvals (biz/zebra/client/clientServiceV1)

    /**
     * The backlog (approval) gateway: request {header:{ver, uuid, type, token}, body:{...}}, answer
     * {header:{status, desc}, body:{...}} (status "0" = success) for ServiceResponse.
     */
    private JSONObject backlogGateway(Call call) {
        JSONObject request = call.json;
        JSONObject header = request == null ? null : request.getJSONObject("header");
        // A body without a header object is answered with status 1, still in a gateway envelope.
        if (header == null) {
            return gateway("1", "not a gateway request", null);
        }
        JSONObject body = request.getJSONObject("body") == null ? new JSONObject() : request.getJSONObject("body");
        // String.valueOf turns a missing type into the text "null", which falls to the default.
        String type = String.valueOf(header.getString("type"));
        // Sign-in through this gateway is answered before any session check and never passes; it
        // only lists the platform codes.
        if ("LoginServiceV1".equals(type)) {
            JSONObject answer = new JSONObject(new LinkedHashMap<>());
            answer.put("loginPass", "false");
            answer.put("RetMessage", "the stand-in gateway cannot read an encrypted password");
            answer.put("permittedPlats", SubAppsBackend.platformCodes(store));
            return gateway("0", "", answer);
        }
        // Every other type needs the header token to be a session.
        String me = store.sessionUser(header.getString("token"));
        if (me == null) {
            return gateway("1", NOT_SIGNED_IN, null);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        switch (type) {
            case "AddUUIDService":
                return gateway("0", "", answer);
            case "PlatformInfo":
                answer.put("platforms", new JSONArray(new ArrayList<>(store.platforms())));
                answer.put("UserName", store.findUser(me).getString("user_name"));
                return gateway("0", "", answer);
            case "BacklogListV1":
            case "GetbacklogCount": {
                // Both types give the same answer: the caller's waiting approvals on the platform
                // platCode names. The count appears both inside backlogs and at the top, so either
                // reader finds it.
                List<JSONObject> waiting = SubAppsBackend.onPlatforms(store.approvalsOf(me), body.getString("platCode"));
                JSONObject backlogs = new JSONObject(new LinkedHashMap<>());
                backlogs.put("count", waiting.size());
                backlogs.put("WorkList", new JSONArray(new ArrayList<>(waiting)));
                answer.put("backlogs", backlogs);
                answer.put("count", waiting.size());
                return gateway("0", "", answer);
            }
            case "ApproveBacklog":
            case "DisapproveBacklog": {
                boolean approve = "ApproveBacklog".equals(type);
                // The chosen next approvers are stored on the matching waiting entry before the
                // decision is taken.
                for (JSONObject waiting : store.approvalsOf(me)) {
                    // The next step's approvers chosen in ShowApproverActivity.
                    if (waiting.getString("FlowID").equals(body.getString("InstanceID")) && body.containsKey("NextUsers")) {
                        waiting.put("NextUsers", body.getJSONArray("NextUsers"));
                    }
                }
                // A false from decideApproval is answered with status 1.
                if (!store.decideApproval(me, body.getString("InstanceID"), approve)) {
                    return gateway("1", "no such approval waiting: " + body.getString("InstanceID"), null);
                }
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                result.put("InstanceID", body.getString("InstanceID"));
                result.put("result", "true");
                // DetailActivity and SaveSignApproverActivity read a decision as done when RetCode is "0" and IsAccess "1".
                result.put("RetCode", "0");
                result.put("IsAccess", "1");
                // The result goes under approve or disapprove, matching the type.
                answer.put(approve ? "approve" : "disapprove", result);
                return gateway("0", "", answer);
            }
            case "GetApprover":
            case "UpdateSuggestion":
            case "ServiceInfo":
            case "CheckService":
            case "DataTransfer":
            case "GetAttachmentUrl":
            case "UpdateEmployeeResign":
            case "SaveSign": {
                // SubAppsBackend serves these types; a null from it becomes status 1 naming the
                // body's serviceCode.
                JSONObject served = subApps.gateway(type, me, body, call);
                return served == null ? gateway("1", "no such service: " + body.getString("serviceCode"), null) : gateway("0", "", served);
            }
            case "SubmitData":
                // Accepted without keeping anything; submitData comes back empty.
                answer.put("submitData", new JSONObject());
                return gateway("0", "", answer);
            default:
                return gateway("1", "the stand-in gateway does not serve " + type, null);
        }
    }

    private static JSONObject gateway(String status, String desc, JSONObject body) {
        JSONObject header = new JSONObject(new LinkedHashMap<>());
        header.put("status", status);
        header.put("desc", desc);
        JSONObject envelope = new JSONObject(new LinkedHashMap<>());
        envelope.put("header", header);
        // status and desc are strings, with "0" meaning success; a null body is sent as an empty
        // object.
        envelope.put("body", body == null ? new JSONObject() : body);
        return envelope;
    }
}
