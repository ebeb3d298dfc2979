package common;

import java.math.BigDecimal;
import java.util.List;

import app.repo.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** Keeps the products of a finished sale up to date on the device: their stock goes down by what was sold. */
public class SettingsSaver {

    /** sold: the products left the shop (stock goes down by their quantities), else they came back (stock goes up). */
    public static void updateProducts(List<Product> products, boolean sold) {
        ProductDao dao = ProductDao.getInstance();
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct == null || product.getQty() == null) {
                continue;
            }
            SdkProduct stored = dao.findProductByUid(sdkProduct.getUid());
            if (stored == null) {
                continue;
            }
            BigDecimal stock = stored.getStock() == null ? BigDecimal.ZERO : stored.getStock();
            dao.updateStock(sdkProduct.getUid(), sold ? stock.subtract(product.getQty()) : stock.add(product.getQty()));
        }
    }
}
