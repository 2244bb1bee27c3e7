/*
 * Stand-in for the app's backend API (the server behind ApiUrl.app_url): a small HTTP server on
 * 127.0.0.1 with its state in memory. Replies use the envelope {"code","message","data"}.
 */
package com.oblerel.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Every route is served under this prefix: /a/api/<path>. */
    static final String API = "/a/api/";
    /** Files kept by the server (FileStore) are served under this prefix. */
    static final String FILES = "/files/";

    /** One endpoint: answers the reply's data (null for none) or throws ApiError. */
    interface Route {
        Object handle(Request request) throws IOException;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendState state;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(HttpServer http) {
        this.http = http;
        state = new BackendState(getBaseUrl());
        // One line per domain; each class registers its own paths.
        new VersionRoutes(state).register(this);
        new AccountRoutes(state).register(this);
        new AccountMoreRoutes(state).register(this);
        new PresetRoutes(state).register(this);
        new ColourRoutes(state).register(this);
        new QcRoutes(state).register(this);
        new SampleRoutes(state).register(this);
        new NewsRoutes(state).register(this);
        new PeopleRoutes(state).register(this);
        new FormulaRoutes(state).register(this);
        new EquipmentRoutes(state).register(this);
        new StoreRoutes(state).register(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        return new BackendServer(HttpServer.create(address, 0));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the system property api.base_url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The in-memory state, for tests that arrange it. */
    public BackendState state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers a path such as "login/login" (no leading slash). */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                serveFile(exchange, path.substring(FILES.length()));
            } else if (path.startsWith(API)) {
                answer(exchange, path.substring(API.length()).replaceFirst("^/+", ""));
            } else {
                send(exchange, 404, envelope("false", "Not found: " + path, null));
            }
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, envelope("false", "Not found: " + path, null));
            return;
        }
        Request request = Request.read(exchange);
        JsonObject reply;
        int status = 200;
        // Requests run one at a time against the state, so routes need no locking of their own.
        synchronized (state) {
            try {
                reply = envelope("true", "success", route.handle(request));
            } catch (ApiError e) {
                reply = envelope("false", e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = envelope("false", "服务器错误: " + e, null);
            }
        }
        send(exchange, status, reply);
    }

    private static JsonObject envelope(String code, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", GSON.toJsonTree(data));
        }
        return reply;
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        sendBytes(exchange, status, bytes);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = state.files.get(name);
        if (bytes == null) {
            send(exchange, 404, envelope("false", "Not found: " + name, null));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        sendBytes(exchange, 200, bytes);
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java ... BackendServer [port] (default 8080) until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.getBaseUrl() + API);
        Thread.currentThread().join();
    }
}
