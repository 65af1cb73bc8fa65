// Stand-in backend (see BackendServer): the replies under a head comment.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesReplies {
    static void register(BackendServer server) {
        // a page of the comments whose headId is commentId (of that type when one is given), newest first, each with replyid = its id;
        // an unknown head comment fails
        server.route("api/comment/replies", request -> {
            String head = request.param("commentId"), type = request.param("type");
            JsonArray comments = server.store.get("comments").getAsJsonArray(), replies = new JsonArray();
            boolean known = false;
            for (JsonElement c : comments) known |= c.getAsJsonObject().get("id").getAsString().equals(head);
            if (!known) return fail("评论不存在");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (!comment.has("headId") || !comment.get("headId").getAsString().equals(head)) continue;
                if (type != null && comment.has("type") && !comment.get("type").getAsString().equals(type)) continue;
                JsonObject reply = comment.deepCopy();
                reply.add("replyid", comment.get("id"));
                replies.add(reply);
            }
            return pageOf(replies, request);
        });
    }
}
