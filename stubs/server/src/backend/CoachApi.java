/*
 * Part of the backend stand-in (see BackendServer): the coaches, the stand-in's own catalogue in
 * coaches.json (id, nickName, remark and the profile as HTML).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class CoachApi {

    private final JsonArray coaches = new JsonParser().parse(new InputStreamReader(
            BackendServer.class.getResourceAsStream("coaches.json"), StandardCharsets.UTF_8)).getAsJsonArray();

    CoachApi(BackendServer server) {
        server.route("/weightRecord/api/wmCoach/getList", call -> Collections.singletonMap("aaData", coaches));
        server.route("/weightRecord/api/wmCoach/getOne", call -> {
            for (JsonElement coach : coaches) {
                if (coach.getAsJsonObject().get("id").getAsInt() == call.integer("id")) {
                    return coach;
                }
            }
            throw new BackendServer.ApiError("0999", "教练不存在");
        });
    }
}
