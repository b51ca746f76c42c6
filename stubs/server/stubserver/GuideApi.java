// The stand-in backend's private guides: the filtered list (321) and a guide's page (244).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class GuideApi {

    static void register(final StubServer server) {
        server.on("321", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                List<JsonObject> guides = new ArrayList<>();
                for (JsonObject guide : server.store.table("guides")) {
                    if (NoteApi.matches(request, guide, "region") && NoteApi.matches(request, guide, "country")
                            && NoteApi.matches(request, guide, "city") && NoteApi.tagged(request, guide)) {
                        JsonObject row = new JsonObject();
                        for (String field : new String[]{"account", "nickname", "own_image", "cur_city", "star", "tags", "service_type", "introduce_txt"}) {
                            row.addProperty(field, Apis.str(guide, field));
                        }
                        row.addProperty("iscollected", CollectApi.collected(server.store, Apis.str(request, "username"), "711", Apis.str(guide, "account")));
                        guides.add(row);
                    }
                }
                // 1 as listed, 2 best rated, 3 most served
                final String sortid = Apis.str(request, "sortid");
                if ("2".equals(sortid) || "3".equals(sortid)) {
                    Collections.sort(guides, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return "2".equals(sortid) ? Double.compare(Double.parseDouble(Apis.str(b, "star")), Double.parseDouble(Apis.str(a, "star")))
                                    : Apis.num(server.store.find("guides", "account", Apis.str(b, "account")), "service_count", 0)
                                    - Apis.num(server.store.find("guides", "account", Apis.str(a, "account")), "service_count", 0);
                        }
                    });
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(guides, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
        server.on("244", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject guide = server.store.find("guides", "account", Apis.str(request, "guide_account"));
                if (guide == null) {
                    return Apis.fail("1", "私导不存在");
                }
                JsonObject reply = guide.deepCopy();
                reply.addProperty("iscollected", CollectApi.collected(server.store, Apis.str(request, "username"), "711", Apis.str(guide, "account")));
                reply.addProperty("share_url", "http://m.travel.example/guide?account=" + Apis.str(guide, "account"));
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "success");
                return reply;
            }
        });
    }
}
