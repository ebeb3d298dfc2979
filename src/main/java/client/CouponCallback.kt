package client

import app.config.UserSession
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.outerCoupon.CouponAndSuitableProduct
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import coupon.OuterCouponApi
import java.math.BigDecimal

/**
 * Looks a scanned coupon code up and tells what it is good for: on the pay method's platform (couponMode 2) what
 * the code pays for (onSuitableDetail); on the other tabs (3 an outer platform, 0 the shop) the coupons found for
 * it, each with its product or combo group (onCouponList). Failures come to onError.
 */
abstract class CouponCallback {
    open fun onLoading() {}

    open fun onError(msg: String?) {}

    open fun onSuitableDetail(code: String, thirdCouponSuitableDetail: ThirdCouponSuitableDetail) {}

    open fun onCouponList(couponAndSsuitableProductList: MutableList<CouponAndSuitableProduct>) {}

    fun query(payMethodCode: Int, code: String, couponMode: Int) {
        onLoading()
        if (couponMode == 2) {
            OuterCouponApi.querySuitableDetail(code, payMethodCode).onSuccess {
                if (it.isSuccess) {
                    onSuitableDetail(code, it.result as ThirdCouponSuitableDetail)
                } else {
                    onError(it.allErrorMessage)
                }
            }.onError { onError(ApiRespondData.getVolleyErrorString(it)) }
        } else {
            OuterCouponApi.queryCouponSuitables(code, couponMode).onSuccess {
                if (!it.isSuccess) {
                    onError(it.allErrorMessage)
                    return@onSuccess
                }
                @Suppress("UNCHECKED_CAST")
                val list = (it.result as Array<CouponAndSuitableProduct>?).orEmpty().toMutableList()
                if (list.isEmpty()) {
                    onError(ManagerApp.getInstance().getString(R.string.no_coupon_for_code))
                } else {
                    onCouponList(list)
                }
            }.onError { onError(ApiRespondData.getVolleyErrorString(it)) }
        }
    }

    /**
     * Whether the combo can be ordered groupQty times as it is: first -1 when a row leaves a choice (no product),
     * 0 with the products (each row's quantity times groupQty) in third, 1 with the first
     * product the stock does not hold in second.
     */
    fun checkComboStock(group: SdkPromotionComboGroup, combines: List<SdkPromotionCombo>, groupQty: BigDecimal): Triple<Int, SdkProduct?, MutableList<Product>?> {
        val products = ArrayList<Product>()
        for (combo in combines) {
            val sdkProduct = combo.sdkProduct ?: return Triple(-1, null, null)
            val product = Product(sdkProduct, (combo.productQuantity ?: BigDecimal.ONE).multiply(groupQty))
            if (!UserSession.AppConfigHolder.hasEnoughStock(product)) {
                return Triple(1, sdkProduct, null)
            }
            products.add(product)
        }
        return Triple(0, null, products)
    }
}
