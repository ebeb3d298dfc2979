/*
 * Holds one page of a sales history search and the key to the next page. postBackParameter goes
 * back unchanged to fetch the following page. historyTickets carries the tickets found, each with
 * its items and, in nested types, the guest count and table opening time. None of these classes
 * has setters, so their fields can be filled only by reflection, such as a JSON reader.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** One page of the store's tickets the sales history search found; postBackParameter asks for the next page. */
public class QueryTicketPagesResult implements Serializable {
    private PostBackParameter postBackParameter;
    /**
     * An int, so it reads 0 when the answer carries no page size.
     */
    private int pageSize;
    /**
     * May be null or empty when nothing is found; nothing here substitutes an empty list.
     */
    private List<HistoryTicket> historyTickets;

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<HistoryTicket> getHistoryTickets() {
        return historyTickets;
    }

    /** A ticket as the search lists it ("SELL_RETURN" a return; invalid non-zero: not to be listed). */
    public static class HistoryTicket implements Serializable {
        private long uid;
        private String sn;
        private String datetime;
        private String ticketType;
        /**
         * An int rather than a boolean: 0 keeps the ticket listed, and any other value marks it as
         * not to be listed.
         */
        private int invalid;
        private long customerUid;
        private String customerName;
        /**
         * A BigDecimal keeps the ticket total exact; it is null when the answer omits it.
         */
        private BigDecimal totalAmount;
        private List<SdkTicketAddItem> items;
        /**
         * This field and the two below are null whenever the answer leaves them out, so callers
         * must check before reading them.
         */
        private TicketOnTable ticketOnTable;
        private TicketSpendDetailDto ticketSpendDetail;
        private TicketOnTableOpeningTimeDTO ticketOnTableOpeningTime;

        public long getUid() {
            return uid;
        }

        public String getSn() {
            return sn;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getTicketType() {
            return ticketType;
        }

        public int getInvalid() {
            return invalid;
        }

        public long getCustomerUid() {
            return customerUid;
        }

        public String getCustomerName() {
            return customerName;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public List<SdkTicketAddItem> getItems() {
            return items;
        }

        public TicketOnTable getTicketOnTable() {
            return ticketOnTable;
        }

        public TicketSpendDetailDto getTicketSpendDetail() {
            return ticketSpendDetail;
        }

        public TicketOnTableOpeningTimeDTO getTicketOnTableOpeningTime() {
            return ticketOnTableOpeningTime;
        }
    }

    /** How many guests a table ticket had and whether it was eaten outside the store. */
    public static class TicketSpendDetailDto implements Serializable {
        private int peopleNum;
        private int spendOutStore;

        public int getPeopleNum() {
            return peopleNum;
        }

        public int getSpendOutStore() {
            return spendOutStore;
        }
    }

    /** When the ticket's table was opened. */
    public static class TicketOnTableOpeningTimeDTO implements Serializable {
        /**
         * Kept as text and not parsed here.
         */
        private String openingTime;

        public String getOpeningTime() {
            return openingTime;
        }
    }
}
