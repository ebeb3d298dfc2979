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
}
