/*
 * Shows a read-only detail view of one product passed in the launching intent: its image, name,
 * stock, sell price, attribute text, goods number and stock position. onCreate inflates the
 * layout, reads the product, fills the views of the included part binding, and only then sets the
 * content view. The bindings and product are kept as fields and are assigned only in onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale

import android.os.Bundle
import android.view.View
import app.checkout.SellingManager
import app.config.AppConfig
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ItemStockSearchPartBinding
import cn.valririo.www.android_phone_pos.databinding.PopProductStockPositionBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct

class PopProductStockPosition : BaseActivity() {

    private lateinit var binding: PopProductStockPositionBinding
    private lateinit var partBinding: ItemStockSearchPartBinding
    private lateinit var sdkProduct: SdkProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PopProductStockPositionBinding.inflate(layoutInflater)
        partBinding = binding.partBinding

        // A missing extra gives null here, and the cast to the non-null type then throws, so the
        // screen needs the product in the intent.
        sdkProduct = intent?.getSerializableExtra("sdkProduct") as SdkProduct

        DecimalUtil.loadProductImage(partBinding.img, sdkProduct.barcode, ResourceUtil.getDefaultImageResId())

        partBinding.nameTv.text = sdkProduct.name

        // Only the label depends on this setting; stockTv below always shows sdkProduct.stock.
        partBinding.stockLabelTv.text = if (AppConfig.showAllStock) {
            getString(R.string.all_stock_str)
        } else {
            getString(R.string.stock)
        }

        partBinding.stockTv.text = NumberUtil2.dcm2String(sdkProduct.stock)

        val sellPriceStr = NumberUtil2.dcm2String(sdkProduct.sellPrice)
        partBinding.priceTv.text = DecimalUtil.format(sellPriceStr)

        // Cleared before appending so the view holds only this product's attribute text. Its
        // visibility then follows what was appended: empty attribute text leaves length 0 and
        // hides the view.
        partBinding.specTv.text = ""
        val specifyStr = SellingManager.getProductAttrTextPlain(sdkProduct)
        if (StringUtil.isNotEmpty(specifyStr)) {
            partBinding.specTv.append(specifyStr)
        }
        if (partBinding.specTv.length() > 0) {
            partBinding.specTv.visibility = View.VISIBLE
        } else {
            partBinding.specTv.visibility = View.GONE
        }

        // Goods number and stock position are only shown when one of these features is on
        if (!DeviceUtil.isGoodsNoEnabled() && !DeviceUtil.supportsStockPosition()) {
            partBinding.goodsNumberTv.visibility = View.GONE
        } else {
            // This branch runs when either feature is on. The goods number is shown only if
            // attribute4 is non-empty. stockPositionTv keeps its layout text when
            // productCommonAttribute is null or its stockPosition is empty.
            partBinding.goodsNumberTv.text = ""
            val attribute4 = sdkProduct.attribute4
            if (!StringUtil.isEmpty(attribute4)) {
                partBinding.goodsNumberTv.append(getString(R.string.goods_number_ph, attribute4))
                partBinding.goodsNumberTv.visibility = View.VISIBLE
            } else {
                partBinding.goodsNumberTv.visibility = View.GONE
            }
            if (sdkProduct.productCommonAttribute != null) {
                val stockPosition = sdkProduct.productCommonAttribute.stockPosition
                if (!StringUtil.isEmpty(stockPosition)) {
                    binding.stockPositionTv.text = stockPosition
                }
            }
        }

        setContentView(binding.root)
    }

    companion object
}
