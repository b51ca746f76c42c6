// The stand-in backend's theme lines: tabs (251), the filtered list (238), a line's detail (237), its reviews (254), guess-you-like (257).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LineApi {

    static void register(final StubServer server) {
        server.on("251", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(server.store.table("line_tabs")));
                return reply;
            }
        });
        server.on("238", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject line : server.store.table("lines")) {
                    if (matches(line, request)) {
                        rows.add(line);
                    }
                }
                sort(rows, Apis.str(request, "sortid"));
                JsonObject reply = Apis.ok();
                reply.add("data", briefs(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("237", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject line = server.store.find("lines", "link_key", Apis.str(request, "link_key"));
                if (line == null) {
                    return Apis.fail("1", "线路不存在");
                }
                JsonObject reply = line.deepCopy();
                List<JsonObject> comments = server.store.where("line_comments", "link_key", Apis.str(line, "link_key"));
                reply.addProperty("comment_persent", comments.isEmpty() ? "暂无" : 100 * reviews(comments, "1").size() / comments.size() + "%");
                reply.add("comments", Store.array(Apis.page(comments, 1, 3)));
                List<JsonObject> others = new ArrayList<>();
                for (JsonObject other : server.store.where("lines", "country", Apis.str(line, "country"))) {
                    if (other != line) {
                        others.add(other);
                    }
                }
                reply.add("promotion", briefs(Apis.page(others, 1, 4)));
                reply.addProperty("iscollected", CollectApi.collected(server.store, Apis.str(request, "username"), "710", Apis.str(line, "link_key")));
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
        server.on("254", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(reviews(server.store.where("line_comments", "link_key", Apis.str(request, "link_key")), Apis.str(request, "type"))));
                return reply;
            }
        });
        server.on("257", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject order = server.store.find("orders", "orderid", Apis.str(request, "orderid"));
                String ordered = order == null ? "" : Apis.str(order, "line_key");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject line : server.store.where("lines", "country", Apis.str(request, "country"))) {
                    if (!ordered.equals(Apis.str(line, "link_key"))) {
                        // the order's city first, then the rest of its country
                        rows.add(cities(line).contains(Apis.str(request, "city")) ? 0 : rows.size(), line);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", briefs(Apis.page(rows, 1, 4)));
                return reply;
            }
        });
    }

    /** The filters of the line list (days and price as "min,max"); an empty field does not restrict. */
    private static boolean matches(JsonObject line, JsonObject request) {
        for (String field : new String[]{"is_chartered", "is_multiple", "country", "subject"}) {
            String wanted = Apis.str(request, field);
            if (!wanted.isEmpty() && !wanted.equals(Apis.str(line, field))) {
                return false;
            }
        }
        String city = Apis.str(request, "city");
        double price = Double.parseDouble(Apis.str(line, "price"));
        return (city.isEmpty() || cities(line).contains(city)) && NoteApi.inRange(Apis.str(request, "days"), Apis.num(line, "days", 0))
                && (Apis.str(request, "price_min").isEmpty() || price >= Double.parseDouble(Apis.str(request, "price_min")))
                && (Apis.str(request, "price_max").isEmpty() || price <= Double.parseDouble(Apis.str(request, "price_max")));
    }

    private static List<String> cities(JsonObject line) {
        return Arrays.asList(Apis.str(line, "citys").split(","));
    }

    /** Sort 2: price up, 3: price down, 4: most sold; else as stored. */
    private static void sort(List<JsonObject> rows, final String sortid) {
        if (!Arrays.asList("2", "3", "4").contains(sortid)) {
            return;
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("4".equals(sortid)) {
                    return Apis.num(b, "service_num", 0) - Apis.num(a, "service_num", 0);
                }
                int up = Double.compare(Double.parseDouble(Apis.str(a, "price")), Double.parseDouble(Apis.str(b, "price")));
                return "2".equals(sortid) ? up : -up;
            }
        });
    }

    /** Reviews of a kind: "" all, 1 good (4 stars or more), 2 middling, 3 bad (under 2.5), 4 with photos. */
    private static List<JsonObject> reviews(List<JsonObject> comments, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : comments) {
            double star = Double.parseDouble(Apis.str(comment, "star"));
            if (type.isEmpty() || "1".equals(type) && star >= 4 || "2".equals(type) && star >= 2.5 && star < 4
                    || "3".equals(type) && star < 2.5 || "4".equals(type) && !Apis.str(comment, "img1").isEmpty()) {
                rows.add(comment);
            }
        }
        return rows;
    }

    /** The fields of a line that a list row shows. */
    private static JsonArray briefs(List<JsonObject> lines) {
        JsonArray array = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject brief = new JsonObject();
            for (String field : new String[]{"link_key", "title", "citys", "image", "price", "service_num", "tags"}) {
                brief.add(field, line.get(field));
            }
            array.add(brief);
        }
        return array;
    }
}
