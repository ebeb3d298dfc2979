package app.checkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategoryOption;
import datasource.CategoryRepository;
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

    private final List<Product> loadedItems = new ArrayList<>();
    private final Map<Long, BigDecimal> stocks = new HashMap<>();

    /**
     * What the sale screen is doing: 1 selling, 3 counting stock, 4 flow out, 6 adding to a hang
     * order, 7 discarding, 8 label printing, 9 flow in.
     */
    public int sellType = 1;
    /** In stock counting: whether a counted product leaves the list of the ones still to count. */
    public boolean autoRemove;
    /** The products of a mode that keeps its own list (counting, discarding, flow in/out). */
    public final List<Product> tempProducts = new ArrayList<>();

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

    /**
     * Fills UserSession.categoryOptions with the top-level categories and
     * UserSession.subcategoryOptions with the children of each, from the local database. Without
     * reload, categories already loaded are kept.
     */
    public void loadCategories(boolean reload) {
        if (!reload && !UserSession.categoryOptions.isEmpty()) {
            return;
        }
        List<SdkCategoryOption> all = CategoryRepository.instance.getAllCategoryOptions();
        Set<Long> uids = new HashSet<>();
        for (SdkCategoryOption option : all) {
            uids.add(option.getSdkCategory().getUid());
        }
        List<SdkCategoryOption> roots = new ArrayList<>();
        Map<Long, List<SdkCategoryOption>> children = new HashMap<>();
        for (SdkCategoryOption option : all) {
            long parentUid = option.getSdkCategory().getParentUid();
            if (parentUid != 0 && uids.contains(parentUid)) {
                List<SdkCategoryOption> list = children.get(parentUid);
                if (list == null) {
                    list = new ArrayList<>();
                    children.put(parentUid, list);
                }
                list.add(option);
            } else {
                roots.add(option);
            }
        }
        UserSession.categoryOptions = roots;
        UserSession.subcategoryOptions = children;
    }
}
