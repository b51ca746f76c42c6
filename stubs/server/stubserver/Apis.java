// The function table of the stand-in backend, and the small helpers its handlers share.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class Apis {

    static void register(StubServer server) {
        AccountApi.register(server);
        NoteApi.register(server);
        CollectApi.register(server);
        PlaceApi.register(server);
        HomeApi.register(server);
        MessageApi.register(server);
        MineApi.register(server);
        StrokeApi.register(server);
        GuideApi.register(server);
        OrderApi.register(server);
        CouponApi.register(server);
        LineApi.register(server);
        DestinationApi.register(server);
        SiteSearchApi.register(server);
        BookingApi.register(server);
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int num(JsonObject object, String field, int fallback) {
        try {
            return Integer.parseInt(str(object, field));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static JsonObject ok() {
        return fail("0", "success");
    }

    public static JsonObject fail(String resultcode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultcode", resultcode);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Page number (from 1) of a list, pageSize rows each. */
    public static <T> List<T> page(List<T> rows, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()));
    }
}
