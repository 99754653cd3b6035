/*
 * Part of the backend stand-in (see BackendServer): the in-memory data that several areas share.
 * Records are Gson JsonObjects with the field names the app's beans read.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** Kilograms per unit the scale reports in; an ST:LB reading counts pounds. */
    static final Map<String, Double> KG_PER_UNIT = new HashMap<>();

    static {
        KG_PER_UNIT.put("KG", 1.0);
        KG_PER_UNIT.put("斤", 0.5);
        KG_PER_UNIT.put("LB", 0.45359237);
        KG_PER_UNIT.put("ST:LB", 0.45359237);
    }

    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Users by id: the User bean's fields plus telephone, email, password, score, openid. */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** Weight records, oldest first: the user's own (weightType 1) and visitors' (weightType 2). */
    public final List<JsonObject> weightRecords = new CopyOnWriteArrayList<>();
    /** Community feeds, oldest first: id, uid, feedData, feedImage, publishTime (ms), likes (uids). */
    public final List<JsonObject> feeds = new CopyOnWriteArrayList<>();
    /**
     * Comments on feeds, oldest first: commentId, feedId, uid, content, ctime (ms), pCommentId (0,
     * or for a reply the comment it is under) and toCommentId (for a reply, what it answers).
     */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    /** Who follows whom: follower's id to the ids followed. */
    public final Map<Integer, Set<Integer>> following = new ConcurrentHashMap<>();

    public int nextId() {
        return nextId.getAndIncrement();
    }

    public Set<Integer> followed(int uid) {
        return following.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** The user's own weight records, oldest first. */
    public List<JsonObject> ownWeightRecords(int uid) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : weightRecords) {
            if (record.get("uid").getAsInt() == uid && record.get("weightType").getAsInt() == 1) {
                records.add(record);
            }
        }
        return records;
    }

    /** Kilograms in one of the record's units (its "unit"; kilograms when unknown). */
    static double kgPerUnit(JsonObject record) {
        return KG_PER_UNIT.getOrDefault(record.get("unit").getAsString(), 1.0);
    }

    /** The user's weight in kg: the latest own weighing, else the profile's weight. */
    public double currentWeight(int uid) {
        List<JsonObject> records = ownWeightRecords(uid);
        if (records.isEmpty()) {
            return users.get(uid).get("weight").getAsDouble();
        }
        JsonObject latest = records.get(records.size() - 1);
        return latest.get("weight").getAsDouble() * kgPerUnit(latest);
    }

    public int fanCount(int uid) {
        int count = 0;
        for (Set<Integer> followed : following.values()) {
            if (followed.contains(uid)) {
                count++;
            }
        }
        return count;
    }

    public int feedCount(int uid) {
        int count = 0;
        for (JsonObject feed : feeds) {
            if (feed.get("uid").getAsInt() == uid) {
                count++;
            }
        }
        return count;
    }

    /** The level shown for a score: one level per 100 points, from level 1. */
    public static int level(int score) {
        return 1 + score / 100;
    }
}
