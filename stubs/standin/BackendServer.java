// Stand-in for the app's CMS backend, which can't be had here: a small HTTP server on this machine
// that answers the calls of the app's API interfaces from an in-memory store. The store is loaded
// from the plain data files in stubs/data (one JSON file per collection) and every answer is
// computed from it and from the request (paging, lookups, changes). "{base}" in the data stands for
// this server's own address; /img/RRGGBB.png answers a solid picture in that colour.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class BackendServer {
    /** The collections by file name (themes.json is "themes"); handlers read and change them. */
    public final Map<String, JsonElement> store = new HashMap<>();
    /** Every request path with its query, in order, for whoever wants to see what arrived. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Function<Request, JsonObject>> routes = new LinkedHashMap<>();
    private HttpServer http;

    /** One request: its query and form parameters, and its body. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public String body = "";

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public BackendServer(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dataDir);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            store.put(file.getName().replace(".json", ""), JsonParser.parseString(text));
        }
        Routes.register(this);
    }

    public void route(String path, Function<Request, JsonObject> handler) {
        routes.put(path, handler);
    }

    /** Starts on a free port of the loopback address. */
    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try {
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", solidPng(path.substring(4).replace(".png", "")));
                return;
            }
            Request request = new Request();
            parseForm(query, request.params);
            try (InputStream in = exchange.getRequestBody()) {
                request.body = new String(readAll(in), StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.body, request.params);
            }
            Function<Request, JsonObject> handler = routes.get(path);
            JsonObject answer = handler == null ? fail("no such call: " + path) : handler.apply(request);
            String json = new Gson().toJson(answer).replace("{base}", baseUrl());
            send(exchange, handler == null ? 404 : 200, "application/json; charset=utf-8",
                    json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            byte[] body = new Gson().toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            send(exchange, 500, "application/json; charset=utf-8", body);
        }
    }

    /** The answer a handler gives when it can't do what was asked. */
    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", false);
        answer.addProperty("message", message);
        return answer;
    }

    /** A successful answer carrying data. */
    public static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", true);
        answer.add("data", data);
        return answer;
    }

    /** The page'th slice (from 1) of a collection, perPage long. */
    public static JsonArray page(JsonArray all, int page, int perPage) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) slice.add(all.get(i));
        return slice;
    }

    /** The page (page, perPage; 1 and 10 by default) of items as data.meta, with data.paging. */
    public static JsonObject pageOf(JsonArray items, Request request) {
        return pageOf(items, request, 10);
    }

    /** The same with perPage defaultPerPage when the request gives none. */
    public static JsonObject pageOf(JsonArray items, Request request, int defaultPerPage) {
        int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", defaultPerPage);
        if (pageNo < 1 || perPage < 1) return fail("bad page");
        JsonObject paging = new JsonObject();
        paging.addProperty("currentPage", pageNo);
        paging.addProperty("lastPage", lastPage(items.size(), perPage));
        paging.addProperty("total", items.size());
        JsonObject data = new JsonObject();
        data.add("meta", page(items, pageNo, perPage));
        data.add("paging", paging);
        return ok(data);
    }

    public static int lastPage(int total, int perPage) {
        return Math.max(1, (total + perPage - 1) / perPage);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] solidPng(String rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int color = Color.decode("#" + rgb).getRGB();
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone, for trying the app's calls by hand: BackendServer [dataDir]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
        System.out.println("stand-in backend at " + server.baseUrl());
    }

    private RoomSocket rooms;

    /** The live rooms' push channel (a WebSocket endpoint on its own port), started on first use. */
    public synchronized RoomSocket rooms() {
        if (rooms == null) rooms = new RoomSocket(this);
        return rooms;
    }
}
