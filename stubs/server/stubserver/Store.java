// In-memory store of the stand-in backend, seeded from the JSON files of stubs/server/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** The rows of a table: its seed file data/NAME.json (an array of objects), or empty; changes stay. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            InputStream in = Store.class.getResourceAsStream("/server/" + name + ".json");
            if (in != null) {
                for (JsonElement row : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field has that value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Apis.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field has that value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Apis.str(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
