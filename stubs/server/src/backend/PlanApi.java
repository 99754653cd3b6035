/*
 * Part of the backend stand-in (see BackendServer): the weight plan. Each user has one plan; a new
 * one replaces it. The weights are the user's: the latest own weighing, else the profile's weight.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlanApi {

    private static final long DAY = 24 * 3600 * 1000L;

    private final Store store;
    /** Each user's plan: initWeight, targetWeight, endTime ("yyyy-MM-dd HH:mm:ss"). */
    private final Map<Integer, JsonObject> plans = new ConcurrentHashMap<>();

    PlanApi(BackendServer server) {
        store = server.store;
        server.route("/plan/api/WmPlan/add", call -> {
            int uid = call.userId();
            if (call.integer("days") <= 0) {
                throw new BackendServer.ApiError("0999", "计划天数至少1天");
            }
            parseTime(call.string("endTime"));
            JsonObject plan = new JsonObject();
            plan.addProperty("initWeight", store.currentWeight(uid));
            plan.addProperty("targetWeight", call.number("targetWeight"));
            plan.addProperty("endTime", call.string("endTime"));
            plans.put(uid, plan);
            return null;
        });
        server.route("/plan/api/WmPlan/getPlan", call -> {
            int uid = call.userId();
            JsonObject plan = plans.get(uid);
            if (plan == null) {
                throw new BackendServer.ApiError("0999", "还没有制定计划");
            }
            JsonObject answer = plan.deepCopy();
            double now = store.currentWeight(uid);
            long left = parseTime(plan.get("endTime").getAsString()) - System.currentTimeMillis();
            answer.addProperty("nowWeight", now);
            answer.addProperty("lossWeight", round(plan.get("initWeight").getAsDouble() - now));
            answer.addProperty("leftTargetWeight", String.valueOf(round(now - plan.get("targetWeight").getAsDouble())));
            answer.addProperty("leftDays", Math.max(0, (left + DAY - 1) / DAY) + "天");
            return answer;
        });
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static long parseTime(String time) throws BackendServer.ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new BackendServer.ApiError("0999", "计划时间不正确");
        }
    }
}
