package cn.valririo.www.util;

import java.math.BigDecimal;

import app.repo.ProductDao;
import cn.valririo.www.vo.SdkProduct;

public class BaseUnitConverter {

    /**
     * A quantity of the product counted in the given unit, in the product's base unit. An unknown
     * product leaves the quantity as it is.
     */
    public static BigDecimal toBaseUnitQty(long productUid, Long unitUid, BigDecimal qty) {
        SdkProduct product = ProductDao.getInstance().findProductByUid(productUid);
        if (product == null) {
            return qty;
        }
        return product.getBaseUnitQty(qty, unitUid);
    }
}
