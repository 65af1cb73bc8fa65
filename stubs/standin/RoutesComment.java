// Stand-in backend (see BackendServer): the comment endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesComment {
    static void register(BackendServer server) {
        // comments (id, articleId, headId: the top comment a reply sits under, replyId, content, userid, nickname, createTime)
        server.route("api/comment/add", request -> {
            String content = request.param("content"), userid = request.param("userid"), replyId = request.param("replyId");
            if (userid == null || userid.isEmpty()) return fail("请先登录");
            if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
            JsonArray comments = server.store.get("comments").getAsJsonArray();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(comments.size() + 1));
            comment.addProperty("articleId", request.param("articleId"));
            if (replyId != null) {
                JsonObject replied = null;
                for (JsonElement c : comments) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(replyId)) replied = c.getAsJsonObject();
                }
                if (replied == null) return fail("评论不存在");
                comment.add("articleId", replied.get("articleId"));
                comment.add("headId", replied.has("headId") ? replied.get("headId") : replied.get("id"));
                comment.addProperty("replyId", replyId);
            } else if (request.param("articleId") == null) {
                return fail("no article");
            }
            comment.addProperty("content", content);
            comment.addProperty("userid", userid);
            comment.addProperty("nickname", request.param("nickname"));
            comment.addProperty("type", request.intParam("type", 1));
            comment.addProperty("createTime", System.currentTimeMillis());
            comments.add(comment);
            if (comment.get("articleId").isJsonPrimitive()) { // told to the article's live room, if open
                server.rooms().push(comment.get("articleId").getAsString(), RoomSocket.message("comment", comment));
            }
            return ok(comment);
        });
    }
}
