package message;

import app.repo.CursorUtils;
import app.repo.SelfServiceOrderTable;
import config.SaleDataHolder;
import repo.NotificationStore;

/**
 * Counts what the sale screen's message badge shows.
 */
public class MessageCounter {
    /** Counts the web orders not handled yet (state 0 in the local web order table). */
    public static void updateWebOrderCount() {
        SaleDataHolder.counters.msgWebOrderCount = (int) CursorUtils.INSTANCE.count("weborder", "state=?", new String[]{"0"});
    }

    /** Counts the stock flows waiting for this store's confirmation (none are kept on the device). */
    public static void updateFlowSyncCount() {
        SaleDataHolder.counters.msgFlowSyncCount = 0;
    }

    /** Counts the self-service orders placed at a table. */
    public static void updateSelfOrderCount() {
        SaleDataHolder.counters.msgSelfServiceOrderCount = SelfServiceOrderTable.getInstance().query("restaurantTableName IS NOT NULL", null).size();
    }

    public static void updateAllCounts() {
        updateWebOrderCount();
        updateFlowSyncCount();
        updateSelfOrderCount();
    }

    /** What the message badge shows. */
    public static int getTotalCount() {
        return SaleDataHolder.counters.getMsgWebOrderCount() + SaleDataHolder.counters.getMsgFlowSyncCount()
                + SaleDataHolder.counters.getmMsgSelfServiceOrderCount() + NotificationStore.getInstance().unreadCount();
    }
}
