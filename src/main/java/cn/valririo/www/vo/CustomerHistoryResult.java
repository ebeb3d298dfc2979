package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/** One page of a member's tickets, with where it stopped (for the next page) and the page size. */
public class CustomerHistoryResult implements Serializable {
    private List<CustomerHistoryTicket> customerHistoryTickets;
    private PostBackParameter postBackParameter;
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
        private long uid;
        private String sn;
        private BigDecimal totalAmount;
        private int refund;
        private String datetime;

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
            if (this == o) {
                return true;
            }
            if (!(o instanceof CustomerHistoryTicket)) {
                return false;
            }
            CustomerHistoryTicket t = (CustomerHistoryTicket) o;
            return uid == t.uid && Objects.equals(sn, t.sn);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, sn);
        }
    }
}
