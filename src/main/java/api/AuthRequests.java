package api;

/**
 * Token calls for the web pages the sale screen opens (the shop and the enterprise manager).
 */
public class AuthRequests {
    /** A web sign-in token for the store's own shop pages; the answer carries this tag. */
    public static void getMyShopOauthToken(String tag) {
        HttpClient.request(tag);
    }

    /** A web sign-in token for the enterprise manager pages; the answer carries this tag. */
    public static void getEnterpriseManagerToken(String tag) {
        HttpClient.request(tag);
    }
}
