// The stand-in backend's main tabs: the home page (230) and the discover page (302).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeApi {

    static void register(final StubServer server) {
        server.on("230", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = parts(server.store.table("home"), "service", "ads", "news", "country", "custom_division", "separate", "help");
                // the most booked lines and the best rated guides
                reply.add("line", Store.array(top(server.store.table("lines"), "service_num", 6)));
                reply.add("guide", Store.array(top(server.store.table("guides"), "star", 5)));
                return reply;
            }
        });
        server.on("302", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject reply = parts(server.store.table("discover"), "ads", "destination");
                // classic itineraries: the trips of the other travellers, the latest first
                JsonArray travel = new JsonArray();
                List<JsonObject> strokes = new ArrayList<>(server.store.table("strokes"));
                Collections.reverse(strokes);
                for (JsonObject stroke : strokes) {
                    String owner = Apis.str(stroke, "username");
                    if (!owner.equals(Apis.str(request, "username"))) {
                        JsonObject step = new JsonObject();
                        step.addProperty("key", Apis.str(stroke, "key"));
                        step.addProperty("title", Apis.str(stroke, "title"));
                        step.addProperty("image", Apis.str(stroke, "image"));
                        step.addProperty("account", owner);
                        JsonObject user = server.store.find("users", "username", owner);
                        step.addProperty("user_img", user == null ? "" : Apis.str(user, "image"));
                        travel.add(step);
                    }
                }
                reply.add("travel_data", travel);
                return reply;
            }
        });
    }

    /** An answer with one array per part, holding the rows of that part. */
    private static JsonObject parts(List<JsonObject> rows, String... names) {
        JsonObject reply = Apis.ok();
        for (String name : names) {
            JsonArray part = new JsonArray();
            for (JsonObject row : rows) {
                if (name.equals(Apis.str(row, "part"))) {
                    part.add(row.deepCopy());
                }
            }
            reply.add(name, part);
        }
        return reply;
    }

    /** The count rows with the highest number in the field. */
    private static List<JsonObject> top(List<JsonObject> rows, final String field, int count) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(b, field), number(a, field));
            }
        });
        return sorted.subList(0, Math.min(count, sorted.size()));
    }

    private static double number(JsonObject row, String field) {
        try {
            return Double.parseDouble(Apis.str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
