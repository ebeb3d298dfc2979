package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

/** Whether the stock covers a sale, and the packed products of a case product that fall short. */
public class ProductStockCheckResult {
    private final boolean result;
    private final List<SdkProduct> caseProducts;

    public ProductStockCheckResult(boolean result, List<SdkProduct> caseProducts) {
        this.result = result;
        this.caseProducts = caseProducts == null ? new ArrayList<SdkProduct>() : caseProducts;
    }

    public ProductStockCheckResult(boolean result) {
        this(result, null);
    }

    public boolean isResult() {
        return result;
    }

    public List<SdkProduct> getCaseProducts() {
        return caseProducts;
    }

    /** The names of the packed products that fall short, "A, B". */
    public String getCaseProductNames() {
        StringBuilder names = new StringBuilder();
        for (SdkProduct product : caseProducts) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(product.getName());
        }
        return names.toString();
    }
}
