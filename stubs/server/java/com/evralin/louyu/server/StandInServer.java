/*
 * Server stand-in: a small working replacement for the app's server, which can't be had.
 * It runs on the JDK's built-in HTTP server, keeps its state in memory, seeded from
 * stubs/server/data/seed.json (the back office's data), and answers each endpoint the app
 * calls from that state and the request, in the JSON the app's VOs read.
 * Run alone: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
package com.evralin.louyu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StandInServer {

    /** One table row: upper-case field names as the app's getters spell them. */
    public static class Row extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object v = get(key);
            return v == null ? null : String.valueOf(v);
        }

        public Row with(Object... keysAndValues) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return this;
        }
    }

    /** A request: query, form and multipart text fields in one map, uploaded files beside. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String p(String name) {
            return params.get(name);
        }

        public boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.isEmpty();
        }

        public int i(String name, int byDefault) {
            return has(name) ? Integer.parseInt(p(name).trim()) : byDefault;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Req, Object>> endpoints = new HashMap<>();
    private final Map<String, List<Row>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Long> nextId = new HashMap<>();
    private HttpServer http;

    public StandInServer() {
        loadSeed();
        AccountApi.register(this);
        HousesApi.register(this);
        DoorsApi.register(this);
        HouseholdApi.register(this);
        GuestsApi.register(this);
        FacesApi.register(this);
        BillsApi.register(this);
        NoticesApi.register(this);
        CircleApi.register(this);
        MarketApi.register(this);
        ShopsApi.register(this);
        MeApi.register(this);
        StartApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in at " + server.url());
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint by its name ("login") or, where two share a name, by "dir/name". */
    public void on(String name, Function<Req, Object> answer) {
        endpoints.put(name, answer);
    }

    // ---- state ----

    public synchronized List<Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose fields equal the given values (compared as text). */
    public synchronized List<Row> where(String table, Object... keysAndValues) {
        List<Row> found = new ArrayList<>();
        for (Row row : table(table)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                match &= String.valueOf(keysAndValues[i + 1]).equals(row.s((String) keysAndValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    public Row first(String table, Object... keysAndValues) {
        List<Row> rows = where(table, keysAndValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row under the next RID of its table. */
    public synchronized Row insert(String table, Row row) {
        long id = nextId.merge(table, 1L, Long::sum);
        row.put("RID", id);
        table(table).add(row);
        return row;
    }

    /** Keeps an uploaded file; it is served back under /images/NAME (any path ending in NAME). */
    public synchronized String saveFile(byte[] data, String suffix) {
        String name = "f" + System.nanoTime() + suffix;
        files.put(name, data);
        return name;
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** The SMS gateway is not rebuilt: each code is logged and kept for a test to read. */
    public synchronized String issueSms(String mobile) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        sms.put(mobile, code);
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return code;
    }

    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    // ---- answers ----

    public static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = answer("101", msg);
        m.put("data", data);
        return m;
    }

    /** A list answer: 101 with the rows, or 204 with an empty list when there are none. */
    public static Map<String, Object> list(List<?> rows) {
        Map<String, Object> m = rows.isEmpty() ? answer("204", "暂无数据") : answer("101", "成功");
        m.put("data", rows);
        return m;
    }

    /** One page of rows, by the request's start index and page size parameters. */
    public static <T> List<T> page(List<T> rows, int start, int size) {
        if (start >= rows.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + size)));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            byte[] stored;
            synchronized (this) {
                stored = files.get(file);
            }
            if (stored != null) {
                send(ex, 200, stored, file.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream");
                return;
            }
            String key = path.contains("/ylin/") ? path.substring(path.indexOf("/ylin/") + 6) : path;
            key = key.replaceAll("/+", "/").replaceAll("^/|/$", "").replaceAll("\\.do$", "");
            Function<Req, Object> endpoint = endpoints.get(key);
            if (endpoint == null) {
                endpoint = endpoints.get(key.substring(key.lastIndexOf('/') + 1));
            }
            if (endpoint == null) {
                send(ex, 404, ("no endpoint " + key).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = new Req(key);
            parseForm(ex.getRequestURI().getRawQuery(), req);
            readBody(ex, req);
            Object result;
            synchronized (this) {
                result = endpoint.apply(req);
            }
            send(ex, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Req req) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (!type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req);
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                req.files.put(name, content);
            } else {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- seed ----

    private void loadSeed() {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            for (JsonElement element : table.getValue().getAsJsonArray()) {
                Row row = new Row();
                for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                    row.put(field.getKey(), value(field.getValue()));
                }
                table(table.getKey()).add(row);
                if (row.get("RID") instanceof Long) {
                    nextId.merge(table.getKey(), (Long) row.get("RID"), Math::max);
                }
            }
        }
    }

    private static Object value(JsonElement e) {
        if (e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            return e;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        }
        return p.isBoolean() ? p.getAsBoolean() : p.getAsString();
    }
}
