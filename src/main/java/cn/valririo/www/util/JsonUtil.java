package cn.valririo.www.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Reads fields of JSON text.
 */
public class JsonUtil {
    /**
     * The text of this field of the JSON object (an object or array as its JSON text), or "" when the text is not
     * JSON or lacks it.
     */
    public static String getString(String json, String name) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject() && element.getAsJsonObject().has(name) && !element.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement field = element.getAsJsonObject().get(name);
                return field.isJsonPrimitive() ? field.getAsString() : field.toString();
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return "";
    }

    /** The whole number of this field of the JSON object, or def when it is missing or not a number. */
    public static int getInt(String json, String name, int def) {
        try {
            return Integer.parseInt(getString(json, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
