// Stand-in backend (see BackendServer): the Drama endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesDrama {
    static void register(BackendServer server) {
        // The film library's series (film_library.json) are dramas too: these routes answer them.
        for (JsonElement series : server.store.get("film_library").getAsJsonObject().getAsJsonArray("series")) {
            server.store.get("dramas").getAsJsonArray().add(series);
        }

        // An article's detail: found among the collections that hold articles; "deleted" ones answer code 3002.
        server.route("api/article/detail", request -> {
            JsonObject found = byId(server, request.param("id"), "articles", "dramas", "live_rooms");
            if (found == null) return code(fail("内容不存在"), "3003");
            if (found.has("deleted") && found.get("deleted").getAsBoolean()) return code(fail("内容已删除"), "3002");
            JsonObject data = found.deepCopy();
            data.remove("seriesDto");
            data.addProperty("isSupport", RoutesSupport.liked(server, request.param("userid"), "1", request.param("id")));
            return ok(data);
        });

        // The content library's dramas (state 200 when found): the detail and the others as recommendations.
        server.route("spider/drama/detail", request -> {
            JsonObject found = byId(server, request.param("id"), "dramas");
            if (found == null) return spider(404, null);
            JsonObject data = new JsonObject();
            data.add("title", found.get("title"));
            data.add("seriesDto", found.get("seriesDto"));
            return spider(200, data);
        });

        server.route("spider/drama/recommend", request -> {
            int pageNo = request.intParam("pageNamber", 1), pageSize = request.intParam("pageSize", 15);
            if (pageNo < 1 || pageSize < 1) return spider(400, null);
            JsonArray others = new JsonArray();
            for (JsonElement drama : server.store.get("dramas").getAsJsonArray()) {
                JsonObject item = drama.getAsJsonObject();
                if (item.get("id").getAsString().equals(request.param("articleId")) || item.has("deleted")) continue;
                JsonObject record = new JsonObject();
                for (String key : new String[]{"id", "title", "logo", "type"}) record.add(key, item.get(key));
                others.add(record);
            }
            JsonObject data = new JsonObject();
            data.add("pageRecords", page(others, pageNo, pageSize));
            data.addProperty("total", others.size());
            return spider(200, data);
        });
    }

    /** The item with this id in the first of the collections that holds it. */
    static JsonObject byId(BackendServer server, String id, String... collections) {
        for (String name : collections) {
            JsonElement all = server.store.get(name);
            if (all == null || id == null) continue;
            for (JsonElement item : all.getAsJsonArray()) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject code(JsonObject answer, String code) {
        answer.addProperty("code", code);
        return answer;
    }

    /** The content library's answers carry an HTTP-like state number. */
    static JsonObject spider(int state, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        if (data != null) answer.add("data", data);
        return answer;
    }
}
