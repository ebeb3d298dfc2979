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
}
