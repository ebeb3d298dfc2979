package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The app's Gson: dates written and read as "yyyy-MM-dd HH:mm:ss", as the service sends them. */
public class GsonProvider {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static Gson getGson() {
        return GSON;
    }
}
