package app.checkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * The current sale: the products loaded into it, the stock known for products sold, the sale
 * mode, and the product kinds the store has switched on (3: case products).
 */
public class SellingManager {

    public static final SellingManager instance = new SellingManager();

    /** Sale mode: 0 a regular sale, anything else a return or an exchange. */
    private static int saleMode = 0;
    private static final Set<Integer> enabledModes = new HashSet<>();

    /** The job the sale screen runs: 1 sale, 2 refund, 3 stock check, 4 flow out, 9 flow in, 14 outbound ... */
    public int sellType = 1;

    private final List<Product> loadedItems = new ArrayList<>();
    private final Map<Long, BigDecimal> stocks = new HashMap<>();

    public static boolean isRegularSale() {
        return saleMode == 0;
    }

    public static void setSaleMode(int mode) {
        saleMode = mode;
    }

    /** Whether the store has switched on this product kind (3: case products). */
    public static boolean isMode(int mode) {
        return enabledModes.contains(mode);
    }

    public static void setModeEnabled(int mode, boolean enabled) {
        if (enabled) {
            enabledModes.add(mode);
        } else {
            enabledModes.remove(mode);
        }
    }

    /** The product's attribute values (e.g. colour and size), space separated. */
    public static String getProductAttrTextPlain(SdkProduct sdkProduct) {
        StringBuilder sb = new StringBuilder();
        for (String attr : new String[]{sdkProduct.getAttribute1(), sdkProduct.getAttribute2()}) {
            if (attr != null && !attr.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(attr.trim());
            }
        }
        return sb.toString();
    }

    /** The product's name, followed by its attribute values when asked. */
    public static String getProductDisplayName(SdkProduct sdkProduct, boolean withAttributes) {
        String name = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        if (!withAttributes) {
            return name;
        }
        String attrs = getProductAttrTextPlain(sdkProduct);
        return attrs.isEmpty() ? name : name + " " + attrs;
    }

    public List<Product> getLoadedItems() {
        return loadedItems;
    }

    /** The stock the sale knows for this product, or null if it knows none. */
    public BigDecimal getStock(long productUid) {
        return stocks.get(productUid);
    }

    public void setStock(long productUid, BigDecimal stock) {
        stocks.put(productUid, stock);
    }

    /** Whether the product's stock covers selling this many more. */
    public boolean isStockEnough(SdkProduct sdkProduct, BigDecimal qty) {
        BigDecimal stock = getStock(sdkProduct.getUid());
        if (stock == null) {
            stock = sdkProduct.getStock();
        }
        return stock != null && stock.compareTo(qty) >= 0;
    }
}
