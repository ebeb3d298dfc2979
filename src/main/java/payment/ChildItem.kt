package payment

import cn.valririo.www.mo.Product

/**
 * A row under an appointment in the appointment list: its delivery title (view type 1: taken at the store,
 * kind 1, or delivered, and when) or one of its products (view type 0).
 */
class ChildItem private constructor(private val viewType: Int, private val kind: Int, private val time: String?, private val product: Product?) {
    fun viewType(): Int = viewType

    fun kind(): Int = kind

    fun time(): String? = time

    fun product(): Product = product!!

    companion object {
        @JvmStatic
        fun title(kind: Int, time: String?): ChildItem = ChildItem(1, kind, time, null)

        @JvmStatic
        fun product(product: Product): ChildItem = ChildItem(0, 0, null, product)
    }
}
