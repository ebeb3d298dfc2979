package app.repo

import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

/**
 * Finds an image for a product among the products of its SPU: the variants that share its
 * attribute5 (the style code).
 */
class SpuImageFinder private constructor() {
    companion object {
        private val INSTANCE = SpuImageFinder()

        @JvmStatic
        fun getInstance(): SpuImageFinder = INSTANCE
    }

    /** A cover image of the SPU if there is one, else any of its images; null without an SPU or image. */
    fun findSpuImage(sdkProduct: SdkProduct): SdkProductImage? {
        val spu = sdkProduct.attribute5
        if (spu.isNullOrEmpty()) return null
        val sql = "SELECT pi.uid, pi.path, pi.isCover FROM productimage pi JOIN product p ON p.uid=pi.productUid " +
            "WHERE p.attribute5=? AND pi.path IS NOT NULL AND pi.path<>'' ORDER BY pi.isCover DESC, pi.uid LIMIT 1"
        DatabaseHelper.getDatabase().rawQuery(sql, arrayOf(spu)).use {
            if (!it.moveToFirst()) return null
            val image = SdkProductImage()
            image.uid = it.getLong(0)
            image.path = it.getString(1)
            image.isCover = it.getInt(2)
            return image
        }
    }
}
