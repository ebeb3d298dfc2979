/*
 * Carries one product's position change as a serializable bean that is filled through setters
 * before it is sent.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** One product's new stock position, as sent to the server. */
public class StockPositionUpdateDto implements Serializable {

    /**
     * This is a primitive, so a product that was never set reads 0.
     */
    private long productUid;
    /**
     * The two position fields are plain strings with no link kept between them, so setting one
     * leaves the other as it was.
     */
    private String stockPosition;
    private String stockPositionObj;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public String getStockPositionObj() {
        return stockPositionObj;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }
}
