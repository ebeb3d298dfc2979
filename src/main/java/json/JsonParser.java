package json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import log.Logger;

/**
 * Reads a field of a service answer (the raw JSON of the reply) into objects. The field is looked up
 * under the reply's "result", else at its top.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public static <T> List<T> parseList(String raw, String key, Class<T> cls) {
        JsonElement e = field(raw, key);
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        return GSON.fromJson(e, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> T parseObject(String raw, String key, Class<T> cls) {
        JsonElement e = field(raw, key);
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        return GSON.fromJson(e, cls);
    }

    private static JsonElement field(String raw, String key) {
        if (raw == null) {
            return null;
        }
        try {
            JsonObject root = com.google.gson.JsonParser.parseString(raw).getAsJsonObject();
            if (root.has("result") && root.get("result").isJsonObject() && root.getAsJsonObject("result").has(key)) {
                return root.getAsJsonObject("result").get(key);
            }
            return root.get(key);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.log("JsonParser: " + e);
            return null;
        }
    }

    /** The whole text as an object of the class; null when it is not such JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
