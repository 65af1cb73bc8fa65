// Stand-in backend (see BackendServer): the Yunfu endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;
import static standin.BackendServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.Date;

class RoutesYunfu {
    static void register(BackendServer server) {
        // Yunfu organisations: the member directory, organisations (an administrator and members)
        // and organisation messages (applications to join and their results) with operation logs.
        server.route("api/yunfu/member/list", request -> {
            String keyword = request.param("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement member : server.store.get("yunfu_members").getAsJsonArray()) {
                if (keyword == null || member.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(member);
            }
            return pageOf(found, request);
        });
        server.route("api/yunfu/org/delete_member", request -> {
            JsonObject org = find(server, "yunfu_orgs", "org_id", request.param("org_id"));
            if (org == null || !str(org, "admin").equals(request.param("user_id"))) return fail("无权操作");
            if (!org.getAsJsonArray("members").remove(new JsonPrimitive(String.valueOf(request.param("be_user_id"))))) {
                return fail("不是组织成员");
            }
            return ok(null);
        });
        server.route("api/yunfu/org/rename", request -> {
            JsonObject org = find(server, "yunfu_orgs", "org_id", request.param("org_id"));
            if (org == null || !str(org, "admin").equals(request.param("user_id"))) return fail("无权操作");
            String name = request.param("org_name");
            if (name == null || name.trim().isEmpty()) return fail("名称不能为空");
            org.addProperty("org_name", name.trim());
            return ok(null);
        });
        server.route("api/yunfu/org/mine", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement org : server.store.get("yunfu_orgs").getAsJsonArray()) {
                if (isMember(org.getAsJsonObject(), request.param("user_id"))) mine.add(org);
            }
            JsonObject data = new JsonObject();
            data.add("meta", mine);
            return ok(data);
        });
        server.route("api/yunfu/org/can_join", request -> {
            JsonObject org = find(server, "yunfu_orgs", "org_id", request.param("org_id"));
            if (org == null) return fail("组织不存在");
            if (isMember(org, request.param("user_id"))) {
                return fail("已是组织成员");
            }
            return ok(null);
        });
        server.route("api/yunfu/org/add_members", request -> {
            JsonObject org = find(server, "yunfu_orgs", "org_id", request.param("org_id"));
            String ids = request.param("user_ids");
            if (org == null || ids == null) return fail("组织不存在");
            JsonArray members = org.getAsJsonArray("members");
            for (String id : ids.split(",")) {
                if (find(server, "yunfu_members", "user_id", id) == null) return fail("没有该用户: " + id);
            }
            for (String id : ids.split(",")) {
                if (!members.contains(new JsonPrimitive(id))) members.add(id);
            }
            return ok(null);
        });
        server.route("api/yunfu/msg/list", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement msg : server.store.get("yunfu_msgs").getAsJsonArray()) {
                if (str(msg.getAsJsonObject(), "to_user").equals(request.param("user_id"))) mine.add(msg);
            }
            return pageOf(mine, request);
        });
        server.route("api/yunfu/msg/log", request -> {
            JsonObject msg = find(server, "yunfu_msgs", "id", request.param("id"));
            if (msg == null) return fail("消息不存在");
            JsonObject data = new JsonObject();
            data.add("meta", msg.get("log"));
            return ok(data);
        });
        server.route("api/yunfu/msg/operate", request -> {
            JsonObject msg = find(server, "yunfu_msgs", "id", request.param("id"));
            String status = request.param("user_status");
            if (msg == null || !str(msg, "to_user").equals(request.param("user_id"))) return fail("消息不存在");
            if (!"3".equals(str(msg, "userStatus")) || !("1".equals(status) || "2".equals(status))) return fail("无法操作");
            msg.addProperty("userStatus", status);
            msg.addProperty("waitRead", false);
            JsonObject user = find(server, "yunfu_members", "user_id", request.param("user_id"));
            JsonObject line = new JsonObject();
            line.addProperty("content", str(user, "name") + ("1".equals(status) ? " 同意了申请" : " 拒绝了申请"));
            line.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            msg.getAsJsonArray("log").add(line);
            JsonObject org = find(server, "yunfu_orgs", "org_id", str(msg, "org_id"));
            if ("1".equals(status) && org != null) org.getAsJsonArray("members").add(msg.get("apply_user"));
            return ok(null);
        });
        server.route("api/yunfu/msg/unread", request -> {
            int count = 0;
            for (JsonElement msg : server.store.get("yunfu_msgs").getAsJsonArray()) {
                JsonObject m = msg.getAsJsonObject();
                if (str(m, "to_user").equals(request.param("user_id")) && m.get("waitRead").getAsBoolean()) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return ok(data);
        });
        server.route("api/yunfu/msg/read", request -> {
            JsonObject msg = find(server, "yunfu_msgs", "id", request.param("id"));
            if (msg == null || !str(msg, "to_user").equals(request.param("user_id"))) return fail("消息不存在");
            msg.addProperty("waitRead", false);
            return ok(null);
        });
    }

    /** The item of a collection whose key field equals value, or null. */
    private static JsonObject find(BackendServer server, String collection, String key, String value) {
        for (JsonElement item : server.store.get(collection).getAsJsonArray()) {
            if (str(item.getAsJsonObject(), key).equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    /** Whether the user is among the organisation's members. */
    private static boolean isMember(JsonObject org, String userId) {
        return org.getAsJsonArray("members").contains(new JsonPrimitive(String.valueOf(userId)));
    }

    private static String str(JsonObject item, String key) {
        return item == null || !item.has(key) ? "" : item.get(key).getAsString();
    }

}
