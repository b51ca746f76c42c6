// The stand-in backend's orders: my orders by status (240), an order's detail (241), travellers' passports (256), rating with photos (the upload route).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    /** The order statuses that each list filter of the app stands for; "60" is completed and not rated yet. */
    private static final Map<String, List<String>> FILTERS = new HashMap<>();

    static {
        FILTERS.put("1", Arrays.asList("1"));
        FILTERS.put("3", Arrays.asList("2", "3"));
        FILTERS.put("6", Arrays.asList("6", "7"));
        FILTERS.put("8", Arrays.asList("8", "10"));
        FILTERS.put("60", Arrays.asList("6"));
    }

    static void register(final StubServer server) {
        server.on("240", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String status = Apis.str(request, "status");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject order : server.store.where("orders", "username", Apis.str(request, "username"))) {
                    List<String> wanted = FILTERS.containsKey(status) ? FILTERS.get(status) : Collections.singletonList(status);
                    if (status.isEmpty() || wanted.contains(Apis.str(order, "status"))) {
                        rows.add(order);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Apis.str(b, "indate").compareTo(Apis.str(a, "indate"));
                    }
                });
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(rows, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("241", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject order = own(server, request);
                if (order == null) {
                    return Apis.fail("1", "订单不存在");
                }
                JsonObject reply = order.deepCopy();
                reply.addProperty("passport_info", Apis.str(order, "passport_infos"));
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
        server.on("256", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject order = own(server, request);
                if (order == null) {
                    return Apis.fail("1", "订单不存在");
                }
                JsonArray travellers = JsonParser.parseString(Apis.str(request, "passport_info")).getAsJsonArray();
                for (JsonElement traveller : travellers) {
                    if (Apis.str(traveller.getAsJsonObject(), "name").trim().isEmpty()
                            || Apis.str(traveller.getAsJsonObject(), "passport").trim().isEmpty()) {
                        return Apis.fail("2", "请完善护照信息");
                    }
                }
                order.addProperty("passport_infos", travellers.toString());
                return Apis.ok();
            }
        });
        server.route(URI.create(StubServer.setting("UPLOAD_URL")).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject reply = rate(server, exchange);
                StubServer.send(exchange, "0".equals(Apis.str(reply, "resultcode")) ? 200 : 400,
                        reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            }
        });
    }

    /** The order that the request names, if it is the user's. */
    private static JsonObject own(StubServer server, JsonObject request) {
        JsonObject order = server.store.find("orders", "orderid", Apis.str(request, "orderid"));
        return order != null && Apis.str(order, "username").equals(Apis.str(request, "username")) ? order : null;
    }

    /** A rating of a completed order: three scores, a text and photos img1..imgN; stored in "ratings", and the order counts as rated (status 7). */
    private static JsonObject rate(StubServer server, HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = Multipart.parse(exchange);
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"username", "orderid", "comment", "approved_level", "service_level", "professional_level"}) {
            fields.addProperty(name, parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "");
        }
        JsonObject order = own(server, fields);
        if (order == null || !"6".equals(Apis.str(order, "status"))) {
            return Apis.fail("1", "该订单不能评价");
        }
        if (Apis.str(fields, "comment").isEmpty()) {
            return Apis.fail("2", "请填写评价内容");
        }
        JsonArray images = new JsonArray();
        for (int i = 1; parts.containsKey("img" + i); i++) {
            File image = File.createTempFile("rating-" + Apis.str(fields, "orderid") + "-img" + i + "-", ".jpg");
            image.deleteOnExit();
            Files.write(image.toPath(), parts.get("img" + i));
            images.add(image.getAbsolutePath());
        }
        fields.add("images", images);
        server.store.table("ratings").add(fields);
        order.addProperty("status", "7");
        return Apis.ok();
    }
}
