/*
 * Part of the backend stand-in (see BackendServer): the community. Feeds and comments are kept in
 * the Store (see its fields); each answer is made for the logged-in user: whether they like a
 * feed, follow its poster, or posted it. Lists: the newest feeds first; "follow" holds only feeds
 * of the users followed; "recommend" holds every feed, the most liked first. A user's diaries are
 * their own weight records (weightType 1), the newest first, with weight and fat in 斤.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class CommunityApi {

    private final Store store;

    CommunityApi(BackendServer server) {
        store = server.store;
        server.route("/community/api/TsFeed/getNewFeedList", call -> page(feeds(call.userId(), feed -> true)));
        server.route("/community/api/TsFeed/getFollowList", call -> {
            int viewer = call.userId();
            return page(feeds(viewer, feed -> store.followed(viewer).contains(feed.get("uid").getAsInt())));
        });
        server.route("/community/api/TsFeed/getRecommedList", call -> {
            List<JsonObject> feeds = feeds(call.userId(), feed -> true);
            feeds.sort(Comparator.comparingInt((JsonObject feed) -> -feed.get("diggCount").getAsInt()));
            return page(feeds);
        });
        server.route("/community/api/TsFeed/addFeed", call -> {
            JsonObject feed = new JsonObject();
            feed.addProperty("id", store.nextId());
            feed.addProperty("uid", call.userId());
            feed.addProperty("feedData", call.string("feedData"));
            feed.addProperty("feedImage", call.string("feedImage"));
            feed.addProperty("publishTime", System.currentTimeMillis());
            feed.add("likes", new JsonArray());
            store.feeds.add(feed);
            return null;
        });
        server.route("/community/api/TsFeed/like", call -> {
            JsonArray likes = feed(call.integer("feedId")).getAsJsonArray("likes");
            JsonPrimitive uid = new JsonPrimitive(call.userId());
            if (!likes.remove(uid)) {
                likes.add(uid);
            }
            return null;
        });
        server.route("/community/api/TsFeed/getFeedList", this::feedDetail);
        server.route("/community/api/TsFeed/sendFeedList", this::userDetail);
        server.route("/community/api/TsUserFollow/follow", call -> {
            Set<Integer> followed = store.followed(call.userId());
            if (!followed.remove(call.integer("fid"))) {
                followed.add(call.integer("fid"));
            }
            return null;
        });
        server.route("/community/api/TsComment/comment", call -> {
            store.comments.add(comment(call, feed(call.integer("rowId")).get("id").getAsInt(), 0));
            return null;
        });
        server.route("/community/api/TsComment/replyComment", call -> {
            JsonObject parent = comment(call.integer("pCommentId"));
            store.comments.add(comment(call, parent.get("feedId").getAsInt(), parent.get("commentId").getAsInt()));
            return null;
        });
        // the body is {"ids": [...]}: one's own comments with those ids go
        server.route("/community/api/TsComment/deleteComment", call -> {
            int uid = call.userId();
            for (JsonElement id : call.body().getAsJsonArray("ids")) {
                store.comments.removeIf(comment -> comment.get("commentId").getAsInt() == id.getAsInt()
                        && comment.get("uid").getAsInt() == uid);
            }
            return null;
        });
        server.route("/community/api/TsComment/commentList", call -> {
            int commentId = comment(call.integer("commentId")).get("commentId").getAsInt();
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.comments) {
                if (reply.get("pCommentId").getAsInt() == commentId) {
                    JsonObject answer = withUser(reply.get("uid").getAsInt());
                    answer.add("commentId", reply.get("commentId"));
                    answer.add("content", reply.get("content"));
                    answer.addProperty("ctime", text(reply.get("ctime").getAsLong()));
                    replies.add(answer);
                }
            }
            JsonObject detail = new JsonObject();
            detail.add("commentList", replies);
            return detail;
        });
        // the diary reads weight and fat in 斤, so each record's are converted from its unit
        server.route("/register/api/AuthUser/getMyDairyList", call -> {
            int viewer = call.userId();
            // one's own diary (MyDetailActivity) posts no uid
            int uid = call.body().has("uid") ? call.integer("uid") : viewer;
            List<JsonObject> diaries = new ArrayList<>();
            for (JsonObject record : diaries(uid)) {
                JsonObject diary = record.deepCopy();
                double jin = Store.kgPerUnit(record) / Store.KG_PER_UNIT.get("斤");
                diary.addProperty("weight", WeightApi.round(record.get("weight").getAsDouble() * jin));
                diary.addProperty("fat", WeightApi.round(record.get("fat").getAsDouble() * jin));
                diaries.add(diary);
            }
            return page(diaries);
        });
    }

    /** The feed with that id; the app shows the error when there is none. */
    private JsonObject feed(int id) throws BackendServer.ApiError {
        for (JsonObject feed : store.feeds) {
            if (feed.get("id").getAsInt() == id) {
                return feed;
            }
        }
        throw new BackendServer.ApiError("0999", "动态不存在");
    }

    private JsonObject comment(int commentId) throws BackendServer.ApiError {
        for (JsonObject comment : store.comments) {
            if (comment.get("commentId").getAsInt() == commentId) {
                return comment;
            }
        }
        throw new BackendServer.ApiError("0999", "评论不存在");
    }

    /** A new comment on a feed (pCommentId 0) or a reply under comment pCommentId. */
    private JsonObject comment(Call call, int feedId, int pCommentId) throws BackendServer.ApiError {
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", store.nextId());
        comment.addProperty("feedId", feedId);
        comment.addProperty("uid", call.userId());
        comment.addProperty("content", call.string("content"));
        comment.addProperty("ctime", System.currentTimeMillis());
        comment.addProperty("pCommentId", pCommentId);
        comment.addProperty("toCommentId", call.integer("toCommentId"));
        return comment;
    }

    /** The feeds that pass the filter, newest first, as the Feed bean reads them. */
    private List<JsonObject> feeds(int viewer, Predicate<JsonObject> filter) {
        List<JsonObject> answer = new ArrayList<>();
        for (int i = store.feeds.size() - 1; i >= 0; i--) {
            JsonObject feed = store.feeds.get(i);
            if (filter.test(feed)) {
                answer.add(feedOf(feed, viewer));
            }
        }
        return answer;
    }

    private JsonObject feedOf(JsonObject feed, int viewer) {
        int uid = feed.get("uid").getAsInt();
        JsonArray likes = feed.getAsJsonArray("likes");
        JsonObject answer = withUser(uid);
        answer.add("feedId", feed.get("id"));
        answer.addProperty("uid", uid);
        answer.add("feedData", feed.get("feedData"));
        answer.add("feedImage", feed.get("feedImage"));
        answer.addProperty("leftCreateTime", feed.get("publishTime").getAsString());
        answer.addProperty("diggCount", likes.size());
        answer.addProperty("ifLike", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        answer.addProperty("ifPerson", uid == viewer ? 1 : 0);
        answer.addProperty("ifFollow", ifFollow(viewer, uid));
        return answer;
    }

    /**
     * A feed with its poster's level and its comments, each with its number of replies. Its
     * leftCreateTime is the date text the detail screen shows as it is (the lists send
     * milliseconds, which FeedsAdapter formats).
     */
    private Object feedDetail(Call call) throws BackendServer.ApiError {
        JsonObject feed = feed(call.integer("feedId"));
        JsonObject detail = feedOf(feed, call.userId());
        detail.addProperty("leftCreateTime", text(feed.get("publishTime").getAsLong()));
        detail.addProperty("level", Store.level(store.users.get(feed.get("uid").getAsInt()).get("score").getAsInt()));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.comments) {
            if (comment.get("feedId").equals(feed.get("id")) && comment.get("pCommentId").getAsInt() == 0) {
                int replies = 0;
                for (JsonObject reply : store.comments) {
                    if (reply.get("pCommentId").equals(comment.get("commentId"))) {
                        replies++;
                    }
                }
                JsonObject answer = withUser(comment.get("uid").getAsInt());
                answer.add("id", comment.get("uid"));
                answer.add("commentId", comment.get("commentId"));
                answer.addProperty("commentNum", replies);
                answer.add("content", comment.get("content"));
                answer.add("ctime", comment.get("ctime"));
                comments.add(answer);
            }
        }
        detail.add("commentList", comments);
        return detail;
    }

    /** Another user's page: counts, whether the viewer follows them, and their feeds. */
    private Object userDetail(Call call) throws BackendServer.ApiError {
        int uid = call.integer("uid");
        if (!store.users.containsKey(uid)) {
            throw new BackendServer.ApiError("0999", "用户不存在");
        }
        JsonObject detail = withUser(uid);
        detail.addProperty("followCount", store.followed(uid).size());
        detail.addProperty("fansCount", store.fanCount(uid));
        detail.addProperty("diaryCount", diaries(uid).size());
        detail.addProperty("ifFollow", ifFollow(call.userId(), uid));
        detail.add("feedList", BackendServer.GSON.toJsonTree(feeds(call.userId(), feed -> feed.get("uid").getAsInt() == uid)));
        return detail;
    }

    private List<JsonObject> diaries(int uid) {
        List<JsonObject> diaries = store.ownWeightRecords(uid);
        Collections.reverse(diaries);
        return diaries;
    }

    /** 1 when the viewer follows the user, 2 when not. */
    private int ifFollow(int viewer, int uid) {
        return store.followed(viewer).contains(uid) ? 1 : 2;
    }

    /** A new answer object with the user's nickName and userImagePath. */
    private JsonObject withUser(int uid) {
        JsonObject user = store.users.get(uid);
        JsonObject answer = new JsonObject();
        answer.add("nickName", user.get("nickName"));
        answer.add("userImagePath", user.get("imagePath"));
        return answer;
    }

    private static String text(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static JsonObject page(List<JsonObject> list) {
        JsonObject page = new JsonObject();
        page.add("aaData", BackendServer.GSON.toJsonTree(list));
        return page;
    }
}
