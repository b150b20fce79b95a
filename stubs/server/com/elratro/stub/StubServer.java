/*
 * Stand-in for the app's REST server (the one behind api/ApiService), which can't be had here: a
 * small working replacement on the JDK's HTTP server. Its state lives in memory, seeded from
 * seed.json beside it; every answer is computed from the request and that state, in the server's
 * envelope {s, m, d} with s "200" on success. Files under files/ are served at /files/NAME.
 */
package com.elratro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: the request's parameters in, the envelope out. */
    public interface Endpoint {
        JsonObject handle(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final HttpServer server;
    /** The seeded state, changed by the requests. */
    final JsonObject state;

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
        endpoints.put("/v4/get_adver", new Endpoint() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return getAdver(params);
            }
        });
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

    private static JsonObject seed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, "application/json", envelope("404", "no such endpoint: " + path, null));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JsonObject answer;
        synchronized (state) {
            answer = endpoint.handle(params);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("/") ? null : StubServer.class.getResourceAsStream("/files/" + name);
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

    private void send(HttpExchange exchange, int code, String type, JsonObject json) throws IOException {
        byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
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

    /** A picture or link of the seed data, made absolute on this server when it names one of its files. */
    String absolute(String url) {
        return url == null || url.contains("://") ? url : baseUrl() + url;
    }

    /** The first advert of the board, or a 404 envelope when the board has none. */
    private JsonObject getAdver(Map<String, String> params) {
        JsonArray adverts = state.getAsJsonArray("adverts");
        for (JsonElement element : adverts) {
            JsonObject advert = element.getAsJsonObject();
            if (advert.get("board").getAsString().equals(params.get("board"))) {
                JsonObject d = advert.deepCopy();
                d.remove("board");
                d.addProperty("pic_url", absolute(advert.get("pic_url").getAsString()));
                return ok(d);
            }
        }
        return envelope("404", "没有广告", null);
    }
}
