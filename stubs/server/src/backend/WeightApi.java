/*
 * Part of the backend stand-in (see BackendServer): weighing records with their body figures, the
 * level scales behind the figures (WmWeightIndexSubExpression, from levels.json) and the visitors
 * a user weighs.
 *
 * A record's figures come from the posted weight (in the scale's unit) and resistance and the
 * person's height (cm), sex and age, from the user's profile or the visitor's entry:
 * - BMI = kg / m^2.
 * - Fat-free mass by the standing foot-to-foot BIA equation for adults of Nutr J 2015 (PMC4489024):
 *   FFM = 13.055 + 0.204 kg + 0.394 cm^2/ohm - 0.136 age + 8.125 sex (man 1, woman 0);
 *   fat = weight - FFM, body fat % = fat / weight.
 * - Skeletal muscle by Janssen et al. 2000: 0.401 cm^2/ohm + 3.825 sex - 0.071 age + 5.102 kg.
 * - The fat-free mass split as in the reference body: water 73.2 % (Pace and Rathbun 1945),
 *   mineral (bone) 6.8 %, protein the rest; muscle = FFM - bone.
 * - Basal metabolism by Katch-McArdle: 370 + 21.6 FFM kcal.
 * - Best BMI 22, best weight the weight at BMI 22, best body fat the middle of the normal range.
 * - Each level is the scale range that holds the value (levels.json names each range's source);
 *   the health index is the share of levels that are 正常, in percent.
 * - Visceral fat as the waist-to-height ratio, the body measure that best predicts visceral fat
 *   mass (Swainson et al., PLoS ONE 2017), when the profile gives a waistline (visitors have none).
 * Masses are given in the record's unit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeightApi {

    private static final long DAY = 24 * 3600 * 1000L;
    private final Store store;
    /** The level scales in file order; sex 0 is for both, 1 women, 2 men (as DataDetailActivity asks). */
    private final List<JsonObject> levels = new ArrayList<>();
    /** Visitors, each with the uid of the user who added them. */
    private final List<JsonObject> visitors = new CopyOnWriteArrayList<>();

    WeightApi(BackendServer server) {
        store = server.store;
        JsonArray file = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("levels.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement level : file) {
            level.getAsJsonObject().addProperty("id", levels.size() + 1);
            level.getAsJsonObject().addProperty("sort", levels.size() + 1);
            levels.add(level.getAsJsonObject());
        }
        server.route("/weightRecord/api/WmWeightRecord/addOne", this::addOne);
        server.route("/weightRecord/api/WmWeightRecord/getMyLastWeightRecord", call -> {
            List<JsonObject> records = records(call.userId(), call);
            if (records.isEmpty()) {
                throw none();
            }
            return shown(records.get(records.size() - 1));
        });
        server.route("/weightRecord/api/WmWeightRecord/getWeightRecord", call -> {
            int uid = call.userId();
            for (JsonObject record : store.weightRecords) {
                if (record.get("uid").getAsInt() == uid && record.get("id").getAsInt() == call.integer("id")) {
                    return shown(record);
                }
            }
            throw none();
        });
        server.route("/weightRecord/api/WmWeightRecord/getList", this::getList);
        server.route("/weightRecord/api/WmWeightRecord/week", call -> curve(call, 7));
        server.route("/weightRecord/api/WmWeightRecord/month", call -> curve(call, 30));
        server.route("/weightRecord/api/WmWeightRecord/getCountWeightAndCountPeople", call -> {
            call.userId();
            return totals();
        });
        server.route("/weightRecord/api/WmWeightIndexSubExpression/getList",
                call -> call.page(scale(call.string("indexExpressionCode"), call.integer("sex"))));
        server.route("/visitor/api/WmVisitor/add", call -> {
            JsonObject visitor = new JsonObject();
            visitor.addProperty("id", store.nextId());
            visitor.addProperty("uid", call.userId());
            for (String key : new String[]{"name", "nickName", "realName", "sex", "telephone", "birthDay"}) {
                visitor.addProperty(key, call.string(key));
            }
            visitor.addProperty("height", call.number("height"));
            visitor.addProperty("createTime", System.currentTimeMillis());
            visitor.addProperty("status", 0);
            visitors.add(visitor);
            return null;
        });
        server.route("/visitor/api/WmVisitor/getList", call -> {
            int uid = call.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject visitor : visitors) {
                if (visitor.get("uid").getAsInt() == uid) {
                    mine.add(visitor);
                }
            }
            return call.page(mine);
        });
        server.route("/visitor/api/WmVisitor/delete", call -> {
            int uid = call.userId();
            for (JsonElement id : array(call)) {
                visitors.removeIf(v -> v.get("uid").getAsInt() == uid && v.get("id").getAsInt() == id.getAsInt());
            }
            return null;
        });
    }

    private Object addOne(Call call) throws BackendServer.ApiError {
        int uid = call.userId();
        JsonObject user = store.users.get(uid);
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId());
        record.addProperty("uid", uid);
        record.add("uname", user.get("nickName"));
        record.addProperty("weightType", call.integer("weightType"));
        record.addProperty("machineId", call.string("machineId"));
        record.addProperty("createTime", System.currentTimeMillis());
        record.addProperty("weight", call.number("weight"));
        record.addProperty("unit", call.string("weightUnit"));
        record.addProperty("resis", call.number("resis"));
        if (call.integer("weightType") == 2) {
            JsonObject visitor = null;
            for (JsonObject v : visitors) {
                if (v.get("uid").getAsInt() == uid && v.get("id").getAsInt() == call.integer("weightUid")) {
                    visitor = v;
                }
            }
            if (visitor == null) {
                throw new BackendServer.ApiError("0999", "访客不存在");
            }
            record.add("weightUid", visitor.get("id"));
            record.add("weightUname", visitor.get("nickName"));
            figures(record, visitor.get("height").getAsDouble(), 0, "男".equals(visitor.get("sex").getAsString()),
                    age(AuthApi.parseDate(visitor.get("birthDay").getAsString())));
        } else {
            record.addProperty("weightUid", uid);
            record.add("weightUname", user.get("nickName"));
            figures(record, user.get("height").getAsDouble(), user.get("waistline").getAsDouble(),
                    "男".equals(user.get("sex").getAsString()), age(user.get("birthday").getAsLong()));
        }
        store.weightRecords.add(record);
        return shown(record);
    }

    /** Adds the figures and levels described at the top of this file to a record. */
    private void figures(JsonObject r, double height, double waist, boolean man, int age) throws BackendServer.ApiError {
        double resis = r.get("resis").getAsDouble();
        if (height <= 0) {
            throw new BackendServer.ApiError("0999", "请先填写身高");
        }
        if (resis <= 0) {
            throw new BackendServer.ApiError("0999", "未测到阻抗，请赤脚称重");
        }
        int sex = man ? 1 : 0;
        double perUnit = Store.kgPerUnit(r);
        double kg = r.get("weight").getAsDouble() * perUnit;
        double m2 = height * height / 10000;
        double ffm = 13.055 + 0.204 * kg + 0.394 * height * height / resis - 0.136 * age + 8.125 * sex;
        double skeletal = 0.401 * height * height / resis + 3.825 * sex - 0.071 * age + 5.102;
        double fat = kg - ffm;
        double bone = 0.068 * ffm;
        double water = 0.732 * ffm;
        double bestKg = 22 * m2;
        double bestBodyFat = 0;
        for (JsonObject level : scale("bodyfat_level", man ? 2 : 1)) {
            if ("正常".equals(level.get("descri").getAsString())) {
                bestBodyFat = (level.get("startVal").getAsDouble() + level.get("endVal").getAsDouble()) / 2;
            }
        }
        r.addProperty("sex", man ? 1 : 2);
        r.addProperty("height", height);
        r.addProperty("age", age);
        r.addProperty("bMI", round(kg / m2));
        r.addProperty("bmi", round(kg / m2));
        r.addProperty("bMIBest", 22.0);
        r.addProperty("bmibest", 22.0);
        r.addProperty("weightBest", round(bestKg / perUnit));
        r.addProperty("bodyFat", round(fat / kg * 100));
        r.addProperty("bodyFatBest", bestBodyFat);
        r.addProperty("fat", round(fat / perUnit));
        r.addProperty("fatBest", round(bestKg * bestBodyFat / 100 / perUnit));
        r.addProperty("noFatWeight", round(ffm / perUnit));
        r.addProperty("water", round(water / kg * 100));
        r.addProperty("protein", round((ffm - water - bone) / kg * 100));
        r.addProperty("bone", round(bone / perUnit));
        r.addProperty("muscle", round((ffm - bone) / perUnit));
        r.addProperty("musculi", round(skeletal / perUnit));
        r.addProperty("metabolize", round(370 + 21.6 * ffm));
        if (waist > 0) {
            r.addProperty("visceralFat", Math.round(waist / height * 100) / 100.0);
        }
        Object[][] measures = {
                {"obesityLevel", "obesity_level", kg / m2},
                {"weightLevel", "weight_level", kg / bestKg * 100},
                {"bodyfatLevel", "bodyfat_level", fat / kg * 100},
                {"fatLevel", "fat_level", fat / m2},
                {"waterLevel", "water_level", water / kg * 100},
                {"proteinLevel", "protein_level", (ffm - water - bone) / kg * 100},
                {"muscleLevel", "muscle_level", (ffm - bone) / kg * 100},
                {"musculiLevel", "musculi_level", skeletal / m2},
                {"boneLevel", "bone_level", bone / kg * 100},
                {"visceralFatLevel", "visceral_fat_level", waist > 0 ? waist / height : Double.NaN}};
        int normal = 0;
        int given = 0;
        for (Object[] measure : measures) {
            double value = (Double) measure[2];
            given += Double.isNaN(value) ? 0 : 1;
            for (JsonObject level : scale((String) measure[1], man ? 2 : 1)) {
                JsonElement end = level.get("endVal");
                if (value >= level.get("startVal").getAsDouble() && (end.isJsonNull() || value < end.getAsDouble())) {
                    r.add(measure[0] + "Id", level.get("id"));
                    r.add(measure[0] + "Text", level.get("descri"));
                    normal += "正常".equals(level.get("descri").getAsString()) ? 1 : 0;
                }
            }
        }
        r.addProperty("health", Math.round(100.0 * normal / given));
    }

    /** The ranges of one level scale for a sex (1 women, 2 men), in order. */
    private List<JsonObject> scale(String code, int sex) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject level : levels) {
            int levelSex = level.get("sex").getAsInt();
            if (level.get("indexExpressionCode").getAsString().equals(code) && (levelSex == 0 || levelSex == sex)) {
                found.add(level);
            }
        }
        return found;
    }

    /** The user's own records (weightType 1, the default) or a visitor's (2, weightUid), oldest first. */
    private List<JsonObject> records(int uid, Call call) {
        int type = call.body().has("weightType") ? call.integer("weightType") : 1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : store.weightRecords) {
            if (record.get("uid").getAsInt() == uid && record.get("weightType").getAsInt() == type
                    && (type == 1 || record.get("weightUid").getAsInt() == call.integer("weightUid"))) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingLong(record -> record.get("createTime").getAsLong()));
        return found;
    }

    /** Newest first, within weightDateStart to weightDateEnd (days, both included) when given. */
    private Object getList(Call call) throws BackendServer.ApiError {
        long start = AuthApi.parseDate(call.string("weightDateStart"));
        String end = call.string("weightDateEnd");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records(call.userId(), call)) {
            long time = record.get("createTime").getAsLong();
            if (time >= start && (end.isEmpty() || time < AuthApi.parseDate(end) + DAY)) {
                found.add(0, record);
            }
        }
        return call.page(found);
    }

    /** One point a day (the day's last record) over the last days up to today, oldest first. */
    private Object curve(Call call, int days) throws BackendServer.ApiError {
        long from = LocalDate.now().minusDays(days - 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, JsonObject> byDay = new LinkedHashMap<>();
        for (JsonObject record : records(call.userId(), call)) {
            long time = record.get("createTime").getAsLong();
            if (time >= from) {
                byDay.put(day.format(new Date(time)), record);
            }
        }
        if (byDay.isEmpty()) {
            throw none();
        }
        return new ArrayList<>(byDay.values());
    }

    /** How many users weighed themselves, and the kilograms they lost in all (first to latest). */
    private JsonObject totals() {
        Map<Integer, double[]> firstAndLast = new LinkedHashMap<>();
        for (JsonObject record : store.weightRecords) {
            if (record.get("weightType").getAsInt() == 1) {
                double kg = record.get("weight").getAsDouble() * Store.kgPerUnit(record);
                firstAndLast.computeIfAbsent(record.get("uid").getAsInt(), k -> new double[]{kg, kg})[1] = kg;
            }
        }
        double lost = 0;
        for (double[] weights : firstAndLast.values()) {
            lost += Math.max(0, weights[0] - weights[1]);
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("staffTotal", firstAndLast.size());
        totals.addProperty("staffTotalWeight", Math.round(lost));
        totals.addProperty("staffTotalWeightUnit", "kg");
        return totals;
    }

    private static BackendServer.ApiError none() {
        return new BackendServer.ApiError("0999", "暂无称重记录");
    }

    /** A record as the one-record answers give it: their beans read createTime as text. */
    private static JsonObject shown(JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.get("createTime").getAsLong())));
        return copy;
    }

    /** Whole years from the birthday (epoch milliseconds) to today. */
    private static int age(long birthday) {
        return Period.between(Instant.ofEpochMilli(birthday).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
    }

    static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** A body that is a JSON array, such as the "[12]" of the delete calls. */
    static JsonArray array(Call call) {
        return new JsonParser().parse(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonArray();
    }
}
