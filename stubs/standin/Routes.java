// Stand-in backend (see BackendServer): the endpoints the app's API interfaces name, one per call.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Routes {
    static void register(BackendServer server) {
        server.route("api/app/config", request -> ok(server.store.get("app_config")));

        server.route("api/user/login", request -> {
            for (JsonElement user : server.store.get("users").getAsJsonArray()) {
                JsonObject found = user.getAsJsonObject();
                if (found.get("mobile").getAsString().equals(request.param("mobile"))
                        && found.get("password").getAsString().equals(request.param("password"))) {
                    JsonObject data = found.deepCopy();
                    data.remove("password");
                    return ok(data);
                }
            }
            return fail("手机号或密码错误");
        });

        server.route("api/app/number_guide", request -> {
            JsonObject guide = (JsonObject) server.store.get("number_guide");
            if (guide == null) return fail("no number guide");
            JsonObject data = new JsonObject();
            data.add("meta", guide);
            return ok(data);
        });

        server.route("api/theme/list", request -> {
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 10);
            if (pageNo < 1 || perPage < 1) return fail("bad page");
            JsonArray themes = server.store.get("themes").getAsJsonArray();
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", pageNo);
            paging.addProperty("lastPage", lastPage(themes.size(), perPage));
            JsonObject data = new JsonObject();
            data.add("meta", page(themes, pageNo, perPage));
            data.add("paging", paging);
            return ok(data);
        });

        // likes kept per user (supports: userid, type, id): one id answers data.isSupport, a list (isList=1) data.{id: 1/0}
        server.route("api/support/state", request -> {
            String uid = request.param("uid"), ids = request.param("ids"), type = request.param("type");
            if (uid == null || ids == null || type == null) return fail("no user, ids or type");
            JsonObject data = new JsonObject();
            for (String id : ids.split(",")) {
                int liked = 0;
                for (JsonElement like : server.store.get("supports").getAsJsonArray()) {
                    JsonObject l = like.getAsJsonObject();
                    if (l.get("userid").getAsString().equals(uid) && l.get("type").getAsString().equals(type)
                            && l.get("id").getAsString().equals(id)) liked = 1;
                }
                data.addProperty(request.intParam("isList", 0) == 1 ? id : "isSupport", liked);
            }
            return ok(data);
        });

        // collections kept per user (collections: id, userid, source, source_id)
        server.route("api/collection/list", request -> {
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 20);
            if (request.param("userid") == null) return fail("请先登录");
            if (pageNo < 1 || perPage < 1) return fail("bad page");
            JsonArray mine = new JsonArray();
            for (JsonElement item : server.store.get("collections").getAsJsonArray()) {
                if (item.getAsJsonObject().get("userid").getAsString().equals(request.param("userid"))) mine.add(item);
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", pageNo);
            paging.addProperty("lastPage", lastPage(mine.size(), perPage));
            JsonObject data = new JsonObject();
            data.add("meta", page(mine, pageNo, perPage));
            data.add("paging", paging);
            return ok(data);
        });
    }
}
