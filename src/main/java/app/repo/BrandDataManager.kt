package app.repo

import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkProduct

/**
 * Product brands (table productbrand); productcommonattribute.brandUid ties a product to its
 * brand, 0 meaning no brand.
 */
class BrandDataManager private constructor() : BaseTableDao() {
    override val tableName: String = "productbrand"

    companion object {
        private val INSTANCE = BrandDataManager()

        @JvmStatic
        fun getInstance(): BrandDataManager = INSTANCE
    }

    /** The brands matching the selection; with none, the enabled ones. */
    fun loadBrands(selection: String?, selectionArgs: Array<String>?): List<SdkProductBrand> {
        val list = ArrayList<SdkProductBrand>()
        database.query(tableName, arrayOf("uid", "name"), selection ?: "enable=1", selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val brand = SdkProductBrand()
                brand.uid = it.getLong(0)
                brand.name = it.getString(1)
                list.add(brand)
            }
        }
        return list
    }

    /** Enabled products of the brand. */
    fun countByBrand(brandUid: Long): Long {
        return CursorUtils.count("product JOIN productcommonattribute pca ON pca.productUid=product.uid",
            "product.enable=1 AND pca.brandUid=?", arrayOf(brandUid.toString()))
    }

    /** The product's brand; a product without one gets the brand of uid 0 (no brand). */
    fun getProductBrand(sdkProduct: SdkProduct): SdkProductBrand {
        val brand = SdkProductBrand()
        database.rawQuery("SELECT pb.uid, pb.name FROM productcommonattribute pca JOIN productbrand pb ON pb.uid=pca.brandUid WHERE pca.productUid=?",
            arrayOf(sdkProduct.uid.toString())).use {
            if (it.moveToFirst()) {
                brand.uid = it.getLong(0)
                brand.name = it.getString(1)
            }
        }
        return brand
    }

    /** The brands with these uids. */
    fun queryByUids(uids: List<Long>): List<SdkProductBrand> {
        if (uids.isEmpty()) return ArrayList()
        return loadBrands("uid IN (" + uids.joinToString(",") { "?" } + ")", uids.map { it.toString() }.toTypedArray())
    }
}
