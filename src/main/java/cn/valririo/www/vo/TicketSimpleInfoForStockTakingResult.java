package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One page of the tickets sold since a stocktaking plan began (only what the stocktake needs:
 * each ticket's products and quantities), with the number of tickets in all pages.
 */
public class TicketSimpleInfoForStockTakingResult implements Serializable {
    private List<Ticket> result;
    private int totalSize;

    public List<Ticket> getResult() {
        return result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public static class Ticket implements Serializable {
        private long uid;
        private String datetime;
        private String sn;
        private List<Item> items;

        public long getUid() {
            return uid;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getSn() {
            return sn;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item implements Serializable {
        private long productUid;
        private String batchNo;
        private BigDecimal quantity;

        public long getProductUid() {
            return productUid;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }
    }
}
