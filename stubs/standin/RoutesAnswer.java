// Stand-in backend (see BackendServer): questions and answers (answer_questions: each question with
// its asker, followers and answers; each answer with its author, material and agreeing users) and reports.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;
import static standin.BackendServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class RoutesAnswer {
    static void register(BackendServer server) {
        server.route("api/answer/question/list", request -> {
            String keyword = request.param("keyword"), user = request.param("userid");
            JsonArray found = new JsonArray();
            for (JsonObject q : questions(server)) {
                if (keyword == null || q.get("title").getAsString().contains(keyword)) found.add(question(q, user));
            }
            return pageOf(found, request);
        });
        for (String kind : new String[]{"dynamic", "agree", "reply", "question", "concern"}) {
            server.route("api/answer/my/" + kind, request -> {
                String user = request.param("userid");
                if (user == null || user.isEmpty()) return fail("请先登录");
                JsonPrimitive me = new JsonPrimitive(user);
                JsonArray found = new JsonArray();
                for (JsonObject q : questions(server)) {
                    boolean asked = user.equals(q.get("userId").getAsString());
                    boolean follows = q.getAsJsonArray("concerns").contains(me);
                    if (kind.equals("question") && asked || kind.equals("concern") && follows) found.add(question(q, user));
                    if (kind.equals("dynamic") && asked) found.add(doing(1, q, null));
                    if (kind.equals("dynamic") && follows) found.add(doing(4, q, null));
                    for (JsonElement e : q.getAsJsonArray("replies")) {
                        JsonObject r = e.getAsJsonObject();
                        boolean wrote = user.equals(r.get("userId").getAsString()), agreed = r.getAsJsonArray("agrees").contains(me);
                        if (kind.equals("reply") && wrote || kind.equals("agree") && agreed) found.add(answer(q, r));
                        if (kind.equals("dynamic") && wrote) found.add(doing(2, q, r));
                        if (kind.equals("dynamic") && agreed) found.add(doing(3, q, r));
                    }
                }
                return pageOf(found, request);
            });
        }
        server.route("api/answer/concern", request -> {
            String user = request.param("userid");
            JsonObject q = byId(server, request.param("interaction_id"));
            if (user == null || user.isEmpty()) return fail("请先登录");
            if (q == null) return fail("问题不存在");
            JsonArray concerns = q.getAsJsonArray("concerns");
            if (!concerns.remove(new JsonPrimitive(user))) concerns.add(user);
            JsonObject data = new JsonObject();
            data.addProperty("isConcern", concerns.contains(new JsonPrimitive(user)));
            return ok(data);
        });
        server.route("api/answer/question", request -> {
            JsonObject q = byId(server, request.param("id"));
            return q == null ? fail("问题不存在") : ok(q);
        });
        server.route("api/answer/reply", request -> {
            for (JsonObject q : questions(server)) {
                for (JsonElement e : q.getAsJsonArray("replies")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) return ok(answer(q, e.getAsJsonObject()));
                }
            }
            return fail("回答不存在");
        });
        server.route("api/report/add", request -> {
            String user = request.param("userId"), reason = request.param("reason");
            if (user == null || reason == null) return fail("缺少举报内容");
            if (!server.store.containsKey("reports")) server.store.put("reports", new JsonArray());
            JsonObject report = new JsonObject();
            report.addProperty("userId", user);
            report.addProperty("reason", reason);
            server.store.get("reports").getAsJsonArray().add(report);
            return ok(null);
        });
    }

    private static Iterable<JsonObject> questions(BackendServer server) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement e : server.store.get("answer_questions").getAsJsonArray()) all.add(e.getAsJsonObject());
        return all;
    }

    private static JsonObject byId(BackendServer server, String id) {
        for (JsonObject q : questions(server)) if (q.get("id").getAsString().equals(id)) return q;
        return null;
    }

    /** A question as the list shows it: the user's follow and its first answer as the hot one. */
    private static JsonObject question(JsonObject q, String user) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "title", "userId"}) item.add(key, q.get(key));
        item.addProperty("isConcern", user != null && q.getAsJsonArray("concerns").contains(new JsonPrimitive(user)));
        JsonArray replies = q.getAsJsonArray("replies");
        if (replies.size() > 0) {
            JsonObject r = replies.get(0).getAsJsonObject(), hot = new JsonObject();
            for (String key : new String[]{"id", "content", "firstMaterial"}) hot.add(key, r.get(key));
            item.add("hotInteractionreply", hot);
        }
        return item;
    }

    private static JsonObject answer(JsonObject q, JsonObject r) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "content", "firstMaterial"}) item.add(key, r.get(key));
        item.add("interactionId", q.get("id"));
        item.add("title", q.get("title"));
        return item;
    }

    /** One of the user's doings: 1 asked, 2 answered, 3 agreed, 4 followed; relaId the question (1, 4) or the answer. */
    private static JsonObject doing(int type, JsonObject q, JsonObject r) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.add("relaId", r == null ? q.get("id") : r.get("id"));
        item.add("interactionId", q.get("id"));
        item.add("title", q.get("title"));
        if (r != null) {
            item.add("content", r.get("content"));
            item.add("firstMaterial", r.get("firstMaterial"));
        }
        return item;
    }

}
