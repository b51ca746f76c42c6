// The stand-in backend's destinations: directory (320), search (319), city channel (323) with the weather
// web API, strategy page (307) and its itineraries (309), guide books (325).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class DestinationApi {

    static final String[] CITY_FIELDS = {"name_cn", "name_en", "name_py", "image", "country"};

    static void register(final StubServer server) {
        server.on("320", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String region = Apis.str(request, "region");
                JsonArray hot = new JsonArray();
                Map<String, JsonArray> regions = new LinkedHashMap<>();
                for (JsonObject city : server.store.table("cities")) {
                    if ("1".equals(Apis.str(city, "is_hot"))) {
                        hot.add(brief(city));
                    }
                    if (region.isEmpty() || region.equals(Apis.str(city, "region"))) {
                        if (!regions.containsKey(Apis.str(city, "region"))) {
                            regions.put(Apis.str(city, "region"), new JsonArray());
                        }
                        regions.get(Apis.str(city, "region")).add(brief(city));
                    }
                }
                JsonArray data = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : regions.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.add("data", entry.getValue());
                    JsonArray groups = new JsonArray();
                    groups.add(group);
                    JsonObject row = new JsonObject();
                    row.addProperty("name", entry.getKey());
                    row.add("data", groups);
                    data.add(row);
                }
                JsonObject reply = Apis.ok();
                reply.add("hot", hot);
                reply.add("data", data);
                return reply;
            }
        });
        server.on("319", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String search = Apis.str(request, "search").toLowerCase();
                JsonArray data = new JsonArray();
                for (JsonObject city : server.store.table("cities")) {
                    for (String field : new String[]{"name_cn", "name_en", "name_py", "country", "country_en"}) {
                        if (!search.isEmpty() && Apis.str(city, field).toLowerCase().contains(search)) {
                            data.add(brief(city));
                            break;
                        }
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        server.on("323", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject city = server.store.find("cities", "name_cn", Apis.str(request, "city"));
                if (city == null) {
                    return Apis.fail("1", "没有这个城市");
                }
                String name = Apis.str(city, "name_cn");
                JsonObject reply = Apis.ok();
                for (String field : new String[]{"name_cn", "name_en", "country", "image", "weather_code", "share_url"}) {
                    reply.addProperty(field, Apis.str(city, field));
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                format.setTimeZone(TimeZone.getTimeZone("GMT" + (Apis.str(city, "utc_offset").startsWith("-") ? "" : "+") + Apis.str(city, "utc_offset")));
                reply.addProperty("city_time", format.format(new Date()));
                JsonArray icons = new JsonArray();
                for (JsonObject icon : server.store.table("channel_icons")) {
                    JsonObject row = icon.deepCopy();
                    row.addProperty("url", Apis.str(icon, "url").replace("{country}", Apis.str(city, "country")));
                    icons.add(row);
                }
                reply.add("icon", icons);
                List<JsonObject> lines = new ArrayList<>();
                for (JsonObject line : server.store.table("lines")) {
                    if ((Apis.str(line, "citys") + ",").contains(name + ",")) {
                        lines.add(line);
                    }
                }
                reply.add("line", Store.array(Apis.page(lines, 1, 3)));
                reply.add("trip_note", Store.array(Apis.page(server.store.where("notes", "city", name), 1, 3)));
                reply.add("guide", Store.array(Apis.page(server.store.where("guides", "city", name), 1, 3)));
                return reply;
            }
        });
        server.route("/v5/now", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = "";
                // Only the city parameter is read from the query and every other parameter is
                // ignored, whereas the weather web API also checks the key it is called with.
                for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                    if (pair.startsWith("city=")) {
                        code = URLDecoder.decode(pair.substring(5), "UTF-8");
                    }
                }
                JsonObject weather = server.store.find("weather", "code", code);
                // The now object holds only tmp and cond.txt, and it stays empty when the code is
                // unknown. The weather web API's now block carries further readings, such as
                // humidity and wind.
                JsonObject now = new JsonObject();
                if (weather != null) {
                    JsonObject cond = new JsonObject();
                    cond.addProperty("txt", Apis.str(weather, "txt"));
                    now.addProperty("tmp", Apis.str(weather, "tmp"));
                    now.add("cond", cond);
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("status", weather == null ? "unknown city" : "ok");
                bean.add("now", now);
                JsonArray beans = new JsonArray();
                beans.add(bean);
                JsonObject reply = new JsonObject();
                reply.add("HeWeather5", beans);
                StubServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            }
        });
        server.on("325", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                Map<String, JsonArray> categories = new LinkedHashMap<>();
                for (JsonObject book : server.store.where("guide_books", "country", Apis.str(request, "country"))) {
                    String city = Apis.str(book, "city");
                    if (city.isEmpty() || city.equals(Apis.str(request, "city"))) {
                        if (!categories.containsKey(Apis.str(book, "category"))) {
                            categories.put(Apis.str(book, "category"), new JsonArray());
                        }
                        JsonObject row = new JsonObject();
                        row.addProperty("title", Apis.str(book, "title"));
                        row.addProperty("detail", Apis.str(book, "detail"));
                        categories.get(Apis.str(book, "category")).add(row);
                    }
                }
                JsonArray data = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : categories.entrySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("category", entry.getKey());
                    row.add("data", entry.getValue());
                    data.add(row);
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        server.on("307", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject strategy = server.store.find("strategy", "destination", Apis.str(request, "destination"));
                if (strategy == null) {
                    return Apis.fail("1", "暂无该目的地的攻略");
                }
                JsonObject reply = Apis.ok();
                reply.addProperty("background_image", Apis.str(strategy, "background_image"));
                reply.add("data", strategy.get("data").deepCopy());
                return reply;
            }
        });
        server.on("309", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String destination = Apis.str(request, "destination");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject stroke : server.store.table("strokes")) {
                    if (Apis.str(stroke, "destinationCity").contains(destination) || destination.equals(Apis.str(stroke, "country"))) {
                        found.add(stroke);
                    }
                }
                JsonArray data = new JsonArray();
                for (JsonObject stroke : Apis.page(found, Apis.num(request, "page", 1), 10)) {
                    JsonObject user = server.store.find("users", "username", Apis.str(stroke, "username"));
                    JsonObject row = new JsonObject();
                    row.addProperty("key", Apis.str(stroke, "key"));
                    row.addProperty("account", Apis.str(stroke, "username"));
                    row.addProperty("title", Apis.str(stroke, "title"));
                    row.addProperty("image", Apis.str(stroke, "image"));
                    row.addProperty("user_img", user == null ? "" : Apis.str(user, "image"));
                    data.add(row);
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
    }

    /** A city as the directory and the search show it. */
    static JsonObject brief(JsonObject city) {
        JsonObject row = new JsonObject();
        for (String field : CITY_FIELDS) {
            row.addProperty(field, Apis.str(city, field));
        }
        return row;
    }
}
