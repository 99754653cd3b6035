/*
 * Part of the backend stand-in (see BackendServer): the user's physical exam reports. The pictures
 * are uploaded first (file/uploadBatch); a report keeps their list and answers it both as
 * imagePathList and, as JSON text, as imagePath.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExamApi {

    /** Reports, oldest first: id, uid, examOrg, examTime, createTime, imagePathList. */
    private final List<JsonObject> exams = new CopyOnWriteArrayList<>();

    ExamApi(BackendServer server) {
        // newest first, a page of pageSize
        server.route("/physicalExam/api/WmMyPhysicalExam/getList", call -> {
            int uid = call.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject exam : exams) {
                if (exam.get("uid").getAsInt() == uid) {
                    JsonObject record = exam.deepCopy();
                    record.addProperty("imagePath", exam.get("imagePathList").toString());
                    mine.add(0, record);
                }
            }
            return call.page(mine);
        });
        server.route("/physicalExam/api/WmMyPhysicalExam/add", call -> {
            JsonObject exam = new JsonObject();
            exam.addProperty("id", server.store.nextId());
            exam.addProperty("uid", call.userId());
            exam.addProperty("createTime", System.currentTimeMillis());
            fill(exam, call);
            exams.add(exam);
            return null;
        });
        server.route("/physicalExam/api/WmMyPhysicalExam/update", call -> {
            fill(find(call.userId(), call.integer("id")), call);
            return null;
        });
        // the body is the list of ids, e.g. [42]
        server.route("/physicalExam/api/WmMyPhysicalExam/deleteMyPhysicalExam", call -> {
            int uid = call.userId();
            for (JsonElement id : new JsonParser().parse(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                exams.remove(find(uid, id.getAsInt()));
            }
            return null;
        });
    }

    private JsonObject find(int uid, int id) throws BackendServer.ApiError {
        for (JsonObject exam : exams) {
            if (exam.get("id").getAsInt() == id && exam.get("uid").getAsInt() == uid) {
                return exam;
            }
        }
        throw new BackendServer.ApiError("0999", "体检报告不存在");
    }

    /** Takes the posted organisation, exam time and pictures. */
    private static void fill(JsonObject exam, Call call) throws BackendServer.ApiError {
        JsonArray pictures = call.body().getAsJsonArray("imagePathList");
        if (call.string("examOrg").isEmpty() || pictures == null || pictures.size() == 0) {
            throw new BackendServer.ApiError("0999", "请填写体检机构并添加图片");
        }
        exam.addProperty("examOrg", call.string("examOrg"));
        exam.addProperty("examTime", (long) call.number("examTime"));
        exam.add("imagePathList", pictures);
    }
}
