package repo

import app.repo.DatabaseHelper
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon

/** The outside platforms' coupons used on tickets (table useoutercoupon; state 1 used, 2 cancelled). */
class OuterCouponDao private constructor() {

    /** The coupons that match the selection. */
    fun query(selection: String, selectionArgs: Array<String>): List<UseOuterCoupon> {
        val list = ArrayList<UseOuterCoupon>()
        DatabaseHelper.getDatabase().rawQuery("SELECT uid, ticketUid, code, state FROM useoutercoupon WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                val coupon = UseOuterCoupon()
                coupon.uid = it.getLong(0)
                coupon.ticketUid = it.getLong(1)
                coupon.code = it.getString(2)
                coupon.state = it.getInt(3)
                list.add(coupon)
            }
        }
        return list
    }

    /** Sets the coupon's state. */
    fun updateState(uid: Long, state: Int) {
        DatabaseHelper.getDatabase().execSQL("UPDATE useoutercoupon SET state=? WHERE uid=?", arrayOf<Any>(state, uid))
    }

    companion object {
        @JvmField
        val instance = OuterCouponDao()
    }
}
