package repo

import app.repo.DatabaseHelper
import cn.valririo.www.vo.SdkProductOrderPackage
import com.google.gson.Gson

/** The package lines of the web orders, kept by order number and package uid (table productorderpackage). */
class ProductOrderPackageDao private constructor() {

    /** The package lines that match the selection (columns orderNo, packageUid). */
    fun query(selection: String, selectionArgs: Array<String?>): List<SdkProductOrderPackage> {
        val list = ArrayList<SdkProductOrderPackage>()
        val gson = Gson()
        DatabaseHelper.getDatabase().rawQuery("SELECT data FROM productorderpackage WHERE $selection ORDER BY id", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkProductOrderPackage::class.java))
            }
        }
        return list
    }

    companion object {
        @JvmField
        val instance = ProductOrderPackageDao()
    }
}
