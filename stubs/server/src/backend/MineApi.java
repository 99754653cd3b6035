/*
 * Part of the backend stand-in (see BackendServer): the 我的 page. A user's follows, fans, own
 * feeds and own comments come from the Store, the newest first. The daily sign-in adds
 * SIGN_UP_SCORE to the user's score and is kept as a score record (the growth points); the level
 * rule is written from Store.level; the community rule is the stand-in's own text in rules.json.
 * The invite QR code is a PNG (made with ZXing) of the app's download address.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class MineApi {

    /** The points a daily sign-in earns. */
    static final int SIGN_UP_SCORE = 10;

    private final String communityRule = new JsonParser().parse(new InputStreamReader(
            BackendServer.class.getResourceAsStream("rules.json"), StandardCharsets.UTF_8))
            .getAsJsonObject().get("communityRule").getAsString();
    private final Store store;
    /** Score records by user, oldest first: name, score, createDate ("yyyy-MM-dd HH:mm"). */
    private final Map<Integer, List<JsonObject>> scores = new ConcurrentHashMap<>();

    MineApi(BackendServer server) {
        store = server.store;
        server.route("/register/api/AuthUser/getMyFollowList", call -> users(store.followed(call.userId())));
        server.route("/register/api/AuthUser/getMyFansList", call -> {
            int uid = call.userId();
            List<Integer> fans = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> follower : store.following.entrySet()) {
                if (follower.getValue().contains(uid)) {
                    fans.add(follower.getKey());
                }
            }
            return users(fans);
        });
        server.route("/register/api/AuthUser/getMyScore", call -> {
            List<JsonObject> records = new ArrayList<>(scores(call.userId()));
            Collections.reverse(records);
            return Collections.singletonMap("scoreList", records);
        });
        server.route("/register/api/AuthUser/getMyFeedList", call -> {
            int uid = call.userId();
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject feed : store.feeds) {
                if (feed.get("uid").getAsInt() == uid) {
                    JsonObject answer = new JsonObject();
                    answer.add("feedData", feed.get("feedData"));
                    answer.add("feedImage", feed.get("feedImage"));
                    answer.add("publishTime", feed.get("publishTime"));
                    answer.add("nickName", store.users.get(uid).get("nickName"));
                    answer.addProperty("diggCount", feed.getAsJsonArray("likes").size());
                    feeds.add(0, answer);
                }
            }
            return feeds;
        });
        server.route("/register/api/AuthUser/getMyCommentList", this::comments);
        server.route("/register/api/AuthUser/getInviteQrCodeUrl", call -> {
            call.userId();
            return Collections.singletonMap("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host")
                    + BackendServer.APP + "/invite/qrcode.png");
        });
        server.serve(BackendServer.APP + "/invite/", this::serveQrCode);
        server.route("/score/api/ScgCreditUser/signUp", call -> {
            int uid = call.userId();
            if (signedToday(uid)) {
                throw new BackendServer.ApiError("0999", "今天已经签到过了");
            }
            JsonObject user = store.users.get(uid);
            user.addProperty("score", user.get("score").getAsInt() + SIGN_UP_SCORE);
            JsonObject record = new JsonObject();
            record.addProperty("name", "每日签到");
            record.addProperty("score", SIGN_UP_SCORE);
            record.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            scores(uid).add(record);
            return null;
        });
        server.route("/score/api/ScgCreditUser/ifSignUp", call -> Collections.singletonMap("ifSignUp", signedToday(call.userId()) ? 1 : 2));
        server.route("/score/api/ScgCreditUser/getCommunityRule", call -> communityRule);
        server.route("/score/api/ScgCreditUser/levelRule", call -> levelRule());
    }

    /**
     * The user's comments with the text of the feed each is on. The app deletes a comment by
     * posting its id here in "ids"; those of the user's comments go before the list is made.
     */
    private Object comments(Call call) throws BackendServer.ApiError {
        int uid = call.userId();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : store.comments) {
            if (comment.get("uid").getAsInt() == uid) {
                JsonObject answer = new JsonObject();
                answer.add("commentId", comment.get("commentId"));
                answer.add("content", comment.get("content"));
                answer.add("ctime", comment.get("ctime"));
                for (JsonObject feed : store.feeds) {
                    if (feed.get("id").equals(comment.get("feedId"))) {
                        answer.add("feedData", feed.get("feedData"));
                    }
                }
                answer.add("userImagePath", store.users.get(uid).get("imagePath"));
                comments.add(0, answer);
            }
        }
        return comments;
    }

    /** The users as the follow and fan lists show them. */
    private List<JsonObject> users(Collection<Integer> ids) {
        List<JsonObject> users = new ArrayList<>();
        for (int id : ids) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", id);
            user.add("nickName", store.users.get(id).get("nickName"));
            user.add("userImagePath", store.users.get(id).get("imagePath"));
            users.add(user);
        }
        return users;
    }

    private List<JsonObject> scores(int uid) {
        return scores.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private boolean signedToday(int uid) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject record : scores(uid)) {
            if (record.get("createDate").getAsString().startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    /** The score range of the first levels, as Store.level gives them. */
    private static String levelRule() {
        StringBuilder rule = new StringBuilder("每日签到得" + SIGN_UP_SCORE + "成长值，每满100成长值升一级：\n");
        for (int score = 0; score < 500; score += 100) {
            rule.append("Lv").append(Store.level(score)).append("：").append(score).append("～").append(score + 99).append("成长值\n");
        }
        return rule.append("以此类推").toString();
    }

    /** A QR code of the download address, as a PNG. */
    private void serveQrCode(HttpExchange exchange) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(SysApi.downloadUrl(exchange), BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
