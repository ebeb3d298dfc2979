package cn.valririo.www.vo

import java.io.Serializable

/** The answer to cancelling an online payment: whether it had been paid meanwhile. */
class SdkOnlinePayCancelResult : Serializable {
    private var payed: Boolean = false

    fun isPayed(): Boolean = payed

    fun setPayed(payed: Boolean) {
        this.payed = payed
    }
}
