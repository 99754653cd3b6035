/*
 * Part of the backend stand-in (see BackendServer): the in-memory data that several areas share.
 * Records are Gson JsonObjects with the field names the app's beans read.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Users by id: the User bean's fields plus telephone, email, password, score, openid. */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    /** Weight records (the user's own, and visitors' with a visitorId), oldest first. */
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
