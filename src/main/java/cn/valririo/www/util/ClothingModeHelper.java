package cn.valririo.www.util;

import cn.valririo.www.mo.Ticket;

/** Called back with a ticket once it has been made (e.g. from an online order). */
public abstract class ClothingModeHelper {
    public abstract void onTicketReady(Ticket ticket);
}
