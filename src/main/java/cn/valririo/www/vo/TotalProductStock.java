/*
 * Wraps the list of product stock records from the server as a serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** The stock of products across the chain's stores. */
public class TotalProductStock implements Serializable {
    private List<cn.valririo.www.mo.ProductStock> totalProductStockList;

    /**
     * Returns the held list itself, which is null when it was never set.
     */
    public List<cn.valririo.www.mo.ProductStock> getTotalProductStockList() {
        return totalProductStockList;
    }

    public void setTotalProductStockList(List<cn.valririo.www.mo.ProductStock> totalProductStockList) {
        this.totalProductStockList = totalProductStockList;
    }
}
