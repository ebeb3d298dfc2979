package im;

import log.Logger;

/**
 * The in-app chat.
 */
public class ImUtil {
    /** Starts the in-app chat for the signed-in account (no chat service is configured: nothing starts). */
    public static void init(String account, String token, String tag) {
        Logger.getInstance().log(tag, "chat not configured");
    }
}
