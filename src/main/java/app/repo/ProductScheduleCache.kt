package app.repo

import cn.valririo.www.vo.ProductPriceScheduleDetailVo

/** The product price schedules the store was sent (price changes planned for a time), and which were seen. */
class ProductScheduleCache private constructor() {
    companion object {
        private val INSTANCE = ProductScheduleCache()

        @JvmStatic
        fun instance(): ProductScheduleCache = INSTANCE
    }

    private val details = ArrayList<ProductPriceScheduleDetailVo>()
    private var seen = 0

    fun productPriceScheduleDetailVos(): List<ProductPriceScheduleDetailVo> = ArrayList(details)

    fun replace(list: List<ProductPriceScheduleDetailVo>) {
        details.clear()
        details.addAll(list)
        if (seen > details.size) seen = 0
    }

    fun markSeen() {
        seen = details.size
    }

    fun unseenCount(): Int = details.size - seen
}
