package acceptance;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

/**
 * Notices of goods waiting for acceptance.
 */
public class AcceptanceNotifier {
    /** Asks again for the goods-acceptance notices of the store. */
    public static void refresh() {
        BusProvider.getInstance().post(new RefreshEvent());
    }
}
