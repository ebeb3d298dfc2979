package cn.valririo.www.vo;

/**
 * The unit name a discard line is shown in.
 */
public class DiscardUnitDisplayResolver {
    /**
     * The name of the product's unit with this uid; else the name the line carries; else the base
     * unit's name; else empty.
     */
    public static String resolveUnitName(SdkProduct product, Long productUnitUid, String unitName) {
        if (productUnitUid != null && product.getSdkProductUnits() != null) {
            for (SdkProductUnit unit : product.getSdkProductUnits()) {
                if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == productUnitUid.longValue()) {
                    return unit.getSyncProductUnit().getName();
                }
            }
        }
        if (unitName != null && !unitName.isEmpty()) {
            return unitName;
        }
        SdkProductUnit base = product.getBaseUnit();
        return base != null && base.getSyncProductUnit() != null && base.getSyncProductUnit().getName() != null
                ? base.getSyncProductUnit().getName() : "";
    }

    /** The unit name of a discard line: by its product, as above, when the line holds one; else the name it carries or empty. */
    public static String resolveUnitName(DiscardItem item) {
        if (item.getProduct() != null && item.getProduct().getSdkProduct() != null) {
            return resolveUnitName(item.getProduct().getSdkProduct(), item.getProductUnitUid(), item.getUnit());
        }
        return item.getUnit() == null ? "" : item.getUnit();
    }
}
