/*
 * Part of the backend stand-in (see BackendServer): diet and sport. The food catalogue, the
 * diseases with their recipes and the diet agreement are the stand-in's data (diet.json; the food
 * pictures in food/ are served under APP + "/upload/food/", where Urls.getImgURL points). Meals and
 * the sport log are kept per user and day, and a day's calories are computed from them: grams ×
 * the food's calories per 100 g eaten, 0.04 kcal a step burnt.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalorieApi {

    private final Store store;
    private final JsonObject data;
    /** Days with records, oldest first: id, uid, date (yyyy-MM-dd), createDate, createTime; stepCount and kilometers once logged. */
    public final List<JsonObject> days = new CopyOnWriteArrayList<>();
    /** Meal entries: id, dayId, type (1-6), the food's name and picture, grams and calories. */
    private final List<JsonObject> meals = new CopyOnWriteArrayList<>();

    CalorieApi(BackendServer server) {
        store = server.store;
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("diet.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.route("/score/api/ScgCreditUser/getHealthyItem", call -> Collections.singletonList(data.get("agreement").getAsString()));
        server.route("/recipesFood/api/WmDiseases/getList", call -> {
            List<JsonObject> diseases = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("diseases")) {
                JsonObject disease = new JsonObject();
                disease.add("id", element.getAsJsonObject().get("id"));
                disease.add("name", element.getAsJsonObject().get("name"));
                diseases.add(disease);
            }
            return Collections.singletonMap("aaData", diseases);
        });
        // the body is the list of disease ids, e.g. [1, 3]; none picked gets the general recipe
        server.route("/recipesFood/api/WmDiseases/getRecipes", call -> {
            JsonArray recipes = new JsonArray();
            for (JsonElement id : new JsonParser().parse(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                recipes.add(find(data.getAsJsonArray("diseases"), id.getAsInt(), "疾病不存在").get("recipe"));
            }
            if (recipes.size() == 0) {
                recipes.add(data.get("generalRecipe"));
            }
            return recipes;
        });
        server.route("/food/api/WmFoodCate/getList", call -> Collections.singletonMap("aaData", data.get("foodCates")));
        // by category (cateId) or by a part of the name (name)
        server.route("/food/api/WmFood/getList", call -> {
            List<JsonObject> foods = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("foods")) {
                JsonObject food = element.getAsJsonObject().deepCopy();
                if ((call.string("cateId").isEmpty() || call.string("cateId").equals(food.get("cateId").getAsString()))
                        && food.get("name").getAsString().contains(call.string("name"))) {
                    food.addProperty("calorieUnit", "千卡");
                    foods.add(food);
                }
            }
            return Collections.singletonMap("aaData", foods);
        });
        server.serve(BackendServer.APP + "/upload/food/", this::servePicture);

        // a meal entry goes to the day given by id, or else to today
        server.route("/food/api/WmFoodRecord/addRecord", call -> {
            int uid = call.userId();
            JsonObject food = find(data.getAsJsonArray("foods"), call.integer("foodId"), "食物不存在");
            int grams = call.integer("foodWeightTotal");
            JsonObject day = call.body().has("id") ? day(uid, call.integer("id")) : today(uid);
            JsonObject meal = new JsonObject();
            meal.addProperty("id", store.nextId());
            meal.add("dayId", day.get("id"));
            meal.addProperty("type", call.integer("type"));
            meal.add("foodName", food.get("name"));
            meal.add("foodImage", food.get("imagePath"));
            meal.addProperty("foodWeightTotal", grams);
            meal.addProperty("foodWeightUnit", "克");
            meal.addProperty("calorieTotal", round(grams * food.get("calorie").getAsDouble() / 100));
            meal.addProperty("calorieUnit", "千卡");
            meals.add(meal);
            return Collections.singletonMap("sportId", day.get("id"));
        });
        // a day's meals grouped by meal type, in the order breakfast ... dinner snack
        server.route("/sports/api/WmMySport/getRecordList", call -> {
            int dayId = day(call.userId(), call.integer("id")).get("id").getAsInt();
            List<JsonObject> groups = new ArrayList<>();
            for (int type = 1; type <= 6; type++) {
                JsonArray list = new JsonArray();
                double calories = 0;
                for (JsonObject meal : meals) {
                    if (meal.get("dayId").getAsInt() == dayId && meal.get("type").getAsInt() == type) {
                        list.add(meal);
                        calories += meal.get("calorieTotal").getAsDouble();
                    }
                }
                if (list.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("calorieCount", round(calories));
                    group.add("foodRecordList", list);
                    groups.add(group);
                }
            }
            return Collections.singletonMap("aaData", groups);
        });
        server.route("/food/api/WmFoodRecord/deleteFoodRecord", call -> {
            int dayId = day(call.userId(), call.integer("id")).get("id").getAsInt();
            for (JsonElement id : call.body().getAsJsonArray("ids")) {
                meals.removeIf(meal -> meal.get("dayId").getAsInt() == dayId && meal.get("id").getAsInt() == id.getAsInt());
            }
            return null;
        });
        // the latest pageSize days, oldest first (the app takes the last one for today)
        server.route("/sports/api/WmMySport/getMyCalorieList", call -> {
            int uid = call.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject day : days) {
                if (day.get("uid").getAsInt() == uid) {
                    JsonObject record = day.deepCopy();
                    double in = 0;
                    for (JsonObject meal : meals) {
                        if (meal.get("dayId").equals(day.get("id"))) {
                            in += meal.get("calorieTotal").getAsDouble();
                        }
                    }
                    record.addProperty("calorieInTotal", round(in));
                    record.addProperty("calorieOutTotal", round(steps(day) * 0.04));
                    record.addProperty("calorieUnit", "千卡");
                    mine.add(record);
                }
            }
            return Collections.singletonMap("aaData", mine.subList(Math.max(0, mine.size() - call.integer("pageSize")), mine.size()));
        });
        // the body is the list of day ids, e.g. [7]; each day goes with its meals
        server.route("/sports/api/WmMySport/deleteMySport", call -> {
            int uid = call.userId();
            for (JsonElement id : WeightApi.array(call)) {
                JsonObject day = day(uid, id.getAsInt());
                days.remove(day);
                meals.removeIf(meal -> meal.get("dayId").equals(day.get("id")));
            }
            return null;
        });
        // today's steps so far; answers how many days in a row, up to today, have steps
        server.route("/sports/api/WmMySportLog/addSportLog", call -> {
            int uid = call.userId();
            JsonObject day = today(uid);
            day.addProperty("stepCount", call.integer("stepCount"));
            day.addProperty("kilometers", call.number("kilometers"));
            int perDays = 0;
            for (LocalDate date = LocalDate.now(); steps(findDay(uid, date.toString())) > 0; date = date.minusDays(1)) {
                perDays++;
            }
            return Collections.singletonMap("perDays", perDays);
        });
    }

    private static JsonObject find(JsonArray items, int id, String missing) throws BackendServer.ApiError {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError("0999", missing);
    }

    private JsonObject day(int uid, int id) throws BackendServer.ApiError {
        for (JsonObject day : days) {
            if (day.get("id").getAsInt() == id && day.get("uid").getAsInt() == uid) {
                return day;
            }
        }
        throw new BackendServer.ApiError("0999", "记录不存在");
    }

    private JsonObject findDay(int uid, String date) {
        for (JsonObject day : days) {
            if (day.get("uid").getAsInt() == uid && day.get("date").getAsString().equals(date)) {
                return day;
            }
        }
        return null;
    }

    private synchronized JsonObject today(int uid) {
        JsonObject day = findDay(uid, LocalDate.now().toString());
        if (day == null) {
            day = new JsonObject();
            day.addProperty("id", store.nextId());
            day.addProperty("uid", uid);
            day.addProperty("date", LocalDate.now().toString());
            day.addProperty("createDate", System.currentTimeMillis());
            day.addProperty("createTime", System.currentTimeMillis());
            days.add(day);
        }
        return day;
    }

    private static int steps(JsonObject day) {
        return day == null || !day.has("stepCount") ? 0 : day.get("stepCount").getAsInt();
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private void servePicture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring((BackendServer.APP + "/upload/").length());
        InputStream in = BackendServer.class.getResourceAsStream(path);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] picture = BackendServer.readAll(in);
        in.close();
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(picture);
        }
    }
}
