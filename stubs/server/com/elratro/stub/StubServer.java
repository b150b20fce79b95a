/*
 * Stand-in for the app's REST server (the one behind api/ApiService), which can't be had here: a
 * small working replacement on the JDK's HTTP server. Its state lives in memory, seeded from
 * seed.json beside it; every answer is computed from the request and that state, in the server's
 * envelope {s, m, d} with s "200" on success. Files under files/ are served at /files/NAME, and so
 * are the files that uploads send (multipart bodies, read by Multipart), kept in memory: a file
 * part reaches its endpoint as the parameter "files/NAME" of the kept file.
 *
 * This class is the core (HTTP, routing, envelope, files, state and the joins the areas share);
 * the endpoints live in the area classes of this package (the *Api classes), each registering its
 * paths from its install(StubServer).
 */
package com.elratro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** A list answer holds at most this many items a page; "page" counts from 0. */
    public static final int PAGE_SIZE = 20;

    /** One endpoint: the request's parameters in, the envelope out. */
    public interface Endpoint {
        JsonObject handle(Map<String, String> params);
    }

    /** One endpoint for a signed-in user: the request's parameters and that user in, the envelope out. */
    public interface UserEndpoint {
        JsonObject handle(Map<String, String> params, JsonObject me);
    }

    /** One web page: the request's parameters in, the page's HTML out, or null when it has none. */
    public interface Page {
        String html(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, List<Endpoint>> watchers = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final HttpServer server;
    /** The seeded state, changed by the requests. */
    final JsonObject state;
    /** The files received by uploads, by their name under /files/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();

    public StubServer(int port) throws IOException {
        state = seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        AdverApi.install(this);
        DetailApi.install(this);
        HomeApi.install(this);
        StreamApi.install(this);
        StreamActionApi.install(this);
        UserApi.install(this);
        NoticeApi.install(this);
        LetterApi.install(this);
        FollowApi.install(this);
        AccountApi.install(this);
        MineApi.install(this);
        SearchApi.install(this);
        TopicApi.install(this);
        UserHomeApi.install(this);
        PublishApi.install(this);
        PostSettingApi.install(this);
        ForumApi.install(this);
        TermApi.install(this);
        AlbumApi.install(this);
        PayApi.install(this);
    }

    /** Answers the path (as ApiService names it, e.g. "/v4/category") with the endpoint. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint that answers the path so far, or null: an area sharing a path hands it the rest. */
    Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /**
     * Runs the watcher on each request of the path, before the endpoint that answers it, whichever
     * area registers that: for what one area records of another's requests (a read of a post).
     */
    public void watch(String path, Endpoint watcher) {
        if (!watchers.containsKey(path)) {
            watchers.put(path, new ArrayList<Endpoint>());
        }
        watchers.get(path).add(watcher);
    }

    /** Answers the path (e.g. "/page") with the web page; a path ending in "/" answers each "/path/ID" with "id". */
    public void registerPage(String path, Page page) {
        pages.put(path, page);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The state that the requests read and change; a test may reshape it before it asks. */
    public JsonObject state() {
        return state;
    }

    /** The address to point the app's server setting at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * seed.json, with each area's seed-NAME.json beside it added in: its lists are appended to the
     * lists of the same name, its other values are added.
     */
    private static JsonObject seed() throws IOException {
        JsonObject state = read(StubServer.class.getResourceAsStream("/seed.json"));
        File[] extra = new File(StubServer.class.getResource("/seed.json").getPath()).getParentFile()
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith("seed-") && name.endsWith(".json");
                    }
                });
        Arrays.sort(extra);
        for (File file : extra) {
            for (Map.Entry<String, JsonElement> entry : read(new FileInputStream(file)).entrySet()) {
                JsonElement mine = state.get(entry.getKey());
                if (mine != null && mine.isJsonArray() && entry.getValue().isJsonArray()) {
                    mine.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
                } else {
                    state.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return state;
    }

    private static JsonObject read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        if (pages.containsKey(path) || pages.containsKey(folder)) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (!pages.containsKey(path)) {
                query.put("id", path.substring(folder.length()));
                path = folder;
            }
            String html;
            synchronized (state) {
                html = pages.get(path).html(query);
            }
            if (html == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, "application/json", envelope("404", "no such endpoint: " + path, null));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.read(this, type, body, params);
        } else {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject answer;
        synchronized (state) {
            if (watchers.containsKey(path)) {
                for (Endpoint watcher : watchers.get(path)) {
                    watcher.handle(params);
                }
            }
            answer = endpoint.handle(params);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] uploaded = uploads.get(name);
        InputStream in = uploaded != null ? new ByteArrayInputStream(uploaded)
                : name.contains("/") ? null : StubServer.class.getResourceAsStream("/files/" + name);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = readAll(in);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps an uploaded file under a new name with the file's extension; gives its "files/NAME". */
    String keep(String fileName, byte[] content) {
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String name = "upload-" + uploadCount.incrementAndGet() + extension;
        uploads.put(name, content);
        return "files/" + name;
    }

    /** Whether "files/NAME" names a file that an upload sent. */
    boolean kept(String file) {
        return file != null && file.startsWith("files/") && uploads.containsKey(file.substring("files/".length()));
    }

    /** Forgets an uploaded file (one the server refused). */
    void discard(String file) {
        if (kept(file)) {
            uploads.remove(file.substring("files/".length()));
        }
    }

    private void send(HttpExchange exchange, int code, String type, JsonObject json) throws IOException {
        send(exchange, code, type, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject envelope(String s, String m, JsonElement d) {
        JsonObject json = new JsonObject();
        json.addProperty("s", s);
        json.addProperty("m", m);
        json.add("d", d);
        return json;
    }

    static JsonObject ok(JsonElement d) {
        return envelope("200", "ok", d);
    }

    /** The d of a list answer: {list: [...]}. */
    static JsonObject listOf(JsonArray items) {
        JsonObject d = new JsonObject();
        d.add("list", items);
        return d;
    }

    /** A picture or link of the seed data, made absolute on this server when it names one of its files. */
    String absolute(String url) {
        return url == null || url.contains("://") ? url : baseUrl() + url;
    }

    /** A copy of seed data for an answer: every "files/NAME" in it made absolute on this server. */
    JsonElement out(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), out(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(out(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("files/")) {
            return new JsonPrimitive(absolute(element.getAsString()));
        }
        return element.deepCopy();
    }

    /** The objects of one kind of the state (users, posts, ...), empty when it has none. */
    JsonArray all(String kind) {
        JsonArray items = state.getAsJsonArray(kind);
        return items == null ? new JsonArray() : items;
    }

    /** One more than the largest numeric id of the kind (ids that are no number take no part). */
    long nextId(String kind) {
        long max = 0;
        for (JsonElement item : all(kind)) {
            try {
                max = Math.max(max, Long.parseLong(text(item.getAsJsonObject(), "id")));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return max + 1;
    }

    /** The first object of the kind whose field has the value (compared as text), or null. */
    JsonObject find(String kind, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : all(kind)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The endpoint for signed-in users: a request with no user (see userOf) gets a 401 envelope. */
    Endpoint signedIn(final UserEndpoint endpoint) {
        return new Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject me = userOf(params);
                return me == null ? envelope("401", "请先登录", null) : endpoint.handle(params, me);
            }
        };
    }

    /** The signed-in user of the request's token, or null when it has none or an unknown one. */
    JsonObject userOf(Map<String, String> params) {
        String token = params.get("token");
        return token == null || token.isEmpty() ? null : find("users", "token", token);
    }

    /**
     * A user as others see it (no password, token, mobile, relations, linked accounts or platform
     * identities), or null when there is none.
     */
    JsonObject publicUser(String uid) {
        JsonObject user = find("users", "uid", uid);
        if (user == null) {
            return null;
        }
        JsonObject copy = out(user).getAsJsonObject();
        copy.remove("password");
        copy.remove("token");
        copy.remove("mobile");
        copy.remove("following");
        copy.remove("connect");
        copy.remove("wechat");
        copy.remove("weibo");
        return copy;
    }

    /** The uids the user follows. */
    static List<String> following(JsonObject user) {
        List<String> uids = new ArrayList<>();
        if (user != null && user.has("following")) {
            for (JsonElement uid : user.getAsJsonArray("following")) {
                uids.add(uid.getAsString());
            }
        }
        return uids;
    }

    /** The time now, as the state writes it ("yyyy-MM-dd HH:mm"). */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** The text with the characters that HTML reads as markup escaped. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The items, newest first by their "addtime" ("yyyy-MM-dd HH:mm", so text order is time order). */
    static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return text(b, "addtime").compareTo(text(a, "addtime"));
            }
        });
        return sorted;
    }

    static String text(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : "";
    }

    /** The request's page of the items: "page" counts from 0, PAGE_SIZE items a page; past the end, none. */
    static <T> List<T> page(List<T> items, Map<String, String> params) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        long from = (long) page * PAGE_SIZE;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + PAGE_SIZE)));
    }
}
