package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSupplier
import app.repo.ProductDao
import java.math.BigDecimal
import java.util.HashMap

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopProductSelectNewBinding

    private var isOutbound: Boolean = false

    /**
     * 当前商品基础数据
     */
    private lateinit var sdkProduct: SdkProduct

    /**
     * 当前商品基础数据跟颜色匹配的多属性商品
     */
    private var multiAttrsProducts: ArrayList<SdkProduct>? = null

    /**
     * 保存最后的数据
     */
    private lateinit var product: Product

    /**
     * 导购员
     */
    private var guiders: List<SdkGuider>? = null

    /**
     * 备注
     */
    private var remark: String? = null

    /**
     * 供应商
     */
    private var supplier: SdkSupplier? = null

    /**
     * 手工折扣
     */
    private var manualDiscount: BigDecimal = NumberUtil2.ZERO

    //---------------------------------------------------------------------------------------------------------------颜色尺码相关属性
    /**
     * 所有的颜色
     */
    private val colorNames = mutableListOf<String>()

    /**
     * 所有的尺码
     */
    private val sizeNames = mutableListOf<String>()

    /**
     * 当前选的颜色
     */
    private var selectedAttribute1: String? = null

    /**
     * 当前属性值跟他对应的购物车中找到对应的商品
     */
    private val productsByAttribute1 = HashMap<String, ArrayList<Product>>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            13 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    product = data.getSerializableExtra("product") as Product
                    manualDiscount = product.manualDiscount

                    refreshPriceDisplay()

                    // compareTo ignores scale, so a discount of 0.00 still counts as zero here;
                    // equals would treat 0.00 and 0 as different.
                    binding.productDiscountLl.isActivated = manualDiscount.compareTo(NumberUtil2.ZERO) != 0

                    refreshTotalPrice()
                }
            }
            42 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // A RESULT_OK reply without an intent throws here.
                    remark = data!!.getStringExtra("remark")
                    binding.remarkLl.isActivated = remark.isNullOrEmpty().not()
                }
            }
            41 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // A result that is not a list leaves guiders null.
                    guiders = data!!.getSerializableExtra("sdkGuiders") as? List<SdkGuider>
                    binding.guiderLl.isActivated = guiders.isNullOrEmpty().not()
                }
            }
            184 -> {
                if (Activity.RESULT_OK == resultCode) {
                    multiAttrsProducts = null
                    // The product is read again by uid, and the colour, size and cache lists are
                    // cleared, so initFocus and refreshDisplay rebuild them from the new data.
                    sdkProduct = ProductDao.getInstance().searchOneDataByUid(sdkProduct.uid)
                    product.sdkProduct = sdkProduct

                    colorNames.clear()

                    sizeNames.clear()

                    initFocus()
                    refreshDisplay()
                }
            }
            169 -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                    binding.supplierTv.text = supplier?.name
                }
            }
            22 -> {
                if (Activity.RESULT_OK != resultCode) {
                    return
                }

                // 更新购物车中的尺码信息
                val newProduct = data!!.getSerializableExtra("product") as Product
                // This needs multiAttrsProducts to be loaded already and throws otherwise. Only
                // the price that matches the current mode is copied, so the cached size rows show
                // the edited value.
                for (attrsProduct in multiAttrsProducts!!) {
                    if (attrsProduct.uid == newProduct.sdkProduct.uid) {
                        if (isOutbound) {
                            attrsProduct.outboundPrice = newProduct.outboundPrice
                        } else {
                            attrsProduct.buyPrice = newProduct.sdkProduct.buyPrice
                        }

                        break
                    }
                }

                // In outbound mode the edited price is also put on the product's own base data, so
                // an entry added to the cart below carries it.
                if (isOutbound) {
                    newProduct.sdkProduct.outboundPrice = newProduct.outboundPrice
                }

                // 更新购物车中的数据
                val productList = productsByAttribute1[selectedAttribute1]
                if (ListUtil.isNotEmpty(productList)) {
                    productList!!.find { it.sdkProduct.uid == newProduct.sdkProduct.uid }?.apply {
                        if (isOutbound) {
                            sdkProduct.outboundPrice = newProduct.outboundPrice
                        } else {
                            sdkProduct.buyPrice = newProduct.sdkProduct.buyPrice
                        }

                        qty = newProduct.qty

                        // 如果是0则从列表中删除
                        if (newProduct.qty.signum() == 0) {
                            productList.remove(this)
                        }
                    }
                } else {
                    // With no cart entries for the selected colour, a new list is made only for a
                    // positive quantity; selectedAttribute1 must be set then.
                    if (newProduct.qty.signum() > 0) {
                        val tempList: ArrayList<Product> = arrayListOf()
                        tempList.add(newProduct)
                        productsByAttribute1[selectedAttribute1!!] = tempList
                    }
                }

                // The rows and subtotal are redrawn only after both the cache and the cart hold
                // the new values.
                renderSizeRows()
                refreshSubtotal()

                val color = newProduct.sdkProduct.attribute1
                val qty = newProduct.qty
                updateColorQty(color, qty)
            }
        }
    }

}
