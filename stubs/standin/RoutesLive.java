// Stand-in backend (see BackendServer): an article's live room (its feed and its recommended items).
package standin;

import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RoutesLive {
    static void register(BackendServer server) {
        // live_records of one room (aid) with the status asked, by publishdate; descending pages after the
        // first start from the anchor id (the newest row of page 1), so rows added since don't shift them
        server.route("spider/live/articles", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            int pageNo = body.get("pageNumber").getAsInt(), pageSize = body.get("pageSize").getAsInt();
            if (pageNo < 1 || pageSize < 1 || !body.has("aid")) return RoutesDrama.spider(400, null);
            boolean desc = !"asc".equals(body.get("orderDirection").getAsString());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : server.store.get("live_records").getAsJsonArray()) {
                JsonObject r = row.getAsJsonObject();
                if (r.get("aid").getAsLong() == body.get("aid").getAsLong()
                        && r.get("status").getAsInt() == body.get("status").getAsInt()) rows.add(r);
            }
            rows.sort(Comparator.comparing(r -> r.get("publishdate").getAsString()));
            if (desc) java.util.Collections.reverse(rows);
            if (desc && body.has("id")) {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).get("id").getAsLong() == body.get("id").getAsLong()) {
                        rows = rows.subList(i, rows.size());
                        break;
                    }
                }
            }
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", pageNo);
            data.addProperty("pageCount", lastPage(all.size(), pageSize));
            data.addProperty("hasNextPage", pageNo < lastPage(all.size(), pageSize));
            data.add("pageRecords", page(all, pageNo, pageSize));
            return RoutesDrama.spider(200, data);
        });

        server.route("api/live/recommend", request ->
                BackendServer.pageOf(server.store.get("live_recommends").getAsJsonArray(), request, 20));
    

        // a room's comments (comments whose articleId is relaId), newest first, paged by pageNumber/pageSize
        server.route("spider/comment/list", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            int pageNo = body.get("pageNumber").getAsInt(), pageSize = body.get("pageSize").getAsInt();
            if (pageNo < 1 || pageSize < 1 || !body.has("relaId")) return RoutesDrama.spider(400, null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement c : server.store.get("comments").getAsJsonArray()) {
                JsonElement article = c.getAsJsonObject().get("articleId");
                if (article.isJsonPrimitive() && article.getAsString().equals(body.get("relaId").getAsString())) rows.add(c.getAsJsonObject());
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", pageNo);
            data.addProperty("hasNextPage", pageNo < lastPage(all.size(), pageSize));
            data.add("pageRecords", page(all, pageNo, pageSize));
            return RoutesDrama.spider(200, data);
        });

        // whether a user collected an item (collections: id, userid, source, source_id), and collecting or not
        server.route("api/collection/state", request -> {
            if (request.param("userid") == null) return BackendServer.fail("请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("collected", collection(server, request.param("userid"), request.param("source_id")) == null ? 0 : 1);
            return ok(data);
        });
        server.route("api/collection/add", request -> {
            String userid = request.param("userid"), sourceId = request.param("source_id");
            if (userid == null || sourceId == null) return BackendServer.fail("请先登录");
            JsonArray collections = server.store.get("collections").getAsJsonArray();
            JsonObject found = collection(server, userid, sourceId);
            if (found != null) collections.remove(found);
            if (request.intParam("collect", 1) == 1) {
                JsonObject item = new JsonObject();
                item.addProperty("id", collections.size() + 1000);
                item.addProperty("userid", userid);
                item.addProperty("source", request.intParam("source", 1));
                item.addProperty("source_id", sourceId);
                collections.add(item);
            }
            return ok(new JsonObject());
        });
    }

    private static JsonObject collection(BackendServer server, String userid, String sourceId) {
        for (JsonElement c : server.store.get("collections").getAsJsonArray()) {
            JsonObject item = c.getAsJsonObject();
            if (item.get("userid").getAsString().equals(userid) && item.get("source_id").getAsString().equals(sourceId)) return item;
        }
        return null;
    }
}
