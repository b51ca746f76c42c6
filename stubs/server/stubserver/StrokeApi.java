// The stand-in backend's itineraries: the destination picker (301), my trips (214), save (215), one trip (216), delete (220), copy (313),
// each trip's checklist (218 list, 219 add/edit/delete) and its map page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StrokeApi {

    /** Cities of a country in one page of the destination picker. */
    private static final int CITY_PAGE = 1;
    private static int nextId = 3000;

    static void register(final StubServer server) {
        final Store store = server.store;
        server.on("301", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                return destinations(store, request);
            }
        });
        server.on("214", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonArray data = new JsonArray();
                for (JsonObject stroke : store.where("strokes", "username", Apis.str(request, "username"))) {
                    JsonObject card = new JsonObject();
                    for (String field : new String[]{"key", "title", "image", "start_day", "return_day"}) {
                        card.addProperty(field, Apis.str(stroke, field));
                    }
                    // the day on which each city begins, three at most
                    JsonArray subData = new JsonArray();
                    String lastCity = null;
                    for (JsonElement day : stroke.getAsJsonArray("allday")) {
                        String city = Apis.str(day.getAsJsonObject(), "citys");
                        if (!city.equals(lastCity) && subData.size() < 3) {
                            JsonObject sub = new JsonObject();
                            sub.addProperty("day", Apis.str(day.getAsJsonObject(), "dayNumber"));
                            sub.addProperty("city", city);
                            subData.add(sub);
                        }
                        lastCity = city;
                    }
                    card.add("sub_data", subData);
                    data.add(card);
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        server.on("216", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject stroke = store.find("strokes", "key", Apis.str(request, "key"));
                if (stroke == null || !Apis.str(stroke, "username").equals(Apis.str(request, "username"))) {
                    return Apis.fail("1", "行程不存在");
                }
                JsonObject data = stroke.deepCopy();
                JsonObject owner = store.find("users", "username", Apis.str(stroke, "username"));
                String nickname = owner == null ? "" : Apis.str(owner, "nickname");
                data.addProperty("username", nickname.isEmpty() ? Apis.str(stroke, "username") : nickname);
                data.addProperty("user_image", owner == null ? "" : Apis.str(owner, "image"));
                if (Apis.str(stroke, "web_url").isEmpty()) {
                    data.addProperty("web_url", StubServer.setting("STROKE_MAP_URL") + Apis.str(stroke, "key"));
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        server.on("215", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                JsonObject data = request.getAsJsonObject("data");
                if (store.find("users", "username", username) == null || data == null) {
                    return Apis.fail("1", "请先登录");
                }
                JsonObject stroke;
                if (Apis.str(data, "stroke_key").isEmpty()) {
                    stroke = newStroke(username);
                    store.table("strokes").add(0, stroke);
                } else {
                    stroke = store.find("strokes", "key", Apis.str(data, "stroke_key"));
                    if (stroke == null || !username.equals(Apis.str(stroke, "username"))) {
                        return Apis.fail("2", "行程不存在");
                    }
                }
                for (String field : new String[]{"title", "start_day", "return_day", "day_total", "originatingCity", "country", "destinationCity"}) {
                    if (data.has(field)) {
                        stroke.addProperty(field, Apis.str(data, field));
                    }
                }
                JsonArray allday = data.getAsJsonArray("allday").deepCopy();
                for (JsonElement day : allday) {
                    // a place keeps its city and picture from the places table
                    for (JsonElement poi : day.getAsJsonObject().getAsJsonArray("pois")) {
                        JsonObject place = store.find("places", "key", Apis.str(poi.getAsJsonObject(), "poi_key"));
                        poi.getAsJsonObject().addProperty("city", place == null ? Apis.str(day.getAsJsonObject(), "citys") : Apis.str(place, "city"));
                        poi.getAsJsonObject().addProperty("image", place == null ? "" : Apis.str(place, "image"));
                    }
                }
                stroke.add("allday", allday);
                JsonObject city = store.find("cities", "name_cn", Apis.str(stroke, "destinationCity"));
                stroke.addProperty("image", city == null ? "" : Apis.str(city, "image"));
                JsonObject reply = Apis.ok();
                reply.addProperty("key", Apis.str(stroke, "key"));
                return reply;
            }
        });
        server.on("220", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String key = Apis.str(request, "stroke_key");
                JsonObject stroke = store.find("strokes", "key", key);
                if (stroke == null || !Apis.str(stroke, "username").equals(Apis.str(request, "username"))) {
                    return Apis.fail("1", "行程不存在");
                }
                store.table("strokes").remove(stroke);
                store.table("trip_lists").removeAll(store.where("trip_lists", "key", key));
                return Apis.ok();
            }
        });
        server.on("313", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                JsonObject source = store.find("strokes", "key", Apis.str(request, "key"));
                if (store.find("users", "username", username) == null) {
                    return Apis.fail("1", "请先登录");
                }
                if (source == null) {
                    return Apis.fail("2", "行程不存在");
                }
                JsonObject copy = source.deepCopy();
                copy.addProperty("key", newStroke(username).get("key").getAsString());
                copy.addProperty("username", username);
                copy.addProperty("trip_url", "");
                copy.addProperty("web_url", "");
                store.table("strokes").add(0, copy);
                return Apis.ok();
            }
        });
        // the trip's map page (STROKE_MAP_URL + key): each day's city and places with their coordinates
        server.route(URI.create(StubServer.setting("STROKE_MAP_URL")).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                JsonObject stroke = store.find("strokes", "key", query == null ? "" : query.replaceAll(".*key=([^&]*).*", "$1"));
                StringBuilder html = new StringBuilder("<html><body>");
                if (stroke != null) {
                    html.append("<h1>").append(Apis.str(stroke, "title")).append("</h1>");
                    for (JsonElement day : stroke.getAsJsonArray("allday")) {
                        JsonObject d = day.getAsJsonObject();
                        html.append("<h2>D").append(Apis.str(d, "dayNumber")).append(' ').append(Apis.str(d, "days")).append(' ').append(Apis.str(d, "citys")).append("</h2>");
                        for (JsonElement poi : d.getAsJsonArray("pois")) {
                            JsonObject p = poi.getAsJsonObject();
                            html.append("<p>").append(Apis.str(p, "name")).append(" (").append(Apis.str(p, "lat")).append(", ").append(Apis.str(p, "lng")).append(")</p>");
                        }
                    }
                }
                StubServer.send(exchange, stroke == null ? 404 : 200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
            }
        });
        server.on("218", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String key = Apis.str(request, "key");
                JsonObject stroke = store.find("strokes", "key", key);
                if (stroke == null || !Apis.str(stroke, "username").equals(Apis.str(request, "username"))) {
                    return Apis.fail("1", "行程不存在");
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(store.where("trip_lists", "key", key)));
                return reply;
            }
        });
        server.on("219", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String key = Apis.str(request, "key");
                String action = Apis.str(request, "action");
                JsonObject stroke = store.find("strokes", "key", key);
                if (stroke == null || !Apis.str(stroke, "username").equals(Apis.str(request, "username"))) {
                    return Apis.fail("1", "行程不存在");
                }
                if ("add".equals(action)) {
                    if (Apis.str(request, "name").isEmpty()) {
                        return Apis.fail("2", "请输入清单内容");
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("key", key);
                    item.addProperty("tid", "T" + (++nextId));
                    for (String field : new String[]{"name", "status", "remark"}) {
                        item.addProperty(field, Apis.str(request, field));
                    }
                    store.table("trip_lists").add(item);
                    return Apis.ok();
                }
                JsonObject item = null;
                for (JsonObject row : store.where("trip_lists", "key", key)) {
                    if (Apis.str(row, "tid").equals(Apis.str(request, "tid"))) {
                        item = row;
                    }
                }
                if (item == null) {
                    return Apis.fail("3", "清单不存在");
                }
                if ("delete".equals(action)) {
                    store.table("trip_lists").remove(item);
                } else if ("edit".equals(action)) {
                    for (String field : new String[]{"name", "status", "remark"}) {
                        if (!Apis.str(request, field).isEmpty()) {
                            item.addProperty(field, Apis.str(request, field));
                        }
                    }
                } else {
                    return Apis.fail("4", "未知操作");
                }
                return Apis.ok();
            }
        });
    }

    /**
     * The destination tree region → country → city over the cities table: a country's first two pages of
     * cities come in the tree, the next ones page by page for a region and country; or all the cities of
     * one country asked without a page; or the cities that match the typed name.
     */
    private static JsonObject destinations(Store store, JsonObject request) {
        String region = Apis.str(request, "region"), country = Apis.str(request, "country");
        String city = Apis.str(request, "city").toLowerCase(), page = Apis.str(request, "page");
        Map<String, Map<String, List<JsonObject>>> tree = new LinkedHashMap<>();
        for (JsonObject row : store.table("cities")) {
            boolean matches = Apis.str(row, "name_cn").contains(city) || Apis.str(row, "name_en").toLowerCase().contains(city)
                    || Apis.str(row, "name_py").contains(city);
            if (matches && (region.isEmpty() || region.equals(Apis.str(row, "region")))
                    && (country.isEmpty() || country.equals(Apis.str(row, "country")))) {
                Map<String, List<JsonObject>> countries = tree.computeIfAbsent(Apis.str(row, "region"), k -> new LinkedHashMap<>());
                countries.computeIfAbsent(Apis.str(row, "country"), k -> new ArrayList<>()).add(row);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Map<String, List<JsonObject>>> r : tree.entrySet()) {
            JsonArray countries = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> c : r.getValue().entrySet()) {
                List<JsonObject> cities = c.getValue();
                if (!page.isEmpty()) {
                    cities = Apis.page(cities, Apis.num(request, "page", 1), CITY_PAGE);
                } else if (city.isEmpty() && country.isEmpty()) {
                    cities = Apis.page(cities, 1, 2 * CITY_PAGE);
                }
                JsonArray rows = new JsonArray();
                for (JsonObject row : cities) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", Apis.str(row, "name_cn"));
                    for (String field : new String[]{"name_cn", "name_en", "name_py", "image", "type", "is_hot"}) {
                        item.addProperty(field, Apis.str(row, field));
                    }
                    rows.add(item);
                }
                countries.add(node(c.getKey(), rows));
            }
            data.add(node(r.getKey(), countries));
        }
        JsonObject reply = Apis.ok();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject node(String name, JsonArray data) {
        JsonObject node = new JsonObject();
        node.addProperty("name", name);
        node.add("data", data);
        return node;
    }

    /** A trip of the user with a fresh key and nothing planned yet. */
    private static JsonObject newStroke(String username) {
        JsonObject stroke = new JsonObject();
        stroke.addProperty("key", "S" + (++nextId));
        stroke.addProperty("username", username);
        stroke.addProperty("title", "");
        stroke.addProperty("image", "");
        stroke.addProperty("trip_url", "");
        stroke.addProperty("web_url", "");
        return stroke;
    }
}
