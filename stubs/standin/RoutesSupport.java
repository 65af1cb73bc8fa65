// Stand-in backend (see BackendServer): the Support endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesSupport {
    static void register(BackendServer server) {
        // likes kept per user (supports: userid, type, id): one id answers data.isSupport, a list (isList=1) data.{id: 1/0}
        server.route("api/support/state", request -> {
            String uid = request.param("uid"), ids = request.param("ids"), type = request.param("type");
            if (uid == null || ids == null || type == null) return fail("no user, ids or type");
            JsonObject data = new JsonObject();
            for (String id : ids.split(",")) {
                data.addProperty(request.intParam("isList", 0) == 1 ? id : "isSupport", liked(server, uid, type, id));
            }
            return ok(data);
        });

        // collections kept per user (collections: id, userid, source, source_id)
        server.route("api/collection/list", request -> {
            if (request.param("userid") == null) return fail("请先登录");
            JsonArray mine = new JsonArray();
            for (JsonElement item : server.store.get("collections").getAsJsonArray()) {
                if (item.getAsJsonObject().get("userid").getAsString().equals(request.param("userid"))) mine.add(item);
            }
            return BackendServer.pageOf(mine, request, 20);
        });

        // a like (support=1) or unlike (support=0) of an item by a user
        server.route("api/support/add", request -> {
            String uid = request.param("uid"), id = request.param("id"), type = request.param("type");
            if (uid == null || id == null || type == null) return fail("请先登录");
            JsonArray supports = server.store.get("supports").getAsJsonArray();
            for (int i = supports.size() - 1; i >= 0; i--) {
                JsonObject l = supports.get(i).getAsJsonObject();
                if (l.get("userid").getAsString().equals(uid) && l.get("type").getAsString().equals(type)
                        && l.get("id").getAsString().equals(id)) supports.remove(i);
            }
            if (request.intParam("support", 1) == 1) {
                JsonObject like = new JsonObject();
                like.addProperty("userid", uid);
                like.addProperty("type", Integer.parseInt(type));
                like.addProperty("id", id);
                supports.add(like);
            }
            return ok(new JsonObject());
        });
    }

    /** 1 when the user likes the item (a like of that type in supports), else 0. */
    static int liked(BackendServer server, String userid, String type, String id) {
        for (JsonElement like : server.store.get("supports").getAsJsonArray()) {
            JsonObject l = like.getAsJsonObject();
            if (l.get("userid").getAsString().equals(userid) && l.get("type").getAsString().equals(type)
                    && l.get("id").getAsString().equals(id)) return 1;
        }
        return 0;
    }
}
