/*
 * Backend stand-in for the app's server, which cannot be had: a small in-memory HTTP server on the
 * JDK's com.sun.net.httpserver with Gson. It answers the paths the app calls with the
 * {code, message, records} JSON the app reads, keeps the session by the cookie that doLogin sets,
 * stores what is posted and answers from it. Each area of the app has its own *Api class that
 * registers its paths here.
 *
 * Run: java -cp ... backend.BackendServer [port]   (listens on 127.0.0.1, default port 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final String APP = "/wmsoWeb";
    static final Gson GSON = new Gson();

    /** Answers one call: returns the records of a successful answer, or throws ApiError. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A failed call: the code and message the app shows. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public final Store store = new Store();
    public final AuthApi auth;
    public final SysApi sys;
    public final CalorieApi calorie;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        auth = new AuthApi(this);
        new FileApi(this);
        sys = new SysApi(this);
        new CoachApi(this);
        new EventApi(this);
        new WeightApi(this);
        new MachineApi(this);
        new CommunityApi(this);
        new PlanApi(this);
        calorie = new CalorieApi(this);
        new ExamApi(this);
        new MineApi(this);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler under APP + path, e.g. "/register/api/AuthUser/doLogin". */
    public void route(String path, Handler handler) {
        routes.put(APP + path, handler);
    }

    /** Serves other requests under a path prefix (e.g. stored files). */
    public void serve(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Starts a session for the user and returns its id, which the answer sets as a cookie. */
    String login(Call call, int userId) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, userId);
        call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return id;
    }

    void logout(Call call) {
        String id = call.sessionId();
        if (id != null) {
            sessions.remove(id);
        }
    }

    Integer sessionUser(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Object records = handler.handle(new Call(this, exchange, readAll(exchange.getRequestBody())));
            answer.addProperty("code", "0000");
            answer.addProperty("message", "调用成功");
            answer.add("records", GSON.toJsonTree(records));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", "0999");
            answer.addProperty("message", "系统内部运行错误");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parseJson(byte[] body) {
        if (body.length == 0) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
