package record;

import cn.valririo.www.otto.ClientDisplayEvent;
import display.CustomerDisplayDevice;

/**
 * The customer-facing display's own channel (the app's bus carries the same events to its screens):
 * hands what the display should show (the cart's member, an order, the payment's result) to the display.
 */
public class ClientDisplayBus {
    /** Sends the event to the customer display. */
    public static void publish(ClientDisplayEvent event) {
        CustomerDisplayDevice.show(event);
    }
}
