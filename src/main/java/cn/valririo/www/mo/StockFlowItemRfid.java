package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An RFID tag (EPC) sent with a stock flow: its product, weight and the date it expires (blank: never). Two are equal when their EPC is.
 */
public class StockFlowItemRfid implements Serializable {
    private String rfidCardEpc;
    private long productUid;
    private BigDecimal weight;
    private String periodDate;

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StockFlowItemRfid && java.util.Objects.equals(((StockFlowItemRfid) o).rfidCardEpc, rfidCardEpc);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(rfidCardEpc);
    }
}
