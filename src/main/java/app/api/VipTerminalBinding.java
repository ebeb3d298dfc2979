package app.api;

/**
 * The paid VIP terminal binding service. This terminal holds no binding: the service is not
 * bought, so every check answers unbound.
 */
public class VipTerminalBinding {

    /** Whether this terminal is bound to a paid VIP service: never, the service is unpaid. */
    public static boolean isBound() {
        return false;
    }

    /** Whether this VIP service (e.g. "1800", stock requests to the parent store) is bound: never, it is unpaid. */
    public static boolean hasVipUser(String service) {
        return false;
    }

    /** Whether the 1800 service is bound and in force: never, it is unpaid. */
    public static boolean isVip1800Valid() {
        return false;
    }

    /** Whether the bound service has not expired: there is none. */
    public static boolean isVipNotExpired() {
        return false;
    }

    /** Loads the VIP settings of the terminal: none are bound. */
    public static void loadUserConfigs() {
    }
}
