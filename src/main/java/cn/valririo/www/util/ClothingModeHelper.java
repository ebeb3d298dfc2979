package cn.valririo.www.util;

import cn.valririo.www.mo.Ticket;

/** Called back with a ticket once it has been made (e.g. from an online order). */
public abstract class ClothingModeHelper {
    public abstract void onTicketReady(Ticket ticket);

    /** Table service: the Chinese restaurant business (its tickets belong to tables). */
    public static boolean isTableMode() {
        return app.config.AppConfig.businessType != null && app.config.AppConfig.businessType == 6;
    }

    /** Whether refunds of tickets are switched off on this device (stored setting, off by default). */
    public static boolean isRefundRestricted() {
        return "1".equals(app.settings.LocationRecorder.getString("refundRestricted", "0"));
    }
}
