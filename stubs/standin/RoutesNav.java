// Stand-in backend (see BackendServer): the Nav endpoints.
package standin;

import static standin.BackendServer.fail;
import static standin.BackendServer.lastPage;
import static standin.BackendServer.ok;
import static standin.BackendServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class RoutesNav {
    static void register(BackendServer server) {
        // A catalog's content: contents.json holds per catalog id its "items" and "components".
        server.route("api/content/list", request -> contentPage(server, request, ""));
        server.route("api/content/search", request -> contentPage(server, request, request.param("keyword")));

        server.route("api/catalog/list", request -> {
            JsonElement catalogs = server.store.get("catalogs").getAsJsonObject().get(request.param("type"));
            if (catalogs == null) return fail("no such catalog type");
            JsonObject data = new JsonObject();
            data.add("meta", catalogs);
            return ok(data);
        });

        // A channel's guide for the day before, the day and the day after: programmes.json holds each
        // channel's daily schedule (start "HH:mm", minutes); a programme's id is its day (epoch day) * 100 + its id.
        server.route("api/live/programs", request -> {
            JsonElement schedule = server.store.get("programmes").getAsJsonObject().get(request.param("channel_id"));
            if (schedule == null) return fail("no such channel");
            LocalDate day;
            try {
                day = LocalDate.parse(request.param("date"));
            } catch (RuntimeException e) {
                return fail("bad date");
            }
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            JsonArray days = new JsonArray();
            for (LocalDate date = day.minusDays(request.intParam("before", 1)); !date.isAfter(day.plusDays(request.intParam("after", 1))); date = date.plusDays(1)) {
                JsonArray list = new JsonArray();
                for (JsonElement entry : schedule.getAsJsonArray()) {
                    JsonObject slot = entry.getAsJsonObject();
                    LocalDateTime start = date.atTime(LocalTime.parse(slot.get("start").getAsString()));
                    JsonObject programme = new JsonObject();
                    programme.addProperty("id", date.toEpochDay() * 100 + slot.get("id").getAsInt());
                    programme.addProperty("name", slot.get("name").getAsString());
                    programme.addProperty("channelid", request.param("channel_id"));
                    programme.addProperty("starttime", start.format(format));
                    programme.addProperty("endtime", start.plusMinutes(slot.get("minutes").getAsInt()).format(format));
                    if (slot.has("imageUrl")) programme.add("imageUrl", slot.get("imageUrl"));
                    list.add(programme);
                }
                JsonObject item = new JsonObject();
                item.addProperty("date", date.toString());
                item.add("programList", list);
                days.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("meta", days);
            return ok(data);
        });

        // Appointments (appointments.json): a user's bookings of programmes, status 1 while booked.
        server.route("api/appointment/list", request -> {
            String user = request.param("user_id"), content = request.param("content_id");
            if (user == null || user.isEmpty()) return fail("请先登录");
            JsonArray found = new JsonArray();
            for (JsonElement element : server.store.get("appointments").getAsJsonArray()) {
                JsonObject appointment = element.getAsJsonObject();
                if (appointment.get("user_id").getAsString().equals(user)
                        && appointment.get("status").getAsInt() == request.intParam("status", 1)
                        && (content == null || appointment.get("content_id").getAsString().equals(content))) {
                    found.add(appointment);
                }
            }
            int pageNo = request.intParam("page", 1), perPage = request.intParam("perPage", 20);
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", pageNo);
            paging.addProperty("lastPage", lastPage(found.size(), perPage));
            JsonObject data = new JsonObject();
            data.add("meta", page(found, pageNo, perPage));
            data.add("paging", paging);
            // "My appointments" reads the paging beside data
            JsonObject answer = ok(data), top = new JsonObject();
            top.addProperty("page", pageNo);
            top.addProperty("lastPage", lastPage(found.size(), perPage));
            answer.add("paging", top);
            return answer;
        });

        server.route("api/appointment/add", request -> {
            if (request.param("user_id") == null || request.param("playbill_id") == null) return fail("预约失败");
            JsonArray all = server.store.get("appointments").getAsJsonArray();
            int id = 1;
            for (JsonElement element : all) {
                JsonObject appointment = element.getAsJsonObject();
                id = Math.max(id, appointment.get("id").getAsInt() + 1);
                if (appointment.get("user_id").getAsString().equals(request.param("user_id"))
                        && appointment.get("playbill_id").getAsString().equals(request.param("playbill_id"))) {
                    return fail("已预约");
                }
            }
            JsonObject appointment = new JsonObject();
            appointment.addProperty("id", id);
            appointment.addProperty("status", 1);
            for (String key : new String[]{"user_id", "title", "type", "content_id", "start_time", "end_time", "playbill_id", "name"}) {
                appointment.addProperty(key, request.param(key));
            }
            all.add(appointment);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return ok(data);
        });

        server.route("api/appointment/cancel", request -> {
            JsonArray all = server.store.get("appointments").getAsJsonArray();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                    all.remove(i);
                    return ok(new JsonObject());
                }
            }
            return fail("no such appointment");
        });

        // The film library (film_library.json): each programme's filter values and the series.
        server.route("api/spider/category", request -> {
            JsonObject library = server.store.get("film_library").getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("success", library.get("tenantid").getAsString().equals(request.param("tenantid")));
            if (!answer.get("success").getAsBoolean()) return answer;
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonObject categories = library.getAsJsonObject("categories");
            String program = body.has("programId") ? body.get("programId").getAsString() : "default";
            answer.add("data", categories.has(program) ? categories.get(program) : categories.get("default"));
            return answer;
        });

        server.route("api/spider/series", request -> {
            JsonObject library = server.store.get("film_library").getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("success", library.get("tenantid").getAsString().equals(request.param("tenantid")));
            if (!answer.get("success").getAsBoolean()) return answer;
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement element : library.getAsJsonArray("series")) {
                JsonObject series = element.getAsJsonObject();
                boolean match = true;
                for (String key : new String[]{"country", "seriesType", "year"}) {
                    if (body.has(key) && !body.get(key).getAsString().equals(series.get(key).getAsString())) match = false;
                }
                String catalogs = body.has("catalogIds") ? body.get("catalogIds").getAsString() : "";
                if (!catalogs.isEmpty() && !catalogs.equals(series.get("catalogId").getAsString())) match = false;
                if (match) found.add(series);
            }
            int pageNo = body.has("pageNumber") ? body.get("pageNumber").getAsInt() : 1;
            int perPage = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
            JsonObject data = new JsonObject();
            data.add("pageRecords", page(found, pageNo, perPage));
            data.addProperty("hasNextPage", pageNo < lastPage(found.size(), perPage));
            answer.add("data", data);
            return answer;
        });
    }

    /** A page of a catalog's items whose title holds the keyword; page 1 also carries the components. */
    private static JsonObject contentPage(BackendServer server, BackendServer.Request request, String keyword) {
        JsonElement catalog = server.store.get("contents").getAsJsonObject().get(request.param("catalog_id"));
        if (catalog == null) return fail("no such catalog");
        JsonArray found = new JsonArray();
        for (JsonElement item : catalog.getAsJsonObject().getAsJsonArray("items")) {
            if (keyword == null || item.getAsJsonObject().get("title").getAsString().contains(keyword)) found.add(item);
        }
        JsonObject answer = BackendServer.pageOf(found, request, 20);
        if (!answer.get("state").getAsBoolean()) return answer;
        JsonElement components = catalog.getAsJsonObject().get("components");
        answer.getAsJsonObject("data").add("components", request.intParam("page", 1) == 1 && components != null ? components : new JsonArray());
        return answer;
    }
}
