package pay;

import cn.valririo.www.app.ManagerApp;

/**
 * Starts payments and handles the keys around them.
 */
public class PayLauncher {

    /** Back on a first screen (sign-in) with nothing running: leaves the app. */
    public static void handleBack() {
        ManagerApp.exitApp();
    }

    /**
     * Takes the amount on the payment terminal (its result comes back under requestCode). This
     * device has no terminal (PayCodes.enabled is off), so nothing is started.
     */
    public static void launch(android.app.Activity activity, String paymentId, java.math.BigDecimal amount,
                              cn.valririo.www.vo.SdkCustomerPayMethod payMethod, Object ticket, Object items,
                              Object extra, Object callback, int requestCode) {
        log.Logger.log("PayLauncher", "no payment terminal for payment " + paymentId);
    }

    /** Reverses a ticket's terminal payment (its result under request 16841); no terminal here, nothing is started. */
    public static void launchPayReverse(android.app.Activity activity, String ticketSn, long ticketUid, Integer payMethodCode) {
        log.Logger.log("PayLauncher", "no payment terminal to reverse ticket " + ticketSn);
    }

    /** Reverses the amount on the outside pay app (its result under request 16841); none here, nothing is started. */
    public static void launchExtPayReverse(android.app.Activity activity, String ticketSn, long ticketUid,
                                           java.math.BigDecimal amount, Integer payMethodCode) {
        log.Logger.log("PayLauncher", "no pay app to reverse ticket " + ticketSn);
    }

    /** Asks the terminal for a ticket's payment result (its answer under request 16841); no terminal here. */
    public static void launchPayQuery(android.app.Activity activity, String ticketSn, long ticketUid) {
        log.Logger.log("PayLauncher", "no payment terminal to query ticket " + ticketSn);
    }

    /**
     * The text a ticket's row shows for where it was served: its tables' names (joined by ",") and
     * its mark number after them; empty when it has neither.
     */
    public static String buildTableText(java.util.List<cn.valririo.www.vo.SdkRestaurantTable> tables, String markNo) {
        StringBuilder sb = new StringBuilder();
        if (tables != null) {
            for (cn.valririo.www.vo.SdkRestaurantTable table : tables) {
                if (sb.length() > 0) sb.append(",");
                sb.append(table.getName() != null ? table.getName() : table.getNumber());
            }
        }
        if (markNo != null && !markNo.isEmpty()) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(markNo);
        }
        return sb.toString();
    }

    private static final PayLauncher INSTANCE = new PayLauncher();

    public static PayLauncher getInstance() {
        return INSTANCE;
    }

    /** Hands the payment to the terminal's pay app; this device has none, so nothing is started. */
    public void start(android.app.Activity activity, Object payRequest) {
        log.Logger.log("PayLauncher", "no payment terminal for " + payRequest);
    }

    /** Refunds the amount of a ticket's terminal payment (its result under request 16841); no terminal here, nothing is started. */
    public static void startRefund(android.app.Activity activity, String ticketSn, String externalOrderNo,
                                   java.math.BigDecimal amount, int payMethodCode) {
        log.Logger.log("PayLauncher", "no payment terminal to refund ticket " + ticketSn);
    }

    /** The finger lifted from a box drawn on a view (the counting picture): the box as its layout. */
    public interface ActionUpListener {
        void onActionUp(android.view.ViewGroup.LayoutParams layoutParams);
    }
}
