package cn.valririo.www.util;

import com.google.gson.Gson;

/**
 * The app's one shared Gson.
 */
public class JsonUtil2 {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    /** A JSON array as a list of the type's objects. */
    public static <T> java.util.List<T> jsonToList(String json, Class<T> type) {
        return getGson().fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, type).getType());
    }
}
