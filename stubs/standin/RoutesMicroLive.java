// Stand-in backend (see BackendServer): the micro-live comment tab's endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;
import static standin.BackendServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RoutesMicroLive {
    static void register(BackendServer server) {
        // An article's top-level comments (no headId), newest first, as commentid, content, nickname.
        server.route("api/comment/list", request -> {
            String articleId = request.param("articleId");
            if (articleId == null) return fail("no article");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement c : server.store.get("comments").getAsJsonArray()) {
                JsonObject comment = c.getAsJsonObject();
                if (articleId.equals(comment.get("articleId").getAsString()) && !comment.has("headId")) found.add(comment);
            }
            found.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
            JsonArray shown = new JsonArray();
            for (JsonObject comment : found) {
                JsonObject item = new JsonObject();
                item.add("commentid", comment.get("id"));
                item.add("content", comment.get("content"));
                item.add("nickname", comment.get("nickname"));
                shown.add(item);
            }
            return pageOf(shown, request);
        });

        // A read of an article: its hitCount goes up by one.
        server.route("api/read/report", request -> {
            JsonObject article = RoutesDrama.byId(server, request.param("id"), "articles");
            if (article == null) return fail("内容不存在");
            article.addProperty("hitCount", (article.has("hitCount") ? article.get("hitCount").getAsLong() : 0) + 1);
            JsonObject data = new JsonObject();
            data.add("hitCount", article.get("hitCount"));
            return ok(data);
        });
    }
}
