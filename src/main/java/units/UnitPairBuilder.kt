package units

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProductUnit

/**
 * The units a product can be counted in.
 */
object UnitPairBuilder {
    /**
     * The product's units with its base unit first, paired with the base unit (null when the
     * product has none).
     */
    @JvmStatic
    fun build(product: Product): Pair<List<SdkProductUnit>, SdkProductUnit?> {
        val sdkProduct = product.sdkProduct
        val baseUnit = sdkProduct.baseUnit
        val units = ArrayList<SdkProductUnit>()
        if (baseUnit != null) units.add(baseUnit)
        sdkProduct.sdkProductUnits?.forEach { if (it !== baseUnit) units.add(it) }
        return Pair(units, baseUnit)
    }
}
