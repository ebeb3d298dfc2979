package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.KeyEvent
import android.view.View
import app.api.OnlinePayHelper
import callback.CheckoutCallback
import cart.SellingMrg
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import com.android.volley.TimeoutError
import app.config.UserSession
import com.squareup.otto.Subscribe
import log.Logger
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import app.ui.ResourceUtil
import app.settings.OrderTempDeleter
import applog.AppLogger
import record.ClientDisplayBus

public class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData
    private var isOfflineMode: Boolean = false
    private var checkoutCallback: CheckoutCallback? = null
    private var hasUiLoaded: Boolean = false
    private var stateFlag: Boolean = false
    private var commInputDialog: CommInputDialog? = null

    @Subscribe
    public fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag

        // The bus delivers every HTTP response in the app, so anything whose tag this activity did
        // not register is ignored.
        if (!requestTags.contains(respondTag)) {
            return
        }

        AppLogger.instance().log(logTag, "onHttpRespond: ${data.raw}")

        dismissLoading()

        val networkSuccessAndNoServerError = data.isSuccess
        if (networkSuccessAndNoServerError) {
            // Coupons are redeemed one request at a time. After each success the head of
            // SellingManager.coupons is dropped and the next one is sent under the same tag. Only
            // when the list is empty is the coupon step marked done and checkout resubmitted.
            if (respondTag == "${logTag}use-coupon") {
                if (SellingManager.coupons.size > 0) {
                    SellingManager.coupons.removeAt(0)
                }
                if (SellingManager.coupons.size > 0) {
                    useCoupon(SellingManager.coupons[0] as CustomerPromotionCoupon, respondTag)
                } else {
                    SellingManager.setCouponUsing(false)
                    SellingManager.setCouponDone(true)
                    submitCheckout()
                }
                return
            } else if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                if (data.getResult() != null) {
                    AppLogger.instance().log(logTag, "在线支付返回成功：", JsonUtil2.gson().toJson(data.getResult()))
                    if (respondTag == "${logTag}onlinePay") {
                        val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                        if (sdkOnlinePayResult != null) {
                            extData.setCouponFee(sdkOnlinePayResult.getCouponFee())
                            payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                            payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())

                            // Discount detail and vouchers are cleared first, so a result that
                            // lacks them leaves nothing from an earlier payment behind.
                            payData.setDiscountDetail(null)
                            payData.setVouchers(null)

                            if (sdkOnlinePayResult.getThirdPartReceiptAmount() != null
                                && sdkOnlinePayResult.getReceiptAmount() != null
                                && sdkOnlinePayResult.getDiscountDetail() != null
                            ) {
                                val discountDetail = sdkOnlinePayResult.getDiscountDetail()
                                // The discount is the receipt amount minus the third-party receipt
                                // amount. For example, 100.00 − 95.00 gives a discount of 5.00.
                                discountDetail.setDiscountAmount(sdkOnlinePayResult.getReceiptAmount().subtract(sdkOnlinePayResult.getThirdPartReceiptAmount()))
                                payData.setDiscountDetail(discountDetail)
                            }
                            if (ListUtil.isNotEmpty(sdkOnlinePayResult.getVoucherInfos())) {
                                payData.setVouchers(sdkOnlinePayResult.getVoucherInfos())
                            }
                        }
                    } else if (respondTag == "${logTag}generalCodeCheckRequest") {
                        val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                        if (sdkOnlinePayResult != null) {
                            payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                            payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())
                        }
                    }
                } else {
                    AppLogger.instance().log(logTag, "在线支付返回成功：", data.getRaw())
                }

                // In offline mode the raw response goes to the callback with code 0 (a cancel uses
                // 1) and no checkout is submitted here.
                if (isOfflineMode) {
                    if (checkoutCallback != null) {
                        checkoutCallback!!.onRespond(data, respondTag, 0)
                    }
                    return
                }

                // If the input dialog is still showing when the payment succeeds, the dialog is
                // closed and checkout is forced through.
                if (commInputDialog != null && commInputDialog!!.isAdded()) {
                    AppLogger.instance().log(logTag, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")
                    if (commInputDialog != null) {
                        commInputDialog!!.dismissAllowingStateLoss()
                    }

                    SellingManager.setForceCheckout(true)
                    submitCheckout()
                    return
                }

                if (checkoutCallback != null) {
                    checkoutCallback!!.onMessage(respondTag, R.string.pay_success)
                }

                return
            } else if (respondTag == "${logTag}onlinePayScanCancel") {
                if (data.getResult() != null) {
                    AppLogger.instance().log(respondTag, "在线退款返回成功：", JsonUtil2.gson().toJson(data.getResult()))
                    val sdkOnlinePayResult = data.getResult() as SdkOnlinePayResult?
                    if (sdkOnlinePayResult != null) {
                        payData.setTicketNo(sdkOnlinePayResult.getLocalOrderNo())
                        payData.setTicketUid(sdkOnlinePayResult.getExternalOrderNo())
                    }
                } else {
                    AppLogger.instance().log(respondTag, "在线退款返回成功：", data.getRaw())
                }
                if (checkoutCallback != null) {
                    checkoutCallback!!.onMessage(respondTag, R.string.refund_success)
                }
                return
            } else if (respondTag == "${logTag}waitOnlinePayStatus") {
                // A successful status poll needs no handling here; only its failures are acted on
                // below.
                return
            } else if (respondTag == "${logTag}searchCustomers") {
                dismissLoading()

                val sdkCustomer = data.getResult() as? SdkCustomer
                if (sdkCustomer == null) {
                    dismissLoading()
                    showToastById(R.string.search_no_customers)
                    return
                }
                SellingManager.getSellingData()!!.loginMember = sdkCustomer
                customerData.setBalanceCheckEnabled(false)
                customerData.applyCustomerDiscount(SellingManager.getSellingData()!!.loginMember)

                submitCheckout()
                return
            } else if (respondTag != "${logTag}onlinePayCancel") {
                if (respondTag == "${logTag}delHangOrderTemp") {
                    // Hang orders are deleted one per request. The finished id is removed, the
                    // next one is sent, and checkout is submitted once none remain. getHangIds()
                    // must not be null here, or `!!` throws.
                    if (extData.getHangIds()!!.size > 0) {
                        extData.getHangIds()?.removeAt(0)
                    }

                    if (extData.getHangIds()!!.size > 0) {
                        showLoadingMessage("删除挂单中...")
                        OrderTempDeleter.delete(extData.getHangIds()!![0], "${logTag}delHangOrderTemp")
                        addRequestTag("${logTag}delHangOrderTemp")
                    } else {
                        submitCheckout()
                    }

                    return
                }
            } else {
                // The cancel tag is unregistered first, so a second response with the same tag is
                // ignored.
                requestTags.remove(respondTag)

                if (isOfflineMode) {
                    if (checkoutCallback != null) {
                        checkoutCallback!!.onRespond(data, respondTag, 1)
                    }

                    // After an offline cancel the ticket number, ticket uid and pay name are
                    // cleared, so the next payment starts without them.
                    payData.setTicketNo(null)
                    payData.setTicketUid(null)
                    payData.setPayName(null)
                    return
                }

                val cancelResult = data.getResult() as? SdkOnlinePayCancelResult
                Logger.log("cancelResult = $cancelResult")
                if (cancelResult != null) {
                    AppLogger.instance().log(logTag, "取消支付的结果：", JsonUtil2.gson().toJson(cancelResult))
                    // The cancel result can report that the payment had already gone through, and
                    // the user is told that instead of a cancel.
                    if (cancelResult.isPayed()) {
                        if (checkoutCallback != null) {
                            checkoutCallback!!.onMessageText(respondTag, ResourceUtil.getString(R.string.pay_success_already))
                        }
                    } else {
                        if (checkoutCallback != null) {
                            checkoutCallback!!.onMessage(respondTag, R.string.pay_cancel_already)
                        }
                    }
                } else {
                    AppLogger.instance().log(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                    if (checkoutCallback != null) {
                        checkoutCallback!!.onMessage(respondTag, R.string.pay_cancel_already)
                    }
                }

                return
            }
        } else {
            // Any failure, network or server, resets the status to 0 before the tag-specific
            // handling.
            statusData.setStatus(0)

            val volleyError = data.getVolleyError()
            Logger.log("volleyError = $volleyError")

            if (volleyError != null) {
                if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                    AppLogger.instance().log(logTag, "在线支付返回失败：", "ticketUid: ${UserSession.AppConfigHolder.ticketUid}", ", VolleyError")
                    SellingManager.setOnlinePaying(false)
                }

                if (respondTag == "${logTag}onlinePayScanCancel") {
                    AppLogger.instance().log(logTag, "在线退货返回失败：", "ticketUid: ${UserSession.AppConfigHolder.ticketUid}", ", VolleyError")

                    SellingManager.setOnlinePaying(false)
                }

                if (respondTag == "${logTag}waitOnlinePayStatus") {
                    if (checkoutCallback != null) {
                        val vgDialogFragment = checkoutCallback!!.dialog
                        vgDialogFragment?.dismissAllowingStateLoss()
                    }

                    // Only an exact TimeoutError restarts polling with the same ticket number and
                    // tag; subclasses do not match this class comparison. Any other error posts
                    // ClientDisplayEvent(6) to both buses instead.
                    if (volleyError.javaClass == TimeoutError::class.java) {
                        val newTag = "${logTag}waitOnlinePayStatus"
                        OnlinePayHelper.pollStatus(payData.getTicketNo(), newTag)
                        addRequestTag(newTag)
                    } else {
                        val clientDisplayEvent = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(clientDisplayEvent)
                        ClientDisplayBus.post(clientDisplayEvent)
                    }

                    return
                }

                Logger.log("loadingDialog dismiss")

                dismissLoading()

                if (checkoutCallback != null) {
                    val vgDialogFragment = checkoutCallback!!.dialog
                    vgDialogFragment?.dismissAllowingStateLoss()
                }

                if (respondTag == "${logTag}use-coupon") {
                    // If a coupon was in use, all coupon state is dropped and checkout is
                    // resubmitted without coupons. Otherwise the buttons are re-enabled and the
                    // coupon reset.
                    if (SellingManager.isCouponUsed) {
                        SellingManager.setCouponUsing(false)
                        SellingManager.setCouponDone(false)
                        SellingManager.coupons.clear()
                        SellingManager.getSellingData()!!.usedCoupon = null
                        submitCheckout()
                        return
                    }

                    enableCheckoutButtons()
                    resetCoupon()
                }

                // A dialog is shown only while the activity is active; otherwise a toast is used.
                if (active) {
                    if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                        showOnlinePayNetError()
                    } else {
                        NetWarningDialogFragment.getInstance().show(this)
                    }
                } else {
                    showToastById(R.string.net_error_warning)
                }

                updateWxFacePayResult(false)
            } else {
                // With no VolleyError the server answered with an error, so the tag is
                // unregistered before its message is shown.
                requestTags.remove(respondTag)
                if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}onlinePayCancel" || respondTag == "${logTag}generalCodeCheckRequest") {
                    if (respondTag == "${logTag}onlinePay" || respondTag == "${logTag}generalCodeCheckRequest") {
                        AppLogger.instance().log(logTag, "在线支付返回失败：", "ticketUid: ", UserSession.AppConfigHolder.ticketUid, ", ${data.allErrorMessage}")
                    }

                    if (respondTag == "${logTag}onlinePayCancel") {
                        AppLogger.instance().log(logTag, "在线支付取消失败：", "ticketUid: ", UserSession.AppConfigHolder.ticketUid, ", ${data.allErrorMessage}")
                    }
                    // The order numbers kept in extData are written back to SellingManager before
                    // the callback reports the error.
                    SellingManager.setOrderNos(extData.getOrderNos())
                    if (checkoutCallback != null) {
                        checkoutCallback!!.onError(respondTag, data.allErrorMessage)
                    }
                    return
                } else if (respondTag == "${logTag}onlinePayScanCancel") {
                    AppLogger.instance().log(respondTag, "在线退款返回失败：", JsonUtil2.gson().toJson(data.getRaw()))
                    if (checkoutCallback != null) {
                        checkoutCallback!!.onError(respondTag, data.allErrorMessage)
                    }
                    return
                }

                showToast(data.allErrorMessage)
                // This repeats the coupon rollback of the network-error path for a server-side
                // rejection.
                if (respondTag == "${logTag}use-coupon") {
                    if (SellingManager.isCouponUsed) {
                        SellingManager.setCouponUsing(false)
                        SellingManager.setCouponDone(false)
                        SellingManager.coupons.clear()
                        SellingManager.getSellingData()!!.usedCoupon = null
                        submitCheckout()
                        return
                    }

                    resetCoupon()
                } else if (respondTag == "${logTag}waitOnlinePayStatus") {
                    val clientDisplayEvent = ClientDisplayEvent(6)
                    BusProvider.getInstance().post(clientDisplayEvent)
                    ClientDisplayBus.post(clientDisplayEvent)
                    return
                } else if (respondTag == "${logTag}searchCustomers") {
                    dismissLoading()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.instance().log(
            logTag, "onKeyDown, isLoading=$loading, hasUILoad=$hasUiLoaded, SellingMrg.isCalculating = ${SellingMrg.isCalculating}, keyCode=$keyCode, isPaying=${SellingManager.isPaying()}"
        )

        // While loading, before the UI has loaded, during cart calculation or during payment,
        // every key, back included, is consumed and does nothing.
        if (loading || (!hasUiLoaded) || SellingMrg.isCalculating || SellingManager.isPaying()) {
            return true
        }

        // Back never reaches the default handler; handleExit() decides whether the screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleExit()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
