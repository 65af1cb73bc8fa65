// Stand-in backend (see BackendServer): the followed-accounts, account directory, programme playback and micro-live endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import com.google.gson.JsonObject;

class RoutesShanShiPin {
    static void register(BackendServer server) {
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

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
