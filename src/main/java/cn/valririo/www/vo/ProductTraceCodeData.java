/*
 * Holds the choices made for a trace-code collection: a numeric flow type and up to three selected
 * stores. It is a plain serializable bean. Each store field may be null, and nothing here checks
 * the stores against the flow type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * What a trace-code collection is for: the flow type (0 stock in, 1 stock out, 2 transfer) and the
 * stores it concerns.
 */
public class ProductTraceCodeData implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The setter takes any int, so values outside 0, 1 and 2 are stored without complaint.
     */
    private int flowType;
    private SdkUser associatedStoreSelected;
    private SdkUser outStockStoreSelected;
    private SdkUser enterStockStoreSelected;

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public SdkUser getAssociatedStoreSelected() {
        return associatedStoreSelected;
    }

    public void setAssociatedStoreSelected(SdkUser associatedStoreSelected) {
        this.associatedStoreSelected = associatedStoreSelected;
    }

    public SdkUser getOutStockStoreSelected() {
        return outStockStoreSelected;
    }

    public void setOutStockStoreSelected(SdkUser outStockStoreSelected) {
        this.outStockStoreSelected = outStockStoreSelected;
    }

    public SdkUser getEnterStockStoreSelected() {
        return enterStockStoreSelected;
    }

    public void setEnterStockStoreSelected(SdkUser enterStockStoreSelected) {
        this.enterStockStoreSelected = enterStockStoreSelected;
    }
}
