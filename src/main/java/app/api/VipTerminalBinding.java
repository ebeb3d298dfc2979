package app.api;

import app.repo.TerminalDeviceRepository;

/**
 * The paid VIP services of this terminal, as the service answered them: OrderServiceClient's checks of the
 * services loaded from it (the synced VIP users, the terminal binding queryVipTypeBinding kept). An account
 * without a service holds none of them, so every check answers unpaid.
 */
public class VipTerminalBinding extends OrderServiceClient {

    /** Whether the service bound this terminal to the 1800 service (the binding queryVipTypeBinding kept). */
    public static boolean isBound() {
        return TerminalDeviceRepository.getInstance().find("1800") != null;
    }

    /** Whether the account holds this VIP service (e.g. "1800", stock requests to the parent store). */
    public static boolean hasVipUser(String service) {
        return hasVipType(service);
    }

    /** Whether the 1800 service has not run out. */
    public static boolean isVipNotExpired() {
        return !isVip1800Expired();
    }
}
