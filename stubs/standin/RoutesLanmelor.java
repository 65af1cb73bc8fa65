// Stand-in backend (see BackendServer): the Lanmelor endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesLanmelor {
    static void register(BackendServer server) {
        // An author's content for one menu tab, ten to a page.
        server.route("api/author/menu/content", request -> {
            String userId = request.param("userId"), menuId = request.param("menuId");
            int pageNo = request.intParam("page", 1);
            if (userId == null || userId.isEmpty() || pageNo < 1) return fail("no author");
            JsonArray items = new JsonArray();
            for (JsonElement item : server.store.get("author_articles").getAsJsonArray()) {
                JsonObject found = item.getAsJsonObject();
                if (userId.equals(found.get("authorId").getAsString()) && String.valueOf(menuId).equals(found.get("menuId").getAsString())) {
                    items.add(found);
                }
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", pageNo);
            paging.addProperty("lastPage", lastPage(items.size(), 10));
            JsonObject meta = new JsonObject();
            meta.add("article", page(items, pageNo, 10));
            JsonObject data = new JsonObject();
            data.add("paging", paging);
            data.add("meta", meta);
            return ok(data);
        });
    }
}
