package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

/** The answer to cancelling the coupons of an order: how many were cancelled, and a message for each that was not. */
class CancelCouponDetailResponseDTO : Serializable {
    var success: Int = 0
    var detailDTOList: List<Detail>? = null

    class Detail : Serializable {
        var message: String? = null
    }
}
