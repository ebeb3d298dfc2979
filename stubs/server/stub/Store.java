package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** The stand-in server's data: the demo shop from the seed file, plus what the app has sent since. */
public class Store {
    private final JsonObject data;
    private final List<String> calls = new ArrayList<>();

    Store(JsonObject seed) {
        data = seed;
    }

    /** A table of the store (accounts, products, tickets ...); made empty on first use. */
    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    void log(String path, JsonObject request) {
        calls.add(path + " " + request);
    }

    /** Each call the app made, in order: its path and its request. */
    public List<String> calls() {
        return calls;
    }
}
