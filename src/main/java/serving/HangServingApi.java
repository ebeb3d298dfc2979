package serving;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangTableExchange;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;

/**
 * Sends parked-order requests to the host till of the shop's network. This device is set up with
 * no host till (parked orders stay on the device, AppConfig.hangMode 0), so each request is
 * answered at once on the bus by a failed HangEvent of its type.
 */
public class HangServingApi {

    public static void sendHangTicket(HangTicket hangTicket) {
        BusProvider.getInstance().post(new HangEvent(hangTicket.getType(), 0,
                ManagerApp.getInstance().getString(R.string.hang_host_not_connected)));
    }

    public static void send(HangTicket hangTicket) {
        sendHangTicket(hangTicket);
    }

    /** Asks the host till to move a table's order to another table (answered as type 6). */
    public static void send(HangTableExchange hangTableExchange) {
        HangEvent event = new HangEvent(6, 0, ManagerApp.getInstance().getString(R.string.hang_host_not_connected));
        event.setFromTableUid(hangTableExchange.getSocketHangTableExchange().getFromTableUid());
        event.setToTableUid(hangTableExchange.getSocketHangTableExchange().getToTableUid());
        BusProvider.getInstance().post(event);
    }

    /** Asks the host till to delete held orders (answered as type 5). */
    public static void send(cn.valririo.www.mo.HangOrderDel hangOrderDel) {
        HangEvent event = new HangEvent(5, 0, ManagerApp.getInstance().getString(R.string.hang_host_not_connected));
        event.setDeleteReceiptUids(hangOrderDel.getDeleteReceiptUids());
        BusProvider.getInstance().post(event);
    }

    /** Asks the host till to change held order lines (answered as type 4). */
    public static void send(cn.valririo.www.mo.HangItemChange hangItemChange) {
        BusProvider.getInstance().post(new HangEvent(4, 0, ManagerApp.getInstance().getString(R.string.hang_host_not_connected)));
    }

    /** Tells the host till dishes were served (answered as type 3, as a message from the network: later, on the main thread). */
    public static void send(cn.valririo.www.mo.HangServing hangServing) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(
                new HangEvent(3, 0, ManagerApp.getInstance().getString(R.string.hang_host_not_connected))));
    }
}
