package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The app's Gson: dates written and read as "yyyy-MM-dd HH:mm:ss", as the service sends them. */
public class GsonProvider {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static Gson getGson() {
        return GSON;
    }

    /** The stores of the account's group, once fetched (null before). */
    private static cn.valririo.www.vo.BrotherUser[] users;

    public static cn.valririo.www.vo.BrotherUser[] cachedUsers() {
        return users;
    }

    public static void setCachedUsers(cn.valririo.www.vo.BrotherUser[] brotherUsers) {
        users = brotherUsers;
    }

    /** Fetches the stores of the account's group (BrotherUser[]). */
    public static final UserRequests requests = new UserRequests();

    public static class UserRequests {
        public void query(String tag, callback.ApiCallback callback) {
            cn.valririo.www.app.ManagerApp.getRequestQueue().add(new api.ApiRequest<cn.valririo.www.vo.BrotherUser[]>(
                    api.ApiConfig.buildUrl("auth/pad/usergroups/users/get/"), new java.util.HashMap<>(api.ApiConfig.commonParams),
                    cn.valririo.www.vo.BrotherUser[].class, tag + "brotherUsers", callback));
        }
    }
}
