package record;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;

/**
 * Sends what the customer-facing display shows (the cart, the customer) to it.
 */
public class ClientDisplayBus {
    /** Posts what the customer display should show on the app's bus. */
    public static void publish(ClientDisplayEvent event) {
        BusProvider.getInstance().post(event);
    }
}
