// Stand-in backend (see BackendServer): audio live areas, columns and programmes.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

class RoutesAudioLive {
    static void register(BackendServer server) {
        // The catalogs of audio_live.json (areas, an area's columns, a column's programmes) are
        // content catalogs: the content list (api/content/list) pages them like the others.
        JsonObject contents = server.store.get("contents").getAsJsonObject();
        for (Map.Entry<String, JsonElement> catalog : server.store.get("audio_live").getAsJsonObject().entrySet()) {
            contents.add(catalog.getKey(), catalog.getValue());
        }

        // One item's detail (data.meta), found by id in any catalog's content.
        server.route("api/content/detail", request -> {
            for (Map.Entry<String, JsonElement> catalog : server.store.get("contents").getAsJsonObject().entrySet()) {
                for (JsonElement item : catalog.getValue().getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                        JsonObject data = new JsonObject();
                        data.add("meta", item);
                        return ok(data);
                    }
                }
            }
            return fail("内容不存在");
        });
    }
}
