package app.api;

import cn.valririo.www.mo.HangReceipt;

/**
 * Ticket numbers of sales.
 */
public class TicketUtil {
    /** Gives the ticket number a held order took back, so the next sale may use it. */
    public static void releaseTicketNo(HangReceipt hangReceipt) {
        if (hangReceipt != null) {
            hangReceipt.setMarkNO(null);
        }
    }
}
