package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a product's supplier ranges, as the service answers a query by product.
 */
public class SdkProductSupplierRangeSearch implements Serializable {
    private List<SdkProductSupplierRange> sdkProductSupplierRanges;

    public List<SdkProductSupplierRange> getSdkProductSupplierRanges() {
        return sdkProductSupplierRanges;
    }

    public void setSdkProductSupplierRanges(List<SdkProductSupplierRange> sdkProductSupplierRanges) {
        this.sdkProductSupplierRanges = sdkProductSupplierRanges;
    }
}
