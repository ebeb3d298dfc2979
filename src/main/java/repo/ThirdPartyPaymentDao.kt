/*
 * Stores each payment whole as JSON next to its sn, so reading it back restores every field Gson
 * wrote. Queries filter on the sn column and return rows in id order.
 */
package repo

import android.content.ContentValues
import app.repo.DatabaseHelper
import cn.valririo.www.mo.SdkThirdPartyPayment
import com.google.gson.Gson

/** The third-party payments of tickets, kept by the ticket's sn (table thirdpartypayment). */
class ThirdPartyPaymentDao private constructor() {

    fun insert(payment: SdkThirdPartyPayment) {
        val values = ContentValues()
        values.put("sn", payment.sn)
        // Because the whole object goes into data, fields that the payment class gains are kept
        // without a new column.
        values.put("data", Gson().toJson(payment))
        DatabaseHelper.getDatabase().insert("thirdpartypayment", null, values)
    }

    /** The payments that match the selection (column sn). */
    fun query(selection: String, selectionArgs: Array<String>): List<SdkThirdPartyPayment> {
        val list = ArrayList<SdkThirdPartyPayment>()
        val gson = Gson()
        // The selection is pasted into the SQL text, so its placeholders must match selectionArgs
        // in count and order, for example "sn=?" with one sn.
        DatabaseHelper.getDatabase().rawQuery("SELECT data FROM thirdpartypayment WHERE $selection ORDER BY id", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkThirdPartyPayment::class.java))
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = ThirdPartyPaymentDao()

        @JvmStatic
        fun getInstance(): ThirdPartyPaymentDao = INSTANCE
    }
}
