/*
 * Part of the backend stand-in (see BackendServer): the app's own settings and information. Each
 * user's settings (SysConfControl) are name/value pairs as the app posts them; the system messages
 * and the about-us text are the stand-in's own, in messages.json and aboutus.json; feedback is kept
 * with the paths of its uploaded pictures.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SysApi {

    /** The version the server offers: the app's own versionCode, so it is up to date. */
    static final String APP_VERSION = "1";

    /** Settings by user: config name to value. */
    private final Map<Integer, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** Feedback, oldest first: uid, content, imagePath (the pictures' {name, path} list), createTime (ms). */
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    SysApi(BackendServer server) {
        server.route("/baseConf/api/SysConfAboutUs/getNowAppVersion", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("version", APP_VERSION);
            version.addProperty("url", downloadUrl(call.exchange));
            return version;
        });
        server.route("/baseConf/api/SysConfAboutUs/getList", call -> Collections.singletonMap("aaData", data("aboutus.json")));
        server.route("/baseConf/api/SysConfControl/getOne", call -> {
            JsonObject control = new JsonObject();
            control.addProperty("name", call.string("name"));
            control.addProperty("value", settings(call.userId()).get(call.string("name")));
            return control;
        });
        server.route("/baseConf/api/SysConfControl/update", call -> {
            settings(call.userId()).put(call.string("name"), call.string("value"));
            return null;
        });
        server.route("/baseConf/api/SysConfMsg/getUnReadList", call -> {
            call.userId();
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement element : data("messages.json")) {
                JsonObject message = element.getAsJsonObject();
                message.addProperty("createTime", AuthApi.parseDate(message.remove("date").getAsString()));
                messages.add(message);
            }
            return call.page(messages);
        });
        server.route("/baseConf/api/SysFeedback/add", call -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", call.userId());
            feedback.addProperty("content", call.string("content"));
            feedback.add("imagePath", new JsonParser().parse(call.string("imagePath")));
            feedback.addProperty("createTime", System.currentTimeMillis());
            feedbacks.add(feedback);
            return null;
        });
    }

    /** Where the app is downloaded, on the host the app calls. */
    static String downloadUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + BackendServer.APP + "/download/wmso.apk";
    }

    private Map<String, String> settings(int uid) {
        return settings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    /** A data file of the stand-in's, read anew for each answer. */
    private static JsonArray data(String name) {
        return new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonArray();
    }
}
