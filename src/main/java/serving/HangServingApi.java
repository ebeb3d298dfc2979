package serving;

import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTableExchange;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * Stands in for the link to the host till of the shop's network. This device stands as its own
 * host: each request is answered from, or applied to, the held orders kept on this device
 * (OrderTempDeleter), by a HangEvent of its type posted later on the main thread, as a reply from
 * the network comes. A cart held or added to through the host (types 0, 2) carries no order, and
 * the lines held here carry no item uid to change or serve them by (types 4, 3) (this device holds
 * carts itself, AppConfig.hangMode 0), so these are refused.
 */
public class HangServingApi {

    public static void sendHangTicket(HangTicket hangTicket) {
        if (hangTicket.getType() != 1) {
            reply(failed(hangTicket.getType()));
            return;
        }
        // The held orders: the session's index of them and the tables' states.
        OrderTempDeleter.cleanUp();
        reply(new HangEvent(1, HangEvent.RESULT_OK, null));
    }

    public static void send(HangTicket hangTicket) {
        sendHangTicket(hangTicket);
    }

    /** Moves a table's order to a free table (answered as type 6; refused as the host's own list refuses it). */
    public static void send(HangTableExchange hangTableExchange) {
        long fromUid = hangTableExchange.getSocketHangTableExchange().getFromTableUid();
        long toUid = hangTableExchange.getSocketHangTableExchange().getToTableUid();
        int result = HangReceiptSender.exchangeTable(table(fromUid), table(toUid));
        HangEvent event = result == 0 ? new HangEvent(6, HangEvent.RESULT_OK, null) : new HangEvent(6, result, ManagerApp.getInstance()
                .getString(result == 4 ? R.string.table_exchange_only_null : R.string.table_exchange_only_single));
        event.setFromTableUid(fromUid);
        event.setToTableUid(toUid);
        reply(event);
    }

    /** Deletes the held orders of these parties (sameIds; answered as type 5). */
    public static void send(cn.valririo.www.mo.HangOrderDel hangOrderDel) {
        java.util.List<HangReceipt> receipts = new java.util.ArrayList<>();
        for (HangReceipt receipt : OrderTempDeleter.queryReceipts()) {
            if (hangOrderDel.getDeleteReceiptUids().contains(receipt.getSameId())) {
                receipts.add(receipt);
            }
        }
        HangReceiptSender.sendDelete(receipts, !hangOrderDel.getIsNotKitchenPrint());
        HangEvent event = new HangEvent(5, HangEvent.RESULT_OK, null);
        event.setDeleteReceiptUids(hangOrderDel.getDeleteReceiptUids());
        reply(event);
    }

    /** Changes held order lines: this device's held lines carry no item uid to change by, so it is refused (type 4). */
    public static void send(cn.valririo.www.mo.HangItemChange hangItemChange) {
        reply(failed(4));
    }

    /** Marks held order lines served: refused as above (type 3). */
    public static void send(cn.valririo.www.mo.HangServing hangServing) {
        reply(failed(3));
    }

    private static SdkRestaurantTable table(long uid) {
        for (SdkRestaurantTable table : OrderTempDeleter.getTables()) {
            if (table.getUid() == uid) {
                return table;
            }
        }
        return null;
    }

    private static HangEvent failed(int type) {
        return new HangEvent(type, 0, ManagerApp.getInstance().getString(R.string.hang_order_not_held));
    }

    /** Posts the answer behind what the main thread has queued by then (the dialog a screen shows after sending). */
    private static void reply(HangEvent event) {
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        main.post(() -> main.post(() -> BusProvider.getInstance().post(event)));
    }
}
