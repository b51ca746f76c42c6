// The stand-in backend's places: lists by kind (303), search (304), detail (305) and photos (310).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PlaceApi {

    static final String[] LIST_FIELDS = {"key", "type", "name_cn", "name_en", "city", "image", "star", "price", "is_must_go", "lat", "lng"};

    static void register(final StubServer server) {
        StubServer.Api list = new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String type = Apis.str(request, "type");
                // the place picker of the bookings (DestinationPoiSearchActivity) names the city and no kind
                String destination = Apis.str(request, request.has("destination") ? "destination" : "city");
                String search = Apis.str(request, "search").toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject place : type.isEmpty() ? server.store.table("places") : server.store.where("places", "type", type)) {
                    boolean there = destination.equals(Apis.str(place, "city")) || destination.equals(Apis.str(place, "country"));
                    if (there && (Apis.str(place, "name_cn").toLowerCase().contains(search) || Apis.str(place, "name_en").toLowerCase().contains(search))) {
                        found.add(place);
                    }
                }
                JsonArray data = new JsonArray();
                for (JsonObject place : Apis.page(found, Apis.num(request, "page", 1), 10)) {
                    JsonObject row = new JsonObject();
                    for (String field : LIST_FIELDS) {
                        row.addProperty(field, Apis.str(place, field));
                    }
                    row.addProperty("is_collection", CollectApi.collected(server.store, Apis.str(request, "username"), type, Apis.str(place, "key")));
                    row.addProperty("is_add", 0);
                    data.add(row);
                }
                JsonObject reply = Apis.ok();
                reply.addProperty("type", type);
                reply.add("data", data);
                return reply;
            }
        };
        server.on("303", list);
        server.on("304", list);
        server.on("305", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject place = server.store.find("places", "key", Apis.str(request, "key"));
                if (place == null) {
                    return Apis.fail("1", "地点不存在");
                }
                List<JsonObject> photos = server.store.where("photos", "key", Apis.str(place, "key"));
                JsonObject viewpoint = place.deepCopy();
                viewpoint.remove("share_url");
                viewpoint.addProperty("imgage_num", String.valueOf(photos.size()));
                viewpoint.addProperty("is_collection", CollectApi.collected(server.store, Apis.str(request, "username"), Apis.str(place, "type"), Apis.str(place, "key")));
                JsonArray images = new JsonArray();
                for (JsonObject photo : Apis.page(photos, 1, 5)) {
                    images.add(Apis.str(photo, "bimg"));
                }
                JsonObject reply = Apis.ok();
                reply.add("viewpoint", viewpoint);
                reply.add("images", images);
                reply.addProperty("share_url", Apis.str(place, "share_url"));
                return reply;
            }
        });
        server.on("310", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> photos = server.store.where("photos", "key", Apis.str(request, "key"));
                JsonArray data = new JsonArray();
                for (JsonObject photo : Apis.page(photos, Apis.num(request, "page", 1), 15)) {
                    JsonObject row = photo.deepCopy();
                    row.remove("key");
                    data.add(row);
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
    }
}
