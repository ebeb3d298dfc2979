package startup;

import cn.valririo.www.app.ManagerApp;

/** Runs the app's initialization once the local service reports it is ready (InitEvent type 0). */
public class InitHelper {

    private InitHelper() {
    }

    /** Marks the local data as restored and ready for use. */
    public static void start() {
        ManagerApp.setDataState(0);
    }
}
