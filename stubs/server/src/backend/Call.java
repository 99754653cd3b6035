/*
 * Part of the backend stand-in (see BackendServer): one request, its JSON body and its session.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.List;

public class Call {

    final BackendServer server;
    final HttpExchange exchange;
    final byte[] raw;
    private JsonObject body;

    Call(BackendServer server, HttpExchange exchange, byte[] raw) {
        this.server = server;
        this.exchange = exchange;
        this.raw = raw;
    }

    /** The request's JSON body (an empty object when there is none). */
    public JsonObject body() {
        if (body == null) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            body = type != null && type.startsWith("multipart/") ? new JsonObject() : BackendServer.parseJson(raw);
        }
        return body;
    }

    public String string(String key) {
        JsonElement value = body().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public double number(String key) {
        String value = string(key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    public int integer(String key) {
        return (int) number(key);
    }

    /** A PjList page of the list (pageNum from 1, pageSize records; all when no pageSize is posted). */
    public JsonObject page(List<JsonObject> list) {
        int size = integer("pageSize") > 0 ? integer("pageSize") : Math.max(list.size(), 1);
        int from = Math.min(list.size(), (Math.max(integer("pageNum"), 1) - 1) * size);
        JsonObject page = new JsonObject();
        page.add("aaData", BackendServer.GSON.toJsonTree(list.subList(from, Math.min(list.size(), from + size))));
        return page;
    }

    String sessionId() {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** The logged-in user's id; without a session the app gets LOGIN_SESSION_LOSE. */
    public int userId() throws BackendServer.ApiError {
        Integer id = server.sessionUser(sessionId());
        if (id == null) {
            throw new BackendServer.ApiError("0010", "系统Session失效");
        }
        return id;
    }
}
