package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import cn.valririo.www.vo.SdkProduct

/** Orders products for a category's list: by name, then barcode. */
class ProductComparator : Comparator<SdkProduct> {
    override fun compare(a: SdkProduct, b: SdkProduct): Int =
        compareValuesBy(a, b, { it.name ?: "" }, { it.barcode ?: "" })
}
