/*
 * Runs a scan screen where a camera layout reads coupon codes and a quantity dialog adds the
 * scanned product or combo to the shared cart along with the coupons that fit. The scanner
 * callback sends each new code to CouponPrepareHelper. showProduct and showComboGroup open the
 * dialog, and confirming it leads to addProductToCart or addComboGroupToCart, which apply coupons
 * before the item is added. Coupons are prepared against the server through CouponApi or
 * CouponApiV2, and the results are stored in UserSession.AppConfigHolder.sellingData.
 * CouponPrepareHelper is reset after every add, cancel or finish, so the next scan starts with no
 * coupon state.
 */
package cn.valririo.www.android_phone_pos.activity.main.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.repo.PromotionComboDao
import api.CouponApi
import api.CouponApiV2
import app.config.AppConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityScanningCodeTakeOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.vo.SdkPromotionComboGroup
import coupon.CouponPrepareHelper
import coupon.CouponScanLayout
import com.squareup.otto.Subscribe
import app.checkout2.CouponPayHelper
import evvovel.QtyDialogView
import java.math.BigDecimal

class ScanningCouponOrderActivity : BaseViewBindingActivity<ActivityScanningCodeTakeOrderBinding>() {

    companion object

    private lateinit var couponScanLayout: CouponScanLayout

    /**
     * Assigned only in loadComboGroups, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var comboGroups: List<SdkPromotionComboGroup>

    /**
     * Holds the quantity chosen most recently, truncated to Int. prepareCoupon's V2 branch uses it
     * as the starting maxConsume, and it stays at 1 until a product or combo is picked.
     */
    private var selectedQty: Int = 1

    /**
     * Attaches coupons to sellingData for a chosen quantity. If there are suitable coupons, it
     * adds at most qty of them, in list order. For example, with 3 suitable coupons, qty 2 adds
     * the first two and qty 5 adds all three. A fractional qty such as 2.7 truncates to 2.
     * Otherwise the current single coupon gets maxConsume = qty and becomes
     * sellingData.prepareCoupon.
     */
    private fun applyCouponsForQty(qty: BigDecimal) {
        // Creates the list lazily so the addAll below always has a target.
        if (UserSession.AppConfigHolder.sellingData.usedCoupons == null) {
            UserSession.AppConfigHolder.sellingData.usedCoupons = mutableListOf()
        }
        selectedQty = qty.toInt()
        if (CouponPrepareHelper.suitableCoupons().isNotEmpty()) {
            val useCoupons = if (qty.toInt() < CouponPrepareHelper.suitableCoupons().size) {
                CouponPrepareHelper.suitableCoupons().subList(0, qty.toInt())
            } else {
                CouponPrepareHelper.suitableCoupons()
            }

            UserSession.AppConfigHolder.sellingData.usedCoupons.addAll(useCoupons)
        } else if (CouponPrepareHelper.currentCoupon() != null) {
            CouponPrepareHelper.currentCoupon().setMaxConsume(qty.toInt())
            UserSession.AppConfigHolder.sellingData.prepareCoupon = CouponPrepareHelper.currentCoupon()
        }
    }

    /**
     * 套餐添加购物车
     */
    private fun addComboGroupToCart(showComboGroup: SdkPromotionComboGroup, groupQty: BigDecimal) {
        // Loads the combo's member products by its uid. If none are found, the user is told and
        // nothing is opened.
        val products = PromotionComboDao.getInstance().query(
            "promotionComboGroupUid=?",
            arrayOf(showComboGroup.uid.toString())
        )
        if (products.isEmpty()) {
            showToast(getString(R.string.combo_product_not_exist))
            return
        }
        selectedQty = groupQty.toInt()
        // intValueExact throws ArithmeticException if groupQty has a nonzero fraction or is
        // outside the Int range. Coupons are not applied here; that happens when the selected
        // combo products come back in onActivityResult.
        ActivityNavigator.startComboSelect(
            this,
            showComboGroup.comboName,
            products,
            showComboGroup.comboPrice,
            showComboGroup.comboPrice,
            -1,
            groupQty.intValueExact(),
            groupQty,
            false
        )
    }

    private fun addProductToCart(product: Product) {
        if (UserSession.AppConfigHolder.sellingData.usedCoupons == null) {
            UserSession.AppConfigHolder.sellingData.usedCoupons = mutableListOf()
        }
        selectedQty = product.qty.toInt()
        // If stock is short, the product is not added and no coupons are attached.
        if (UserSession.AppConfigHolder.hasEnoughStock(product)) {
            // For products that need further selection, the detail screen is opened with the
            // chosen qty as "max_qty", and nothing is added to the cart yet.
            if (product.tagHas2Select()) {
                val intent = Intent(this, ProductDetailActivity::class.java)
                intent.putExtra("product", product)
                intent.putExtra("max_qty", product.qty)
                ActivityNavigator.startProductDetail(this, intent)
            } else {
                val qty = product.qty
                //处理优惠券
                applyCouponsForQty(qty)
                UserSession.AppConfigHolder.addProduct(product)
                CouponPrepareHelper.reset()
                showToastById(R.string.added_cart)
            }
        } else {
            showToast(
                getString(
                    R.string.products_stock_not_enough,
                    product.sdkProduct.name
                )
            )
        }
    }

    /**
     * Both branches send the code stored in sellingData.prepareCoupon. Whatever the outcome, each
     * callback clears sellingData.prepareCoupon, so a later refresh event does not prepare it
     * again. hideLoading matches the showLoading called in onRefreshEvent.
     */
    fun prepareCoupon(couponCode: String, payMethodCode: Int, prepareCount: Int? = null) {
        val useStockApi = CouponApiV2.payMethodSwitches()
        // V2 is chosen only when the switch map has an entry whose key equals payMethodCode and
        // whose value is true. For example, with {3=true}, code 3 uses V2, while code 4 or an
        // empty map falls to the V1 branch.
        var existPayMethodList = if (useStockApi.isNotEmpty()) {
            useStockApi.entries.any { (key, value) ->
                key == payMethodCode && value == true
            }

        } else false
        if (existPayMethodList) {
            CouponApiV2.queryPrepareCoupon(
                UserSession.AppConfigHolder.sellingData.prepareCoupon.code,
                payMethodCode.toString()
            ).onSuccess {
                hideLoading()
                if (it.isSuccess) {
                    if (UserSession.AppConfigHolder.sellingData.usePrepareCoupons == null) {
                        UserSession.AppConfigHolder.sellingData.usePrepareCoupons = mutableListOf()
                    }
                    if (UserSession.AppConfigHolder.sellingData.usePrepareCouponsV2 == null) {
                        UserSession.AppConfigHolder.sellingData.usePrepareCouponsV2 = mutableListOf()
                    }
                    // maxConsume starts at the dialog quantity. With singleCouponConsume on and a
                    // server maxConsume above 1, both the response and the local value become 1.
                    // Example: selectedQty 3 and server value 5 give 1 and 1 when the flag is on,
                    // or 3 and 5 when it is off.
                    var maxConsume = selectedQty
                    if (AppConfig.limitTuangouToOne) {
                        if ((it.result as PrepareCouponResponse).maxConsume > 1) {
                            (it.result as PrepareCouponResponse).maxConsume = 1
                            maxConsume = 1
                        }
                    }
                    UserSession.AppConfigHolder.sellingData.usePrepareCouponsV2.add(
                        UsePrepareCouponV2(
                            it.result as PrepareCouponResponse, maxConsume, payMethodCode
                        )
                    )
                    CouponPayHelper.selectPayMethod(this, payMethodCode)
                    // The screen is closed only when preparation succeeds. On failure the user
                    // stays here to scan again.
                    onBackPressed()
                } else {
                    showToast(it.allErrorMessage)
                }
                UserSession.AppConfigHolder.sellingData.prepareCoupon = null
            }.onError {
                hideLoading()
                showToast(it.message)
                UserSession.AppConfigHolder.sellingData.prepareCoupon = null
            }

        } else {
            // V1 sends the fixed pay method string "-5000". The recorded maxConsume comes from the
            // server response, not from selectedQty.
            CouponApi.queryCoupon(UserSession.AppConfigHolder.sellingData.prepareCoupon.code, "-5000").onSuccess {
                hideLoading()
                if (it.isSuccess) {
                    if (UserSession.AppConfigHolder.sellingData.usePrepareCoupons == null) {
                        UserSession.AppConfigHolder.sellingData.usePrepareCoupons = mutableListOf()
                    }
                    var maxConsume = 1
                    // The flag caps the server's maxConsume at 1. Values of 1 or less pass through
                    // unchanged.
                    if (AppConfig.limitTuangouToOne) {
                        if ((it.result as PrepareCouponResponseDTO).maxConsume > 1) {
                            (it.result as PrepareCouponResponseDTO).maxConsume = 1
                            maxConsume = 1
                        } else {
                            maxConsume = (it.result as PrepareCouponResponseDTO).maxConsume
                        }
                    } else {
                        maxConsume = (it.result as PrepareCouponResponseDTO).maxConsume
                    }
                    UserSession.AppConfigHolder.sellingData.usePrepareCoupons.add(
                        UsePrepareCoupon(it.result as PrepareCouponResponseDTO, maxConsume, payMethodCode)
                    )
                    onBackPressed()
                } else {
                    showToast(it.allErrorMessage)
                }
                UserSession.AppConfigHolder.sellingData.prepareCoupon = null
            }.onError {
                hideLoading()
                showToast(it.message)
                UserSession.AppConfigHolder.sellingData.prepareCoupon = null
            }
        }
    }

    /**
     * Only one dialog is shown at a time, because the container is cleared before the new view is
     * added.
     */
    fun showComboGroup(showComboGroup: SdkPromotionComboGroup, groupQty: BigDecimal) {
        requireBinding().newQtyDiglloFl.visibility = View.VISIBLE
        requireBinding().newQtyDiglloFl.removeAllViews()
        val qtyDialog = QtyDialogView(
            this,
            true,
            showComboGroup.comboName,
            showComboGroup.defaultImagePath,
            groupQty
        ) { keepQty ->
            requireBinding().newQtyDiglloFl.removeAllViews()
            // The container is hidden and scanning restarts before the zero check, so scanning
            // resumes after a cancel as well as after a confirm.
            requireBinding().newQtyDiglloFl.visibility = View.GONE
            couponScanLayout.restartScan()
            // compareTo is used instead of equals so that zero values with different scales, such
            // as 0.00, still count as a cancel.
            if (keepQty.compareTo(BigDecimal.ZERO) == 0) {
                return@QtyDialogView
            }
            addComboGroupToCart(showComboGroup, keepQty)
        }
        requireBinding().newQtyDiglloFl.addView(qtyDialog.createView())
    }

    fun showProduct(product: Product) {
        requireBinding().newQtyDiglloFl.visibility = View.VISIBLE
        requireBinding().newQtyDiglloFl.removeAllViews()
        val qtyDialog = QtyDialogView(
            this,
            false,
            product.sdkProduct.name,
            product.sdkProduct.barcode,
            product.qty
        ) { keepQty ->
            requireBinding().newQtyDiglloFl.removeAllViews()
            requireBinding().newQtyDiglloFl.visibility = View.GONE
            couponScanLayout.restartScan()
            if (keepQty.compareTo(BigDecimal.ZERO) == 0) { // 已取消
                return@QtyDialogView
            }
            // The dialog's quantity overwrites the product's own qty, and addProductToCart then
            // uses it for the stock check and coupon count.
            product.qty = keepQty
            addProductToCart(product)
        }
        requireBinding().newQtyDiglloFl.addView(qtyDialog.createView())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 9 returns a single Product under "product". On RESULT_OK, coupons are
            // applied for its qty before it is added. Any other result only resets the helper.
            9 -> if (resultCode == Activity.RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                val qty = product.qty
                //处理优惠券
                applyCouponsForQty(qty)
                //处理完毕优惠券
                UserSession.AppConfigHolder.addProduct(product)
                showToastById(R.string.added_cart)
                CouponPrepareHelper.reset()
            } else {
                CouponPrepareHelper.reset()
            }

            // Request code 10 returns a list under "product_list". The coupon count comes from the
            // first item's ticketItemPackage qty, so the list must not be empty.
            10 -> if (resultCode == Activity.RESULT_OK) {
                val products = data!!.getSerializableExtra("product_list") as MutableList<Product>
                val qty = products[0].ticketItemPackage.qty
                //处理优惠券
                applyCouponsForQty(qty)
                //处理完毕优惠券
                UserSession.AppConfigHolder.addProducts(products)
                showToastById(R.string.added_cart)
                CouponPrepareHelper.reset()
            } else {
                CouponPrepareHelper.reset()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        initBaseViews()
        // The scanner callback skips a code equal to the current coupon's code, so repeated reads
        // of the same code do not trigger handleScan again.
        couponScanLayout =
            CouponScanLayout(this, requireBinding(), { payMethodCode: Int, couponCode: String ->
                //扫描完优惠券后的数据处理
                if (CouponPrepareHelper.currentCoupon() != null &&
                    CouponPrepareHelper.currentCoupon().code == couponCode
                ) {
                    return@CouponScanLayout
                }
                CouponPrepareHelper.handleScan(
                    this,
                    payMethodCode,
                    couponCode
                )
            })
        // Called after setupViews and after the field is assigned, because the lifecycle methods
        // below use couponScanLayout.
        couponScanLayout.start()
    }

    override fun onDestroy() {
        couponScanLayout.release()
        CouponPrepareHelper.reset()
        super.onDestroy()
    }

    override fun onPause() {
        couponScanLayout.pause()
        super.onPause()
        // Coupon state is reset only when the activity is leaving, so a pause for another screen
        // keeps the pending coupon.
        if (isFinishing) {
            CouponPrepareHelper.reset()
        }

    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only events of type 19 are handled. A pending prepareCoupon is sent with payMethodCode
        // -5000, unless canRequest returns false, in which case the method returns before the scan
        // restart.
        if (event.type == 19) {
            if (UserSession.AppConfigHolder.sellingData.prepareCoupon != null) {
                if (!canRequest()) {
                    return
                }
                showLoading()
                prepareCoupon(UserSession.AppConfigHolder.sellingData.prepareCoupon.code, -5000)
            }
            // The restart is posted to the root view and runs only if the screen is still in the
            // foreground when the post executes.
            requireBinding().root.post {
                if (active) {
                    couponScanLayout.restartScan()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        couponScanLayout.resume()
    }

    override fun onFirstWindowFocus(): Boolean {
        // The scanner data is initialised before the combo groups are queried, and the result of
        // the superclass load is returned unchanged.
        couponScanLayout.initData()
        this.comboGroups = UserSession.sellingManager.getComboGroups(false)
        return super.onFirstWindowFocus()
    }

    override fun inflateBinding(): ActivityScanningCodeTakeOrderBinding {
        return ActivityScanningCodeTakeOrderBinding.inflate(layoutInflater)
    }


}
