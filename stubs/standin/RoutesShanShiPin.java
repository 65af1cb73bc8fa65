// Stand-in backend (see BackendServer): the followed-accounts, account directory, programme playback and micro-live endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import static standin.BackendServer.lastPage;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesShanShiPin {
    static void register(BackendServer server) {
        // Public accounts (public_numbers.json): the tags, and each account's tag.
        server.route("api/publicnumber/tags", request -> {
            JsonObject data = new JsonObject();
            data.add("meta", server.store.get("public_numbers").getAsJsonObject().get("tags"));
            return ok(data);
        });
        server.route("api/publicnumber/list", request -> {
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 20);
            if (pageNo < 1 || perPage < 1) return fail("bad page");
            JsonArray found = new JsonArray();
            for (JsonElement account : server.store.get("public_numbers").getAsJsonObject().getAsJsonArray("accounts")) {
                if (account.getAsJsonObject().get("tagId").getAsString().equals(request.param("tag_id"))) found.add(account);
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("total", lastPage(found.size(), perPage));
            paging.addProperty("currentPage", pageNo);
            JsonObject data = new JsonObject();
            data.add("meta", pageNo > lastPage(found.size(), perPage) ? new JsonArray() : page(found, pageNo, perPage));
            data.add("paging", paging);
            return ok(data);
        });

        // The accounts the token's user follows ("follows": user id -> account ids), and their videos, ten to a page.
        server.route("api/publicnumber/my", request -> {
            JsonArray follows = followsOf(server, request.param("access_token"));
            if (follows == null) return fail("请先登录");
            JsonArray found = new JsonArray();
            for (JsonElement account : server.store.get("public_numbers").getAsJsonObject().getAsJsonArray("accounts")) {
                if (follows.contains(account.getAsJsonObject().get("userId"))) found.add(account);
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("total", 1);
            paging.addProperty("currentPage", 1);
            JsonObject data = new JsonObject();
            data.add("meta", found);
            data.add("paging", paging);
            return ok(data);
        });
        server.route("api/publicnumber/videos", request -> {
            JsonArray follows = followsOf(server, request.param("access_token"));
            if (follows == null) return fail("请先登录");
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 10);
            if (pageNo < 1 || perPage < 1) return fail("bad page");
            JsonArray found = new JsonArray();
            for (JsonElement video : server.store.get("public_numbers").getAsJsonObject().getAsJsonArray("videos")) {
                if (follows.contains(video.getAsJsonObject().get("authorId"))) found.add(video);
            }
            JsonObject data = new JsonObject();
            data.add("meta", pageNo > lastPage(found.size(), perPage) ? new JsonArray() : page(found, pageNo, perPage));
            return ok(data);
        });

        // Recommended accounts for a signed-out user: all accounts, a page at a time.
        server.route("api/guanzhu/recommend", request -> {
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 10);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", pageNo >= 1 && perPage >= 1);
            if (pageNo < 1 || perPage < 1) return answer;
            JsonArray all = server.store.get("public_numbers").getAsJsonObject().getAsJsonArray("accounts");
            JsonObject data = new JsonObject();
            data.addProperty("hasNextPage", pageNo < lastPage(all.size(), perPage));
            data.add("pageRecords", pageNo > lastPage(all.size(), perPage) ? new JsonArray() : page(all, pageNo, perPage));
            answer.add("data", data);
            return answer;
        });

        // A live channel's recording between two times: its review address with the stretch asked for.
        server.route("api/live/playback", request -> {
            String review = request.param("review_url");
            long start = parseLong(request.param("start")), end = parseLong(request.param("end"));
            if (review == null || review.isEmpty()) return fail("no review address");
            if (start <= 0 || end <= start || start > System.currentTimeMillis()) return fail("bad time range");
            JsonObject data = new JsonObject();
            data.addProperty("url", review + (review.contains("?") ? "&" : "?") + "start=" + start / 1000 + "&end=" + end / 1000);
            return ok(data);
        });
    }

    /** The account ids followed by the user of the access token; null for no such user. */
    static JsonArray followsOf(BackendServer server, String token) {
        for (JsonElement user : server.store.get("users").getAsJsonArray()) {
            JsonObject found = user.getAsJsonObject();
            if (token != null && found.has("access_token") && found.get("access_token").getAsString().equals(token)) {
                JsonElement follows = server.store.get("public_numbers").getAsJsonObject().getAsJsonObject("follows").get(found.get("userid").getAsString());
                return follows == null ? new JsonArray() : follows.getAsJsonArray();
            }
        }
        return null;
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
