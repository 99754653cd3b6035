/*
 * Part of the backend stand-in (see BackendServer): the events (activities), the stand-in's own
 * catalogue in events.json, with their sign-ups, likes and ranking. An entrant's weight loss runs
 * from the weight at sign-up to the latest of the user's own weight records in the store (the
 * profile's weight before any weighing); the award list keeps the entrants who lost weight.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventApi {

    private final JsonArray events = new JsonParser().parse(new InputStreamReader(
            BackendServer.class.getResourceAsStream("events.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    private final Store store;
    /** Sign-ups {id, activityId, uid, startWeight, startRecords}, oldest first. */
    private final List<JsonObject> signUps = new CopyOnWriteArrayList<>();
    /** "signUpId:uid" for each like. */
    private final Set<String> likes = ConcurrentHashMap.newKeySet();

    EventApi(BackendServer server) {
        store = server.store;
        server.route("/activity/api/Activity/getActivityList", call -> {
            int uid = call.userId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement event : events) {
                list.add(describe(event.getAsJsonObject(), uid, "id", "categoryId", "title", "imagePath"));
            }
            return Collections.singletonMap("aaData", list);
        });
        server.route("/activity/api/Activity/getActivityOne", call -> {
            int uid = call.userId();
            JsonObject event = event(call.integer("id"));
            JsonObject detail = describe(event, uid, "title", "content", "startTime", "endTime", "needScore");
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(event.get("endTime").getAsString()));
            detail.addProperty("leftDay", left < 0 ? "该活动已结束" : left + "天");
            int records = 0;
            for (JsonObject entry : entries(event)) {
                records += store.ownWeightRecords(entry.get("uid").getAsInt()).size() - entry.get("startRecords").getAsInt();
            }
            detail.addProperty("recordCount", records);
            return detail;
        });
        server.route("/activity/api/Activity/signUp", call -> {
            int uid = call.userId();
            JsonObject event = event(call.integer("id"));
            if (ended(event)) {
                throw new BackendServer.ApiError("0999", "该活动已结束");
            }
            if (entry(event, uid) != null) {
                throw new BackendServer.ApiError("0999", "您已报名该活动");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", store.nextId());
            entry.add("activityId", event.get("id"));
            entry.addProperty("uid", uid);
            entry.addProperty("startWeight", store.currentWeight(uid));
            entry.addProperty("startRecords", store.ownWeightRecords(uid).size());
            signUps.add(entry);
            return null;
        });
        server.route("/activity/api/Activity/findActivityRanking", call -> {
            List<JsonObject> ranks = new ArrayList<>();
            for (JsonObject entry : entries(event(call.integer("id")))) {
                JsonObject user = store.users.get(entry.get("uid").getAsInt());
                int loss = (int) Math.round((entry.get("startWeight").getAsDouble() - store.currentWeight(entry.get("uid").getAsInt())) * 1000);
                // ifAwards 1: the award list, only those who lost weight
                if (loss > 0 || call.integer("ifAwards") != 1) {
                    JsonObject rank = new JsonObject();
                    rank.add("id", entry.get("id"));
                    rank.add("nickName", user.get("nickName"));
                    rank.add("userImagePath", user.get("imagePath"));
                    rank.addProperty("weightLossCount", loss);
                    ranks.add(rank);
                }
            }
            ranks.sort(Comparator.comparingInt((JsonObject rank) -> -rank.get("weightLossCount").getAsInt()));
            return Collections.singletonMap("aaData", ranks);
        });
        server.route("/activity/api/ActivitySignUp/clickLike", call -> {
            int uid = call.userId();
            for (JsonObject entry : signUps) {
                if (entry.get("id").getAsInt() == call.integer("id")) {
                    if (!likes.add(call.integer("id") + ":" + uid)) {
                        throw new BackendServer.ApiError("0999", "已经点过赞了");
                    }
                    return null;
                }
            }
            throw new BackendServer.ApiError("0999", "报名记录不存在");
        });
    }

    private JsonObject event(int id) throws BackendServer.ApiError {
        for (JsonElement event : events) {
            if (event.getAsJsonObject().get("id").getAsInt() == id) {
                return event.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError("0999", "活动不存在");
    }

    /** The event's fields named, and its sign-up count, status (1 on, 2 ended) and the user's ifSignUp. */
    private JsonObject describe(JsonObject event, int uid, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, event.get(key));
        }
        out.addProperty("signUpNum", entries(event).size());
        out.addProperty("status", ended(event) ? 2 : 1);
        out.addProperty("ifSignUp", entry(event, uid) == null ? 0 : 1);
        return out;
    }

    private static boolean ended(JsonObject event) {
        return LocalDate.now().isAfter(LocalDate.parse(event.get("endTime").getAsString()));
    }

    private List<JsonObject> entries(JsonObject event) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : signUps) {
            if (entry.get("activityId").equals(event.get("id"))) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private JsonObject entry(JsonObject event, int uid) {
        for (JsonObject entry : entries(event)) {
            if (entry.get("uid").getAsInt() == uid) {
                return entry;
            }
        }
        return null;
    }
}
