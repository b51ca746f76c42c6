// The stand-in backend's list filters shared by guides, travel notes and lines (252 destinations, 253 conditions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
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
