// The stand-in backend's travel notes (308 list, 318 page, 316/317 comments), custom trips (322) and the list
// filters shared by guides, notes and lines (252 destinations, 253 conditions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoteApi {

    static void register(final StubServer server) {
        // the destination tree: regions, their countries, their cities
        server.on("252", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                Map<String, Map<String, JsonArray>> regions = new LinkedHashMap<>();
                for (JsonObject city : server.store.table("areas")) {
                    Map<String, JsonArray> countries = regions.get(Apis.str(city, "region"));
                    if (countries == null) {
                        countries = new LinkedHashMap<>();
                        regions.put(Apis.str(city, "region"), countries);
                    }
                    JsonArray cities = countries.get(Apis.str(city, "country"));
                    if (cities == null) {
                        cities = new JsonArray();
                        countries.put(Apis.str(city, "country"), cities);
                    }
                    JsonObject row = city.deepCopy();
                    row.addProperty("key", Apis.str(city, "name"));
                    row.addProperty("type", "4");
                    cities.add(row);
                }
                JsonArray data = new JsonArray();
                for (Map.Entry<String, Map<String, JsonArray>> region : regions.entrySet()) {
                    JsonArray countries = new JsonArray();
                    for (Map.Entry<String, JsonArray> country : region.getValue().entrySet()) {
                        countries.add(node(country.getKey(), "2", country.getValue()));
                    }
                    data.add(node(region.getKey(), "1", countries));
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        // the condition lists of every list screen, each under its kind (guide_sort, tripnode_days, line_price...)
        server.on("253", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                for (JsonObject filter : server.store.table("filters")) {
                    String kind = Apis.str(filter, "kind");
                    if (!reply.has(kind)) {
                        reply.add(kind, new JsonArray());
                    }
                    JsonObject value = new JsonObject();
                    value.addProperty("name", Apis.str(filter, "name"));
                    value.addProperty("value", Apis.str(filter, "value"));
                    reply.getAsJsonArray(kind).add(value);
                }
                return reply;
            }
        });
        registerNotes(server);
    }

    private static void registerNotes(final StubServer server) {
        server.on("308", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> notes = new ArrayList<>();
                // the strategy page asks by destination (a country or a city)
                String destination = Apis.str(request, "destination");
                for (JsonObject note : server.store.table("notes")) {
                    if (matches(request, note, "country") && matches(request, note, "city") && matches(request, note, "tripwith")
                            && matches(request, note, "period") && inRange(Apis.str(request, "days"), Apis.num(note, "days", 0))
                            && tagged(request, note) && (destination.isEmpty() || destination.equals(Apis.str(note, "country")) || destination.equals(Apis.str(note, "city")))) {
                        commentNum(server, note);
                        JsonObject row = note.deepCopy();
                        row.remove("content");
                        // the strategy page's cards open the note's page and show its author
                        JsonObject author = server.store.find("users", "username", Apis.str(note, "username"));
                        row.addProperty("url", pageUrl() + "?key=" + Apis.str(note, "link_key"));
                        row.addProperty("user_img", author == null ? "" : Apis.str(author, "image"));
                        notes.add(row);
                    }
                }
                // 1 newest first, 2 most read, 3 most commented
                final String sort = "2".equals(Apis.str(request, "sortid")) ? "read_num" : "3".equals(Apis.str(request, "sortid")) ? "comment_num" : "";
                Collections.sort(notes, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return sort.isEmpty() ? Apis.str(b, "indate").compareTo(Apis.str(a, "indate")) : Apis.num(b, sort, 0) - Apis.num(a, sort, 0);
                    }
                });
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(notes, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("318", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject note = server.store.find("notes", "link_key", Apis.str(request, "link_key"));
                if (note == null) {
                    return Apis.fail("1", "游记不存在");
                }
                String url = pageUrl() + "?key=" + Apis.str(note, "link_key");
                JsonObject reply = Apis.ok();
                reply.addProperty("title", Apis.str(note, "title"));
                reply.addProperty("image", Apis.str(note, "image"));
                reply.addProperty("url", url);
                reply.addProperty("share_url", url);
                reply.addProperty("comment_num", commentNum(server, note));
                reply.addProperty("iscollected", CollectApi.collected(server.store, Apis.str(request, "username"), "712", Apis.str(note, "link_key")));
                return reply;
            }
        });
        // the note's web page, as the detail screen loads it
        server.route(URI.create(pageUrl()).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                JsonObject note = server.store.find("notes", "link_key", query == null ? "" : query.replaceAll(".*key=([^&]*).*", "$1"));
                String html = note == null ? "<html><body>游记不存在</body></html>" : "<html><head><title>" + Apis.str(note, "title") + "</title></head><body><h1>"
                        + Apis.str(note, "title") + "</h1><p>" + Apis.str(note, "nickname") + " " + Apis.str(note, "indate") + "</p><p>" + Apis.str(note, "content") + "</p></body></html>";
                StubServer.send(exchange, note == null ? 404 : 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
            }
        });
        // comments, newest first
        server.on("316", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> comments = new ArrayList<>(server.store.where("note_comments", "link_key", Apis.str(request, "link_key")));
                Collections.reverse(comments);
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(comments, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("317", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject user = server.store.find("users", "username", Apis.str(request, "username"));
                if (user == null) {
                    return Apis.fail("2", "请先登录");
                }
                if (Apis.str(request, "comment").trim().isEmpty() || server.store.find("notes", "link_key", Apis.str(request, "link_key")) == null) {
                    return Apis.fail("1", "评论失败");
                }
                JsonObject comment = new JsonObject();
                for (String field : new String[]{"link_key", "username", "subtitle", "comment"}) {
                    comment.addProperty(field, Apis.str(request, field));
                }
                comment.addProperty("nickname", Apis.str(user, "nickname").isEmpty() ? Apis.str(user, "username") : Apis.str(user, "nickname"));
                comment.addProperty("image", Apis.str(user, "image"));
                comment.addProperty("indate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                server.store.table("note_comments").add(comment);
                return Apis.ok();
            }
        });
        // a custom-trip request, kept for the trip designers
        server.on("322", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                for (String field : new String[]{"destination", "trip_period", "budget", "contact", "contact_mobile"}) {
                    if (Apis.str(request, field).trim().isEmpty()) {
                        return Apis.fail("1", "信息不完整");
                    }
                }
                if (Apis.num(request, "person", 0) < 1) {
                    return Apis.fail("1", "成人不能为0");
                }
                JsonObject trip = request.deepCopy();
                trip.remove("function");
                trip.addProperty("indate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                server.store.table("custom_trips").add(trip);
                return Apis.ok();
            }
        });
    }

    /** An empty request field passes; else the row's field must equal it. */
    static boolean matches(JsonObject request, JsonObject row, String field) {
        return Apis.str(request, field).isEmpty() || Apis.str(request, field).equals(Apis.str(row, field));
    }

    /** An empty request tag passes; else it must be one of the row's comma-separated tags. */
    static boolean tagged(JsonObject request, JsonObject row) {
        return Apis.str(request, "tags").isEmpty() || ("," + Apis.str(row, "tags") + ",").contains("," + Apis.str(request, "tags") + ",");
    }

    /** A range "min,max" of the filters (empty: any). */
    static boolean inRange(String range, int value) {
        String[] bounds = range.split(",");
        return range.isEmpty() || bounds.length == 2 && value >= Integer.parseInt(bounds[0].trim()) && value <= Integer.parseInt(bounds[1].trim());
    }

    /** The note's count of comments, kept on its row too (the collection list copies it). */
    private static String commentNum(StubServer server, JsonObject note) {
        note.addProperty("comment_num", "" + server.store.where("note_comments", "link_key", Apis.str(note, "link_key")).size());
        return Apis.str(note, "comment_num");
    }

    /** The notes' web pages, beside the protocol on the same server. */
    private static String pageUrl() {
        return URI.create(StubServer.mainUrl()).resolve("/note").toString();
    }

    private static JsonObject node(String name, String type, JsonArray data) {
        JsonObject node = new JsonObject();
        node.addProperty("name", name);
        node.addProperty("key", name);
        node.addProperty("type", type);
        node.add("data", data);
        return node;
    }
}
