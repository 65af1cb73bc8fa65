// Stand-in backend (see BackendServer): the endpoints the app's API interfaces name, one per call.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;
import static standin.BackendServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Routes {
    static void register(BackendServer server) {
        server.route("api/app/config", request -> ok(server.store.get("app_config")));

        server.route("api/user/login", request -> {
            for (JsonElement user : server.store.get("users").getAsJsonArray()) {
                JsonObject found = user.getAsJsonObject();
                if (found.get("mobile").getAsString().equals(request.param("mobile"))
                        && found.get("password").getAsString().equals(request.param("password"))) {
                    JsonObject data = found.deepCopy();
                    data.remove("password");
                    return ok(data);
                }
            }
            return fail("手机号或密码错误");
        });

        server.route("api/app/number_guide", request -> {
            JsonObject guide = (JsonObject) server.store.get("number_guide");
            if (guide == null) return fail("no number guide");
            JsonObject data = new JsonObject();
            data.add("meta", guide);
            return ok(data);
        });

        server.route("api/theme/list", request -> pageOf(server.store.get("themes").getAsJsonArray(), request));
        RoutesYunfu.register(server);
        RoutesNav.register(server);
        RoutesLanmelor.register(server);
        RoutesNewsViews.register(server);
        RoutesDrama.register(server);
        RoutesSupport.register(server);
        RoutesSearch.register(server);
        RoutesLive.register(server);
        RoutesAnswer.register(server);
        RoutesAudioLive.register(server);
        RoutesShanShiPin.register(server);
        RoutesComment.register(server);
        RoutesMicroLive.register(server);
        RoutesReplies.register(server);
    }
}
