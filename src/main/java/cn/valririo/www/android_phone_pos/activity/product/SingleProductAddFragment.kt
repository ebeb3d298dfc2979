package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.repo.ProductDao
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import net.sourceforge.pinyin4j.PinyinHelper

/**
 * The single product form of the new-product screen: barcode (typed, generated or handed in as
 * "prebarcode"), name, prices, stock, goods number and category. save() checks the form as
 * ProductAddActivity does and sends the product to insertorupdate; once the service keeps it, it
 * is stored on the till and reported to the listener. Pickers are started by the host activity,
 * which hands their results to onActivityResult.
 */
class SingleProductAddFragment : ProductAddFormFragment() {
    private var newProduct: SdkProduct? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_single_product_add, container, false)
        registerEventBus()
        val prebarcode = arguments?.getString("prebarcode")
        if (StringUtil.isNotNullOrEmpty(prebarcode)) {
            // A barcode handed in is kept: it cannot be changed nor generated.
            field(R.id.barcode_et).setText(prebarcode)
            field(R.id.barcode_et).isEnabled = false
            rootView.findViewById<View>(R.id.create_btn).visibility = View.GONE
        }
        rootView.findViewById<View>(R.id.create_btn).setOnClickListener {
            field(R.id.barcode_et).setText(NumberUtil2.generateBarcode().toString())
        }
        bindCategoryPicker()
        return rootView
    }

    fun save() {
        if (!checkFields(intArrayOf(R.id.barcode_et, R.id.sell_price_et, R.id.buy_price_et, R.id.stock_et),
                mapOf(R.id.barcode_et to R.string.input_barcode, R.id.name_et to R.string.product_add_name_warning_new))) {
            return
        }
        val barcode = field(R.id.barcode_et).text.toString().trim()
        val sameProduct = ProductDao.getInstance().queryProduct("barcode=?", arrayOf(barcode))
        if (sameProduct != null && sameProduct.enable == 1) {
            showToastById(R.string.has_same_barcode_product)
            return
        }
        val categoryOption = category
        if (categoryOption == null) {
            showToastById(R.string.select_category_first)
            return
        }
        // A disabled product with the same barcode keeps its uid, as on ProductAddActivity.
        val product = buildProduct(
            sameProduct?.uid ?: NumberUtil2.toUid(barcode), barcode, field(R.id.name_et).text.toString(),
            categoryOption, field(R.id.sell_price_et).text.toString(), field(R.id.buy_price_et).text.toString()
        )
        product.stock = NumberUtil2.parseDecimal(field(R.id.stock_et).text.toString())
        val number = field(R.id.goods_number_et).text.toString()
        if (StringUtil.isNotNullOrEmpty(number)) {
            product.attribute4 = number
            product.attribute5 = number
        }
        newProduct = product
        sendProducts(arrayListOf(product))
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        if (data.tag != saveTag || !saving) {
            return
        }
        saving = false
        dismissLoading()
        val product = newProduct
        if (data.isSuccess && product != null) {
            ProductDao.getInstance().saveProducts(arrayOf(product), 0, false)
            showToastById(R.string.add_product_success)
            reportAdded(product)
        } else {
            showToast(data.allErrorMessage)
        }
    }

    companion object {
        /**
         * A new enabled product as ProductAddActivity builds it: the customer price starts at the
         * sell price, created and updated now, and the search initials from the name.
         */
        fun buildProduct(
            uid: Long, barcode: String, name: String, category: SdkCategoryOption, sellPrice: String, buyPrice: String,
        ): SdkProduct {
            val product = SdkProduct(uid)
            product.barcode = barcode
            product.name = name
            product.sdkCategory = category.sdkCategory
            val price: BigDecimal = NumberUtil2.parseDecimal(sellPrice)
            product.sellPrice = price
            product.customerPrice = price
            product.buyPrice = NumberUtil2.parseDecimal(buyPrice)
            product.stock = BigDecimal.ZERO
            product.setIsCustomerDiscount(1)
            product.enable = 1
            product.setIsPoint(1)
            product.pinyin = name.map { c ->
                PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull { it.isNotEmpty() }?.get(0) ?: c
            }.joinToString("")
            product.createdDatetime = DateUtil2.now()
            product.updatedDatetime = product.createdDatetime
            return product
        }
    }
}
