package app.repo

/**
 * Promotion coupons (table promotionCoupon); a coupon paid with at the till has its pay method code.
 */
class CouponDao private constructor() : BaseTableDao() {
    override val tableName: String = "promotionCoupon"

    companion object {
        private val INSTANCE = CouponDao()

        @JvmStatic
        fun getInstance(): CouponDao = INSTANCE
    }

    /** The pay method codes of the enabled coupons. */
    fun getCodes(): List<Int> {
        val list = ArrayList<Int>()
        database.rawQuery("SELECT DISTINCT payMethodCode FROM promotionCoupon WHERE payMethodCode IS NOT NULL AND enable=?", arrayOf("1")).use {
            while (it.moveToNext()) {
                list.add(it.getInt(0))
            }
        }
        return list
    }

    /** The coupons matching the selection (its values as parameters). */
    fun searchData(selection: String, selectionArgs: Array<String>): List<Any> =
        DbDataManager.getInstance().searchData<cn.valririo.www.vo.SdkPromotionCoupon>(selection, selectionArgs)

    /** The coupons matching the selection (its values as parameters), as promotion coupons. */
    fun query(selection: String, selectionArgs: Array<String>): List<cn.valririo.www.vo.SdkPromotionCoupon> =
        DbDataManager.getInstance().searchData(selection, selectionArgs)
}
