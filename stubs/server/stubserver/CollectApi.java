// The stand-in backend's collections: collect and uncollect (306) of every kind, kept in the table "collections".
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectApi {

    /**
     * Where each kind's items stand: "table keyField collectField=itemField ...". A collection row copies
     * the item's fields that the collection lists show (CollectInfo: name_cn, name_en, image, city, star,
     * num, remark, tags, indate); a field named alone has the same name in the item.
     */
    static final Map<String, String> KINDS = new HashMap<>();

    static {
        String poi = "places key name_cn name_en image city star";
        for (String type : new String[]{"601", "602", "603", "604", "605"}) {
            KINDS.put(type, poi);
        }
        KINDS.put("710", "lines link_key name_cn=title image city=citys tags num=service_num remark=price");
        KINDS.put("711", "guides account name_cn=nickname image=own_image city=cur_city star tags remark=service_type");
        KINDS.put("712", "notes link_key name_cn=title image tags remark=nickname indate star=read_num num=comment_num");
    }

    static void register(final StubServer server) {
        server.on("306", new StubServer.Api() {
            @Override
            public JsonObject handle(JsonObject request) {
                String username = Apis.str(request, "username");
                String type = Apis.str(request, "type");
                String action = Apis.str(request, "action");
                if (username.isEmpty()) {
                    return Apis.fail("1", "请先登录");
                }
                List<JsonObject> rows = server.store.table("collections");
                if ("2".equals(action)) {
                    // the collection lists delete several at once: their keys joined by ","
                    List<String> keys = Arrays.asList(Apis.str(request, "key").split(","));
                    for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
                        JsonObject row = it.next();
                        if (username.equals(Apis.str(row, "username")) && type.equals(Apis.str(row, "type")) && keys.contains(Apis.str(row, "key"))) {
                            it.remove();
                        }
                    }
                    return Apis.ok();
                }
                if (!"1".equals(action)) {
                    return Apis.fail("2", "未知操作");
                }
                String key = Apis.str(request, "key");
                JsonObject item = item(server.store, type, key);
                if (item == null) {
                    return Apis.fail("3", "收藏的内容不存在");
                }
                if (!isCollected(server.store, username, type, key)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("username", username);
                    row.addProperty("type", type);
                    row.addProperty("key", key);
                    row.addProperty("indate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    String[] spec = KINDS.get(type).split(" ");
                    for (int i = 2; i < spec.length; i++) {
                        String[] pair = spec[i].split("=");
                        row.addProperty(pair[0], Apis.str(item, pair[pair.length - 1]));
                    }
                    rows.add(0, row);
                }
                return Apis.ok();
            }
        });
    }

    /** The item of that kind and key, or null (also for a kind that nothing collects). */
    public static JsonObject item(Store store, String type, String key) {
        String spec = KINDS.get(type);
        if (spec == null || key.isEmpty()) {
            return null;
        }
        String[] parts = spec.split(" ");
        return store.find(parts[0], parts[1], key);
    }

    /** "1" when the user has collected that item, else "0", as the lists and details send it. */
    public static String collected(Store store, String username, String type, String key) {
        return isCollected(store, username, type, key) ? "1" : "0";
    }

    public static boolean isCollected(Store store, String username, String type, String key) {
        for (JsonObject row : store.where("collections", "username", username)) {
            if (type.equals(Apis.str(row, "type")) && key.equals(Apis.str(row, "key"))) {
                return true;
            }
        }
        return false;
    }
}
