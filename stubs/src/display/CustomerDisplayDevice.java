/*
 * Stand-in for the customer-facing display (a second screen or a pole display wired to the till):
 * no display is attached here. It takes what the app sends it through record.ClientDisplayBus and
 * keeps what it shows now (the app log gets a line), so a run or a test can read it.
 */
package display;

import android.util.Log;

import cn.valririo.www.otto.ClientDisplayEvent;

public class CustomerDisplayDevice {
    private static ClientDisplayEvent showing;

    /** Shows the event: 0 nothing, 1 the cart's member, 5 an order, 6 the payment's result. */
    public static synchronized void show(ClientDisplayEvent event) {
        showing = event;
        Log.i("CustomerDisplay", "show " + event.getType()
                + (event.getCDCustomer() != null ? " " + event.getCDCustomer().getName() : ""));
    }

    /** What the display shows now; null before anything was sent. */
    public static synchronized ClientDisplayEvent showing() {
        return showing;
    }
}
