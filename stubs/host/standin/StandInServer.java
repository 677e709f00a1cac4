/*
 * Stand-in for the three servers the code talks to, which cannot be reached here:
 * api.sdk-service.example (sign-in, payment settings, orders), api.logs.example (logs)
 * and update.example (update check). A hosts file points the three names at 127.0.0.1,
 * and this server answers them on port 80 and, with TLS, on port 443, telling them apart by
 * the Host header. Its key is the one the JVM is told to trust (javax.net.ssl.trustStore).
 * It keeps what it receives in public static fields so tests can look at it.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    static final String SDK_HOST = "api.sdk-service.example";
    static final String LOGS_HOST = "api.logs.example";
    static final String UPDATE_HOST = "update.example";

    // Kept state, for tests to inspect.
    /** username -> password */
    public static final Map<String, String> users =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** access_token -> username */
    public static final Map<String, String> tokens =
            Collections.synchronizedMap(new HashMap<String, String>());
    /** payment settings handed out by config/payment */
    public static final Map<String, String> settings =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** orders decoded from order/batchadd */
    public static final List<JSONObject> orders =
            Collections.synchronizedList(new ArrayList<JSONObject>());
    /** log entries decoded from log/logs, each with its device data under "device" */
    public static final List<JSONObject> logs =
            Collections.synchronizedList(new ArrayList<JSONObject>());
    /** form fields of each order/pay request */
    public static final List<Map<String, String>> payRequests =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** bodies of game/report requests */
    public static final List<String> reports =
            Collections.synchronizedList(new ArrayList<String>());
    /** "/files/<name>" -> bytes served under that path */
    public static final Map<String, byte[]> files =
            Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** address of a newer apk, or null for "no update" */
    public static volatile String updateAddress;

    private static final Random random = new Random();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1:80 and 443; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        final HttpServer created;
        final HttpsServer secure;
        try {
            created = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot serve on 127.0.0.1:80 and 443", e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count = 0;

            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        created.setExecutor(pool);
        created.createContext("/", new Router());
        secure.setExecutor(pool);
        secure.createContext("/", new Router());
        // The dispatcher thread takes its daemon flag from the thread that starts it,
        // so start it from a daemon thread: the server never keeps the JVM alive.
        Thread starter = new Thread(new Runnable() {
            public void run() {
                created.start();
                secure.start();
            }
        }, "standin-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = created;
    }

    /** A TLS context with the key from the store that the JVM trusts. */
    static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Clears all kept state. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        settings.clear();
        orders.clear();
        logs.clear();
        payRequests.clear();
        reports.clear();
        files.clear();
        updateAddress = null;
    }

    /** Sets a payment setting handed out by config/payment. */
    public static void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** Makes the update check offer this apk address (null: no update). */
    public static void offerUpdate(String apkAddress) {
        updateAddress = apkAddress;
    }

    /** Serves data under path; a path not under /files/ is put there. */
    public static void offerFile(String path, byte[] data) {
        String p = path;
        if (!p.startsWith("/files/")) {
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            p = "/files/" + p;
        }
        files.put(p, data);
    }

    // ---- request handling ----

    /** One answer: status, content type, bytes, and the text printed for it. */
    static final class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String shown = "";
        /** extra lines printed after the request line */
        final List<String> notes = new ArrayList<String>();

        Answer json(int code, JSONObject json) {
            status = code;
            text(json.toString());
            type = "application/json; charset=utf-8";
            return this;
        }

        Answer plain(int code, String text) {
            status = code;
            text(text);
            type = "text/plain; charset=utf-8";
            return this;
        }

        private void text(String text) {
            shown = text;
            try {
                body = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Router implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                exchange.close();
            }
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String host = hostOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = readBody(exchange.getRequestBody());
        Headers out = exchange.getResponseHeaders();
        out.set("Access-Control-Allow-Origin", "*");

        String where = host + path + (query != null ? "?" + query : "");

        if ("OPTIONS".equalsIgnoreCase(method)) {
            out.set("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            String asked = exchange.getRequestHeaders().getFirst("Access-Control-Request-Headers");
            out.set("Access-Control-Allow-Headers", asked != null ? asked : "Content-Type");
            System.out.println("[server] " + method + " " + where + shorten(body) + " -> 204");
            exchange.sendResponseHeaders(204, -1);
            return;
        }

        Answer answer;
        try {
            answer = route(host, path, query, body);
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer().json(500, result(0, "server error"));
        }

        // Printed before answering, so the line is out by the time the caller has the answer.
        System.out.println("[server] " + method + " " + where + shorten(body) + " -> "
                + (answer.status != 200 ? answer.status + " " : "") + answer.shown);
        for (int i = 0; i < answer.notes.size(); i++) {
            System.out.println("[server]   " + answer.notes.get(i));
        }

        out.set("Content-Type", answer.type);
        if ("HEAD".equalsIgnoreCase(method)) {
            out.set("Content-Length", String.valueOf(answer.body.length));
            exchange.sendResponseHeaders(answer.status, -1);
        } else {
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                OutputStream os = exchange.getResponseBody();
                os.write(answer.body);
                os.close();
            }
        }
    }

    static Answer route(String host, String path, String query, String body) throws JSONException {
        if (path.startsWith("/files/")) {
            return file(path);
        }
        if (SDK_HOST.equals(host) && "/index.php".equals(path)) {
            return sdk(parseForm(query).get("r"), body);
        }
        if (LOGS_HOST.equals(host) && "/index.php".equals(path)
                && "log/logs".equals(parseForm(query).get("r"))) {
            return logUpload(body);
        }
        if (UPDATE_HOST.equals(host) && "/DoraemonQRun/V130.php".equals(path)) {
            String address = updateAddress;
            return new Answer().plain(200, address != null ? address : "no update");
        }
        return new Answer().plain(404, "not found");
    }

    // ---- api.sdk-service.example ----

    static Answer sdk(String r, String body) throws JSONException {
        Map<String, String> form = parseForm(body);
        if ("user/rand".equals(r)) {
            return randomUser();
        }
        if ("auth/authorize".equals(r)) {
            return authorize(form);
        }
        if ("auth/checktoken".equals(r)) {
            String token = form.get("access_token");
            if (token != null && tokens.containsKey(token)) {
                return new Answer().json(200, result(1, new JSONObject().put("access_token", token)));
            }
            return new Answer().json(200, result(0, new JSONObject()));
        }
        if ("config/payment".equals(r)) {
            JSONObject values = new JSONObject();
            synchronized (settings) {
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    values.put(e.getKey(), e.getValue());
                }
            }
            return new Answer().json(200, result(1, values));
        }
        if ("order/batchadd".equals(r)) {
            return batchAdd(form);
        }
        if ("order/pay".equals(r)) {
            // Stands in for billing: the payment never completes.
            payRequests.add(form);
            JSONObject unpaid = new JSONObject();
            unpaid.put("status", "unpaid");
            unpaid.put("message", "payment not completed");
            return new Answer().json(200, result(0, unpaid));
        }
        if ("game/report".equals(r)) {
            reports.add(body);
            return new Answer().json(200, new JSONObject().put("code", 1));
        }
        return new Answer().json(404, result(0, "unknown route"));
    }

    static Answer randomUser() throws JSONException {
        String username;
        int password = 100000 + random.nextInt(900000);
        synchronized (users) {
            do {
                username = "user" + (100000 + random.nextInt(900000));
            } while (users.containsKey(username));
            users.put(username, String.valueOf(password));
        }
        JSONObject user = new JSONObject();
        user.put("username", username);
        user.put("password", password);
        return new Answer().json(200, result(1, user));
    }

    static Answer authorize(Map<String, String> form) throws JSONException {
        String username = form.get("username");
        String password = form.get("password");
        boolean ok = false;
        int index = -1;
        if (username != null && username.length() > 0 && password != null && password.length() > 0) {
            synchronized (users) {
                String known = users.get(username);
                if (known == null && "true".equals(form.get("auto_register"))) {
                    users.put(username, password);
                    known = password;
                }
                ok = password.equals(known);
                index = indexOfUser(username);
            }
        }
        if (!ok) {
            return new Answer().json(200, result(0, new JSONObject().put("error", "wrong user name or password")));
        }
        String token = randomHex(32);
        tokens.put(token, username);
        JSONObject grant = new JSONObject();
        grant.put("access_token", token);
        grant.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
        grant.put("sessionid", randomHex(32));
        grant.put("appid", form.containsKey("game_id") ? form.get("game_id") : "");
        grant.put("gameuserid", 1000 + index);
        grant.put("user_id", 50000 + index);
        grant.put("username", username);
        grant.put("payMode", "sms");
        return new Answer().json(200, result(1, grant));
    }

    /** Position of the user in sign-up order; the caller holds the users lock. */
    static int indexOfUser(String username) {
        int i = 0;
        Iterator<String> it = users.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().equals(username)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static Answer batchAdd(Map<String, String> form) throws JSONException {
        String content = form.get("logs");
        if (content == null) {
            content = "";
        }
        String[] lines = content.split("\n");
        List<JSONObject> decoded = new ArrayList<JSONObject>();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0) {
                continue;
            }
            try {
                byte[] raw = Base64.getDecoder().decode(line);
                decoded.add(new JSONObject(new String(raw, "UTF-8")));
            } catch (Exception e) {
                // One bad line rejects the whole upload.
                return new Answer().json(200, result(0, "line " + (i + 1) + " does not decode"));
            }
        }
        Answer answer = new Answer().json(200, result(1, decoded.size() + " orders"));
        for (int i = 0; i < decoded.size(); i++) {
            orders.add(decoded.get(i));
            answer.notes.add("order " + decoded.get(i));
        }
        return answer;
    }

    // ---- api.logs.example ----

    static Answer logUpload(String body) throws JSONException {
        JSONObject device;
        try {
            // The body is JSON text although the Content-Type says form.
            String s = new JSONObject(body.trim()).getString("s");
            byte[] raw = Base64.getDecoder().decode(s.replaceAll("\\s", ""));
            device = new JSONObject(new String(raw, "UTF-8"));
        } catch (Exception e) {
            return new Answer().json(400, result(0, "bad log body"));
        }
        JSONArray entries = device.optJSONArray("log");
        device.remove("log");
        Answer answer = new Answer();
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                JSONObject kept = new JSONObject(entry.toString());
                kept.put("device", new JSONObject(device.toString()));
                logs.add(kept);
                answer.notes.add("log " + kept);
            }
        }
        JSONObject time = new JSONObject();
        time.put("result", String.valueOf(System.currentTimeMillis() / 1000));
        return answer.json(200, time);
    }

    // ---- any host: /files/<name> ----

    static Answer file(String path) {
        byte[] data = files.get(path);
        if (data == null) {
            return new Answer().plain(404, "not found");
        }
        Answer answer = new Answer();
        answer.body = data;
        answer.type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        answer.shown = "<" + data.length + " bytes>";
        return answer;
    }

    // ---- helpers ----

    static JSONObject result(int code, Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Splits on "&", each pair at its first "=", values URL-decoded as UTF-8. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null) {
            return form;
        }
        String[] pairs = text.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(decode(key), decode(value));
        }
        return form;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            // A stray "%": keep the text as it came.
            return text;
        }
    }

    static String hostOf(String header) {
        if (header == null) {
            return "";
        }
        String host = header.trim().toLowerCase();
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return host;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), "UTF-8");
    }

    /** The body on one line, cut to about 300 chars, with a leading space; "" when empty. */
    static String shorten(String text) {
        String line = text.replace("\r", "\\r").replace("\n", "\\n");
        if (line.length() == 0) {
            return "";
        }
        if (line.length() > 300) {
            return " " + line.substring(0, 300) + "...(" + line.length() + " chars)";
        }
        return " " + line;
    }

    static synchronized String randomHex(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }
}
