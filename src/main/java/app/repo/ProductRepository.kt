/*
 * Loads the enabled gift packages from the giftpackage table through one shared instance. Each row
 * becomes an SdkGiftPackage whose item list is parsed from a JSON column by a single Gson that is
 * reused across calls.
 */
package app.repo

import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGiftPackageItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/** The shop's gift packages as the data sync keeps them (table giftpackage; a package's items as JSON). */
class ProductRepository private constructor() : BaseTableDao() {
    override val tableName: String = "giftpackage"
    private val gson = Gson()

    companion object {
        private val INSTANCE = ProductRepository()

        @JvmStatic
        fun getInstance(): ProductRepository = INSTANCE
    }

    /** The packages on sale, in uid order, each with its items. */
    fun loadGiftPackages(): List<SdkGiftPackage> {
        val list = ArrayList<SdkGiftPackage>()
        // The TypeToken keeps the generic element type, so Gson builds SdkGiftPackageItem objects
        // rather than untyped maps.
        val itemsType = object : TypeToken<ArrayList<SdkGiftPackageItem>>() {}.type
        database.query(tableName, arrayOf("uid", "userId", "name", "sellPrice", "giftPackageItems"), "enable=?", arrayOf("1"), null, null, "uid").use {
            while (it.moveToNext()) {
                val giftPackage = SdkGiftPackage()
                giftPackage.uid = it.getLong(0)
                giftPackage.userId = it.getLong(1)
                giftPackage.name = it.getString(2)
                // A NULL price becomes zero; text that is not a number makes BigDecimal throw.
                giftPackage.sellPrice = BigDecimal(it.getString(3) ?: "0")
                val items = it.getString(4)
                // With no JSON, the item list is left as the new package sets it.
                if (items != null) {
                    giftPackage.giftPackageItems = gson.fromJson(items, itemsType)
                }
                list.add(giftPackage)
            }
        }
        return list
    }
}
