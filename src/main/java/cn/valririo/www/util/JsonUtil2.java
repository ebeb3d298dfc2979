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
}
