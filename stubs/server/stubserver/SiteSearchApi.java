// The stand-in backend's site-wide search: hot words (228) and results of every kind by keyword (229).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SiteSearchApi {

    /** Where each kind of result stands: category (or "" for the place's own type), table, then its title, link key, city and remark fields. */
    static final String[][] KINDS = {
            {"4", "cities", "name_cn", "name_cn", "name_cn", "country"},
            {"", "places", "name_cn", "key", "city", "name_en"},
            {"710", "lines", "title", "link_key", "citys", "tags"},
            {"711", "guides", "nickname", "account", "city", "service_type"},
            {"712", "notes", "title", "link_key", "city", "nickname"},
    };

    static void register(final StubServer server) {
        server.on("228", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonArray data = new JsonArray();
                for (JsonObject word : server.store.table("search_words")) {
                    data.add(Apis.str(word, "word"));
                }
                JsonObject reply = Apis.ok();
                reply.add("data", data);
                return reply;
            }
        });
        server.on("229", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String search = Apis.str(request, "search").toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (String[] kind : KINDS) {
                    for (JsonObject row : server.store.table(kind[1])) {
                        if (!search.isEmpty() && (Apis.str(row, kind[2]).toLowerCase().contains(search) || Apis.str(row, kind[4]).contains(search))) {
                            JsonObject result = new JsonObject();
                            result.addProperty("category", kind[0].isEmpty() ? Apis.str(row, "type") : kind[0]);
                            result.addProperty("title", Apis.str(row, kind[2]));
                            result.addProperty("link_key", Apis.str(row, kind[3]));
                            result.addProperty("city", Apis.str(row, kind[4]));
                            result.addProperty("remark", Apis.str(row, kind[5]));
                            found.add(result);
                        }
                    }
                }
                // the services of the site (包车游, 接送机...), as the city channel lists them
                for (JsonObject icon : server.store.table("channel_icons")) {
                    String remark = Apis.str(icon, "remark");
                    if (!search.isEmpty() && remark.compareTo("701") >= 0 && remark.compareTo("706") <= 0 && Apis.str(icon, "title").contains(search)) {
                        JsonObject result = new JsonObject();
                        result.addProperty("category", remark);
                        result.addProperty("title", Apis.str(icon, "title"));
                        result.addProperty("link_key", "");
                        result.addProperty("city", "");
                        result.addProperty("remark", "服务");
                        found.add(result);
                    }
                }
                JsonObject reply = Apis.ok();
                reply.add("data", Store.array(Apis.page(found, Apis.num(request, "page", 1), 10)));
                return reply;
            }
        });
    }
}
