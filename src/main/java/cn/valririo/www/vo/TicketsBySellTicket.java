package cn.valririo.www.vo;

import java.util.List;

/** The service's answer about a sale: the sale as it stands there and the refund tickets made from it. */
public class TicketsBySellTicket {
    private SdkTicketAdd ticket;
    private List<SdkTicketAdd> refundTickets;

    public SdkTicketAdd getTicket() {
        return ticket;
    }

    public void setTicket(SdkTicketAdd ticket) {
        this.ticket = ticket;
    }

    public List<SdkTicketAdd> getRefundTickets() {
        return refundTickets;
    }

    public void setRefundTickets(List<SdkTicketAdd> refundTickets) {
        this.refundTickets = refundTickets;
    }
}
