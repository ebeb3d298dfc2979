package app.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Reads JSON arrays into typed lists. */
public class JsonListUtil {

    private static final Gson gson = new Gson();

    /** The list the JSON array holds; null when the text is empty or not such an array. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> itemClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
