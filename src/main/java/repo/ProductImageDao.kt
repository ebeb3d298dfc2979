package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

/**
 * Product images (table productimage), filled by the data sync; isCover 1 marks a cover.
 */
class ProductImageDao private constructor() : BaseTableDao() {
    override val tableName: String = "productimage"

    companion object {
        private val INSTANCE = ProductImageDao()

        @JvmStatic
        fun getInstance(): ProductImageDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<out String?>?): List<SdkProductImage> {
        val list = ArrayList<SdkProductImage>()
        database.query(tableName, arrayOf("uid", "path", "isCover"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val image = SdkProductImage()
                image.uid = it.getLong(0)
                image.path = it.getString(1)
                image.isCover = it.getInt(2)
                list.add(image)
            }
        }
        return list
    }

    /** The product's cover image, else its first image; null when it has none. */
    fun queryMainImage(sdkProduct: SdkProduct): SdkProductImage? {
        val images = query("productUid=?", arrayOf(sdkProduct.uid.toString()))
        return images.firstOrNull { it.isCover == 1 } ?: images.firstOrNull()
    }

    fun deleteByBarcode(barcode: String?) {
        if (barcode == null) {
            database.delete(tableName, "barcode IS NULL", null)
        } else {
            database.delete(tableName, "barcode=?", arrayOf(barcode))
        }
    }

    /** Stores a picture of the product (its uid, product, barcode, path, cover flag). */
    fun insert(image: SdkProductImage) {
        val values = android.content.ContentValues()
        values.put("uid", image.uid)
        values.put("productUid", image.sdkProduct?.uid)
        values.put("barcode", image.barcode)
        values.put("path", image.path)
        values.put("isCover", image.isCover)
        database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Makes the picture coverUid the only cover of the barcode's pictures. */
    fun updateCover(barcode: String?, coverUid: Long) {
        database.execSQL("UPDATE $tableName SET isCover=CASE WHEN uid=? THEN 1 ELSE 0 END WHERE barcode IS ?", arrayOf<Any?>(coverUid, barcode))
    }

    fun delete(image: SdkProductImage) {
        database.delete(tableName, "uid=?", arrayOf(image.uid.toString()))
    }
}
