// Stand-in backend (see BackendServer): the Search endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class RoutesSearch {
    static void register(BackendServer server) {
        // Search: short videos (spider CMS), services and articles by keyword, a page at a time;
        // each user's follows of spider authors (spider_follows: spider user -> author ids).
        server.route("spider/shortvideo/search", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            int pageNo = body.get("pageNumber").getAsInt(), size = body.get("pageSize").getAsInt();
            JsonObject answer = new JsonObject();
            JsonElement videos = server.store.get("short_videos");
            answer.addProperty("success", videos != null && pageNo >= 1 && size >= 1);
            if (!answer.get("success").getAsBoolean()) return answer;
            JsonArray found = matching(videos, "title", body.get("keyword").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("hasNextPage", pageNo < lastPage(found.size(), size));
            data.add("pageRecords", page(found, pageNo, size));
            answer.add("data", data);
            return answer;
        });

        server.route("api/search/app", request ->
                searchPage(server.store.get("search_apps"), "name", request, item -> item));

        server.route("api/search/article", request -> {
            JsonArray follows = followsOf(server, request.param("spider_userid"));
            return searchPage(server.store.get("search_articles"), "title", request, item -> {
                JsonObject article = item.deepCopy();
                JsonElement authorId = article.remove("author");
                for (JsonElement author : server.store.get("spider_authors").getAsJsonArray()) {
                    JsonObject info = author.getAsJsonObject().deepCopy();
                    if (!info.get("userId").equals(authorId)) continue;
                    info.remove("brief");
                    info.addProperty("attention", follows.contains(info.get("userId")));
                    article.add("spiderInfo", info);
                }
                return article;
            });
        });

        server.route("api/spider/attention", request -> {
            String user = request.param("spider_userid"), author = request.param("userId");
            if (user == null || user.isEmpty() || author == null) return fail("请先登录");
            JsonArray follows = followsOf(server, user);
            JsonPrimitive id = new JsonPrimitive(author);
            follows.remove(id);
            if (request.intParam("attention", 0) == 1) follows.add(id);
            server.store.get("spider_follows").getAsJsonObject().add(user, follows);
            JsonObject data = new JsonObject();
            data.addProperty("attention", follows.contains(id));
            return ok(data);
        });

        server.route("api/spider/author", request -> {
            for (JsonElement author : server.store.get("spider_authors").getAsJsonArray()) {
                if (author.getAsJsonObject().get("userId").getAsString().equals(request.param("userId"))) return ok(author);
            }
            return fail("no such author");
        });
    }

    /** The items whose field holds the keyword. */
    private static JsonArray matching(JsonElement all, String field, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement item : all.getAsJsonArray()) {
            if (item.getAsJsonObject().get(field).getAsString().contains(keyword)) found.add(item);
        }
        return found;
    }

    /** One page (page, perPage) of the items matching the keyword, each shown as the function makes it. */
    private static JsonObject searchPage(JsonElement all, String field, BackendServer.Request request,
                                         java.util.function.UnaryOperator<JsonObject> shown) {
        int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 10);
        if (all == null || request.param("keyword") == null || pageNo < 1 || perPage < 1) return fail("bad search");
        JsonArray found = matching(all, field, request.param("keyword"));
        JsonArray meta = new JsonArray();
        for (JsonElement item : page(found, pageNo, perPage)) meta.add(shown.apply(item.getAsJsonObject()));
        JsonObject paging = new JsonObject();
        paging.addProperty("page", pageNo);
        paging.addProperty("lastPage", lastPage(found.size(), perPage));
        JsonObject data = new JsonObject();
        data.add("meta", meta);
        data.add("paging", paging);
        return ok(data);
    }

    private static JsonArray followsOf(BackendServer server, String user) {
        JsonElement follows = user == null ? null : server.store.get("spider_follows").getAsJsonObject().get(user);
        return follows == null ? new JsonArray() : follows.getAsJsonArray().deepCopy();
    }
}
