// Stand-in of the app's own backend (the servers behind ApiUrls, ParentApiUrls and CircleUrls): an
// in-process HTTP server on 127.0.0.1 that unwraps the app's AES-wrapped JSON requests, answers each
// call from the in-memory State (seeded from seed.json) and wraps the answer the same way.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One per JVM. The setting {@value #PROPERTY} holds its base URL; GeApp.initServerConfig points the
 * app's server bases at it with the prefixes api/, java/, finance/, setting/, sync/ and log/.
 */
public final class BackendServer {

    public static final String PROPERTY = "wisdomtree.server";
    /** "host:port" of the watch server stand-in (WatchSocketServer); GeApp puts it in files/server_config. */
    public static final String WATCH_PROPERTY = "wisdomtree.watch";

    /** The bucket the app uploads to (the OSS stand-in's folder <java.io.tmpdir>/oss/<bucket>): the first label of 127.0.0.1. */
    static final String OSS_BUCKET = "127";

    private static BackendServer instance;

    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    /** An answer that is a web page (h5 links the app opens in its web view). */
    static final class Html {
        final String body;

        Html(String title, String content) {
            this.body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><div>" + content + "</div></body></html>";
        }
    }

    /** A call's answer: a JSON object (or anything Gson writes as one), a JSON array, or an Html page. */
    public interface Route {
        Object handle(Call c);
    }

    private volatile State state;
    private final HttpServer http;
    private final WatchSocketServer watch;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** AES key issued to each device (request uuid) by the secret-key call. */
    private final Map<String, String> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new BackendServer(State.seeded());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty(PROPERTY, instance.url());
            System.setProperty(WATCH_PROPERTY, instance.watch.address());
        }
        return instance;
    }

    public static BackendServer get() {
        return ensureStarted();
    }

    public State state() {
        return state;
    }

    /** Back to the seed: a fresh state (a test's own call, e.g. between tests). Issued keys stay valid. */
    public synchronized State reset() {
        try {
            state = State.seeded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return state;
    }

    WatchSocketServer watch() {
        return watch;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The served paths (prefix api/, java/, finance/ or setting/ included). */
    public java.util.Set<String> paths() {
        return routes.keySet();
    }

    private BackendServer(State state) throws IOException {
        this.state = state;
        on("api/service/v3/system/secret_key", this::secretKey);
        AccountRoutes.register(this);
        FamilyRoutes.register(this);
        CircleRoutes.register(this);
        SchoolRoutes.register(this);
        DiaryRoutes.register(this);
        ImRoutes.register(this);
        ContentRoutes.register(this);
        MiscRoutes.register(this);
        SmartRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        watch = new WatchSocketServer(this);
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** Several paths, one answer. */
    void on(String[] paths, Route route) {
        for (String p : paths) {
            routes.put(p, route);
        }
    }

    /** SecretRequest > SecretKeyResult: a fresh 32-character key for the device, sent in clear. */
    private Object secretKey(Call c) {
        String uuid = c.s("uuid");
        if (uuid.isEmpty()) {
            throw new Call.Fail(10001, "缺少设备标识");
        }
        StringBuilder key = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 32; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        synchronized (keys) {
            keys.put(uuid, key.toString());
        }
        return Json.o("key_code", key.toString());
    }

    // ---- transport -------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String text;
        String type = "application/json; charset=utf-8";
        try {
            String path = normalize(ex.getRequestURI().getRawPath());
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            File object = new File(System.getProperty("java.io.tmpdir"), "oss/" + OSS_BUCKET + "/" + path);
            if (!routes.containsKey(path) && object.isFile()) {   // an uploaded object, by its key
                String guessed = URLConnection.guessContentTypeFromName(object.getName());
                send(ex, guessed == null ? "application/octet-stream" : guessed, Files.readAllBytes(object.toPath()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            JsonObject in = new JsonObject();
            Map<String, State.StoredFile> files = new LinkedHashMap<>();
            String key = null;
            if (ctype.startsWith("multipart/")) {
                Multipart.parse(body, ctype, in, files);
            } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8)).forEach(in::addProperty);
            } else if (body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (in.has("uuid") && in.has("data") && in.get("data").isJsonPrimitive() && in.size() == 2) {
                    key = keyOf(in.get("uuid").getAsString(), in.get("data").getAsString());
                    in = JsonParser.parseString(decrypt(key, in.get("data").getAsString())).getAsJsonObject();
                } else if (in.has("uuid") && in.size() == 1 && !path.endsWith("system/secret_key")) {
                    // the wrapper of a request whose encryption failed (no key yet)
                    throw new Call.Fail(10002, "请求未加密，请先获取密钥");
                }
            } else if (query.containsKey("data") && query.containsKey("uuid")) {
                // the data parameter is base64: a '+' that reached us unencoded reads as a space
                String data = query.get("data").replace(' ', '+');
                key = keyOf(query.get("uuid"), data);
                in = JsonParser.parseString(decrypt(key, data)).getAsJsonObject();
            } else {
                query.forEach(in::addProperty);
            }
            Route route = routes.get(path);
            int slash = path.lastIndexOf('/');
            if (route == null && slash > 0 && routes.containsKey(path.substring(0, slash))) {
                // a page addressed by its id as the last path segment (e.g. h5/system_notice/<id>)
                in.addProperty("id", path.substring(slash + 1));
                route = routes.get(path.substring(0, slash));
            }
            Object out;
            if (route == null) {
                status = 404;
                out = Json.o("errcode", 404, "error_code", 404, "code", "404", "message", "无此接口: " + path, "msg", "无此接口: " + path);
            } else {
                try {
                    State st = state;
                    synchronized (st) {
                        out = route.handle(new Call(this, path, in, files));
                    }
                } catch (Call.Fail f) {
                    out = f.json();
                }
            }
            if (out instanceof Html) {
                byte[] page = ((Html) out).body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(page);
                }
                return;
            }
            JsonElement json = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
            if (json.isJsonObject() && !json.getAsJsonObject().has("code")) {
                json.getAsJsonObject().addProperty("code", "000");
            }
            text = key != null ? encrypt(key, GSON.toJson(json)) : GSON.toJson(json);
            if (key != null) {
                type = "text/plain; charset=utf-8";
            }
            state.log.add(ex.getRequestMethod() + " " + path + " " + in + " -> " + GSON.toJson(json));
        } catch (Call.Fail f) {
            text = GSON.toJson(f.json());
        } catch (Exception e) {
            status = 500;
            text = String.valueOf(e);
            state.log.add("ERROR " + ex.getRequestURI() + " " + e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        State.StoredFile f;
        synchronized (state) {
            f = state.files.get(id);
        }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, f.contentType, f.bytes);
    }

    private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The key the device got; else any key the stand-in gave that reads the data (a device whose
     * stored uuid changed). Data no issued key reads is refused.
     */
    private String keyOf(String uuid, String data) {
        synchronized (keys) {
            String key = keys.get(uuid);
            if (key != null) {
                return key;
            }
            for (String k : keys.values()) {
                try {
                    JsonParser.parseString(decrypt(k, data)).getAsJsonObject();
                    return k;
                } catch (Exception e) {
                    // not this one
                }
            }
            throw new Call.Fail(10003, "密钥无效，请重新获取");
        }
    }

    /** Lets a test give a device a key (the one it stored as the app's "secret_key"). */
    public void registerKey(String uuid, String key) {
        synchronized (keys) {
            keys.put(uuid, key);
        }
    }

    /** Path without the leading slash, doubled slashes and the blanks some URL constants end with. */
    static String normalize(String raw) {
        String p = URLDecoder.decode(raw, StandardCharsets.UTF_8).trim();
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.trim();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // AES/ECB/PKCS5Padding, key = the key string's UTF-8 bytes, Base64 text: as net.torritra.utils.AesUtils
    static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
