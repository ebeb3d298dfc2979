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
}
