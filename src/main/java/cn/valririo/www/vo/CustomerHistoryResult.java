/*
 * Carries one page of a member's ticket history: the tickets, the post-back parameter where the
 * page stopped, and the page size. Each ticket is a plain holder of its number, amounts, fees,
 * flags, items, payments, sale guiders and remark, set through setters. The only behaviour is
 * ticket equality, which uid and sn decide together.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/** One page of a member's tickets, with where it stopped (for the next page) and the page size. */
public class CustomerHistoryResult implements Serializable {
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<CustomerHistoryTicket> customerHistoryTickets;
    private PostBackParameter postBackParameter;
    /**
     * Set by the caller, not counted from the list: a last page of 3 tickets can still carry
     * pageSize 20.
     */
    private int pageSize;

    public List<CustomerHistoryTicket> getCustomerHistoryTickets() {
        return customerHistoryTickets;
    }

    public void setCustomerHistoryTickets(List<CustomerHistoryTicket> customerHistoryTickets) {
        this.customerHistoryTickets = customerHistoryTickets;
    }

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public void setPostBackParameter(PostBackParameter postBackParameter) {
        this.postBackParameter = postBackParameter;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** A ticket of the member: its number, total, and refund 1 when it is a refund. */
    public static class CustomerHistoryTicket implements Serializable {
        /**
         * With sn, this is the ticket's identity in equals and hashCode; no other field takes
         * part.
         */
        private long uid;
        private String sn;
        private BigDecimal totalAmount;
        /**
         * An int flag, 0 until set.
         */
        private int refund;
        /**
         * Kept as the text it was given; nothing parses it.
         */
        private String datetime;

        /**
         * Starts as an empty list, so the getter returns null only if a caller sets null.
         */
        private java.util.List<SdkTicketAddItem> ticketItems = new java.util.ArrayList<>();

        public java.util.List<SdkTicketAddItem> getTicketItems() {
            return ticketItems;
        }

        public void setTicketItems(java.util.List<SdkTicketAddItem> ticketItems) {
            this.ticketItems = ticketItems;
        }

        /**
         * Starts empty for the same reason as ticketItems.
         */
        private java.util.List<SdkTicketPayment> ticketpayments = new java.util.ArrayList<>();

        public java.util.List<SdkTicketPayment> getTicketpayments() {
            return ticketpayments;
        }

        public void setTicketpayments(java.util.List<SdkTicketPayment> ticketpayments) {
            this.ticketpayments = ticketpayments;
        }

        /**
         * No default: null until set, so readers must allow for a missing fee.
         */
        private BigDecimal taxFee;

        public BigDecimal getTaxFee() {
            return taxFee;
        }

        public void setTaxFee(BigDecimal taxFee) {
            this.taxFee = taxFee;
        }

        private BigDecimal serviceFee;

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }

        /**
         * An int flag like refund, 0 until set.
         */
        private int reversed;

        public int getReversed() {
            return reversed;
        }

        public void setReversed(int reversed) {
            this.reversed = reversed;
        }

        private String webOrderNo;

        public String getWebOrderNo() {
            return webOrderNo;
        }

        public void setWebOrderNo(String webOrderNo) {
            this.webOrderNo = webOrderNo;
        }

        /**
         * Starts empty, like the ticket's items and payments.
         */
        private java.util.List<cn.valririo.www.mo.SdkSaleGuider> saleGuiderList = new java.util.ArrayList<>();

        public java.util.List<cn.valririo.www.mo.SdkSaleGuider> getSaleGuiderList() {
            return saleGuiderList;
        }

        public void setSaleGuiderList(java.util.List<cn.valririo.www.mo.SdkSaleGuider> saleGuiderList) {
            this.saleGuiderList = saleGuiderList;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getRefund() {
            return refund;
        }

        public void setRefund(int refund) {
            this.refund = refund;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        @Override
        public boolean equals(Object o) {
            // The same instance is always equal to itself, without comparing fields.
            if (this == o) {
                return true;
            }
            // instanceof also turns away null and lets a subclass instance compare by the same two
            // fields.
            if (!(o instanceof CustomerHistoryTicket)) {
                return false;
            }
            CustomerHistoryTicket t = (CustomerHistoryTicket) o;
            // Two tickets with uid 5 and sn "A" are equal even when their totals or items differ;
            // Objects.equals lets a null sn match another null sn.
            return uid == t.uid && Objects.equals(sn, t.sn);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, so equal tickets land in the same bucket;
            // changing uid or sn of a ticket already in a HashSet leaves it under its old hash.
            return Objects.hash(uid, sn);
        }
    }
}
