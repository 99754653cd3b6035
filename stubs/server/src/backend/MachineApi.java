/*
 * Part of the backend stand-in (see BackendServer): the scales a user has added (WmMachine). A
 * scale is known by its Bluetooth address (machineId); state 2 marks the user's default scale,
 * which is the first one added until the user picks another.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MachineApi {

    private final List<JsonObject> machines = new CopyOnWriteArrayList<>();

    MachineApi(BackendServer server) {
        /* The posted devices are a JSON array; the answer is the user's scales afterwards. */
        server.route("/machine/api/WmMachine/add", call -> {
            int uid = call.userId();
            for (JsonElement device : WeightApi.array(call)) {
                String machineId = device.getAsJsonObject().get("machineId").getAsString();
                if (mine(uid).stream().noneMatch(m -> m.get("machineId").getAsString().equals(machineId))) {
                    JsonObject machine = new JsonObject();
                    machine.addProperty("id", server.store.nextId());
                    machine.addProperty("uid", uid);
                    machine.addProperty("machineId", machineId);
                    machine.addProperty("state", mine(uid).isEmpty() ? 2 : 1);
                    machines.add(machine);
                }
            }
            return call.page(mine(uid));
        });
        server.route("/machine/api/WmMachine/getList", call -> call.page(mine(call.userId())));
        server.route("/machine/api/WmMachine/deleteMachine", call -> {
            int uid = call.userId();
            for (JsonElement id : WeightApi.array(call)) {
                machines.removeIf(m -> m.get("uid").getAsInt() == uid && m.get("id").getAsInt() == id.getAsInt());
            }
            return null;
        });
        server.route("/machine/api/WmMachine/setDefaultMachine", call -> {
            List<JsonObject> mine = mine(call.userId());
            if (mine.stream().noneMatch(m -> m.get("id").getAsInt() == call.integer("id"))) {
                throw new BackendServer.ApiError("0999", "设备不存在");
            }
            for (JsonObject machine : mine) {
                machine.addProperty("state", machine.get("id").getAsInt() == call.integer("id") ? 2 : 1);
            }
            return null;
        });
    }

    private List<JsonObject> mine(int uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject machine : machines) {
            if (machine.get("uid").getAsInt() == uid) {
                mine.add(machine);
            }
        }
        return mine;
    }
}
