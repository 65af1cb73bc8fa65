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

        server.route("api/live/recommend", request -> {
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 20);
            if (pageNo < 1 || perPage < 1) return BackendServer.fail("bad page");
            JsonArray all = server.store.get("live_recommends").getAsJsonArray();
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", pageNo);
            paging.addProperty("lastPage", lastPage(all.size(), perPage));
            JsonObject data = new JsonObject();
            data.add("meta", page(all, pageNo, perPage));
            data.add("paging", paging);
            return ok(data);
        });
    }
}
