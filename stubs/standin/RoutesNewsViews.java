// Stand-in backend (see BackendServer): the NewsViews endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesNewsViews {
    static void register(BackendServer server) {
        server.route("api/catalog/children", request -> {
            String parent = request.param("catalog_id");
            if (parent == null || parent.isEmpty()) return fail("no catalog_id");
            JsonArray children = new JsonArray();
            for (JsonElement catalog : server.store.get("live_catalogs").getAsJsonArray()) {
                if (parent.equals(catalog.getAsJsonObject().get("parentid").getAsString())) children.add(catalog);
            }
            JsonObject data = new JsonObject();
            data.add("meta", children);
            return ok(data);
        });

        server.route("api/catalog/contents", request -> {
            String catalog = request.param("catalog_id");
            if (catalog == null || catalog.isEmpty()) return fail("bad catalog");
            JsonArray items = new JsonArray();
            for (JsonElement item : server.store.get("live_contents").getAsJsonArray()) {
                if (catalog.equals(item.getAsJsonObject().get("catalogId").getAsString())) items.add(item);
            }
            return BackendServer.pageOf(items, request);
        });

        // The weather of the place nearest to (lat, lng) among the store's places.
        server.route("api/weather", request -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(request.param("lat"));
                lng = Double.parseDouble(request.param("lng"));
            } catch (RuntimeException e) {
                return fail("no location");
            }
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement place : server.store.get("weather").getAsJsonArray()) {
                JsonObject p = place.getAsJsonObject();
                double d = Math.hypot(p.get("lat").getAsDouble() - lat, p.get("lng").getAsDouble() - lng);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest == null) return fail("no weather");
            JsonObject today = nearest.deepCopy();
            today.remove("lat");
            today.remove("lng");
            today.remove("xz_weather");
            JsonObject data = new JsonObject();
            data.add("today", today);
            data.add("xz_weather", nearest.get("xz_weather"));
            return ok(data);
        });
    }
}
