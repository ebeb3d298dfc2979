/*
 * Lets the cashier pick how many uses of each service in a customer's pass product to consume now.
 * onCreate reads the CheckedPassProduct from the intent and loads the pass's item rows and its
 * service products by customerPassProductUid. It keeps a quantity list parallel to the products.
 * The adapter's minus and plus buttons change these quantities within each item's availableTimes,
 * a cap of 999 and stock checks. OK turns every quantity above zero into a Product and returns the
 * list with RESULT_OK. The adapter reads the item rows and the products with the same position, so
 * both lists are expected to line up.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.config.AppConfig
import app.config.UserSession
import app.repo.CustomerPassProductItemDao
import app.repo.ProductDao
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.adapter_service_pass_prodcut.view.*
import kotlinx.android.synthetic.main.pop_service_pass_product.*
import log.Logger
import java.math.BigDecimal

class PopServicePassProductActivity : PopBaseActivity(), View.OnClickListener {
    private lateinit var checkedPassProduct: CheckedPassProduct
    private lateinit var usePassProduct: PassProduct
    /**
     * Item rows of the pass, read by position for the remaining-times label and the upper limit on
     * the plus button.
     */
    private lateinit var customerPassProductItems: List<SyncCustomerPassProductItem>
    private lateinit var sdkProducts: List<SdkProduct>
    /**
     * Chosen quantity per row, at the same index as sdkProducts.
     */
    private lateinit var useQtys: ArrayList<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_service_pass_product)
        checkedPassProduct = intent
            .getSerializableExtra("passProduct") as CheckedPassProduct
        usePassProduct = checkedPassProduct.getPassProduct()
        val titleBar = title_rl
        titleBar.setTitleName(usePassProduct.getDescription())
        val customerPassProductItemDao = CustomerPassProductItemDao.getInstance()
        customerPassProductItems = customerPassProductItemDao.searchData(
            "customerPassProductUid=?",
            arrayOf("${usePassProduct.customerPassProductUid}")
        )
        sdkProducts = ProductDao.getInstance().getServiceProducts(usePassProduct.customerPassProductUid)
        // Filled with zeros so that every row has a slot before the adapter reads it.
        useQtys = ArrayList<Int>(sdkProducts!!.size)
        for (i in sdkProducts!!.indices) {
            useQtys.add(0)
        }
        data_ls.adapter = ProductAdapter()
        ok_tv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.ok_tv) {
            // Ignores rapid repeat taps so the result is not set and finish is not called twice.
            if (ClickUtil.isFastClick()) {
                return
            }
            // Only rows with a quantity above zero are kept; quantities [0, 2, 1] give two
            // Products with quantities 2 and 1.
            val products = ArrayList<Product>(10)
            for (i in sdkProducts!!.indices) {
                val itemQty = useQtys.get(i)
                if (itemQty > 0) {
                    val sdkProduct = sdkProducts.get(i)
                    products.add(Product(sdkProduct, BigDecimal(itemQty)))
                }
            }
            // With nothing selected a toast is shown and the screen stays open.
            if (ListUtil.isEmpty(products)) {
                showToastById(R.string.not_select_product)
                return
            }
            val it = Intent()
            it.putExtra("products", products)
            setResult(RESULT_OK, it)
            finish()
        }
    }

    inner class ProductAdapter : BaseAdapter() {
        private val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Tag values telling the minus and plus buttons apart
        private val subtractType = -1
        private val addType = 1
        /**
         * Shared by every minus and plus button; the row position and the button kind come from
         * the view tags set in getView.
         */
        private var clickListener = View.OnClickListener { view: View ->
            val position = view.getTag(R.id.tag_position) as Int
            val type = view.getTag(R.id.tag_type) as Int
            val product = sdkProducts[position]
            // When stop-sell checking is on, a product with newlyState 3 shows the stopped-selling
            // message and its quantity does not change.
            if (AppConfig.stopSellCheck && product.newlyState == 3) {
                showToast(
                    getString(
                        R.string.product_has_stopped_selling,
                        product.name
                    )
                )
                return@OnClickListener
            }
            // Stock for one unit is checked before either button acts, so a failure blocks minus
            // as well as plus.
            if (!UserSession.appConfigHolder.checkStock(product, BigDecimal.ONE)) {
                return@OnClickListener
            }
            var newQty: Int = useQtys[position]
            if (type == subtractType) {
                if (newQty > 0) {
                    newQty--
                }
            } else {
                // Plus stops at 999 and at the item's availableTimes; with availableTimes 2 and
                // quantity 2 the tap is ignored with no message. Stock is then checked for the new
                // total, and a shortfall shows a toast.
                if (type == addType && newQty < 999) {
                    val maxRemainderTimes: Int = customerPassProductItems
                        .get(position).availableTimes.toInt()
                    if (maxRemainderTimes < newQty + 1) {
                        return@OnClickListener
                    }
                    if (!UserSession.appConfigHolder.checkStock(product, BigDecimal((newQty + 1)))) {
                        showToastById(R.string.stock_not_enough)
                    } else {
                        newQty++
                    }
                }
            }
            // The list is updated on every tap, even if the quantity did not change, and the
            // redraw shows the stored value.
            useQtys[position] = newQty
            Logger.info(
                "ProductAdapter position = " + position
                    .toString() + ", qty = " + newQty
            )
            this@ProductAdapter.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return sdkProducts.size
        }

        override fun getItem(position: Int): Any {
            return sdkProducts.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(
                    R.layout.adapter_service_pass_prodcut, parent, false
                )
            }
            // A row whose product uid is not positive shows a placeholder name and is disabled
            // below.
            convertView!!.name_tv.text = if (sdkProducts
                    .get(position).uid > 0
            ) sdkProducts.get(position).name else getString(R.string.not_this_type_products)
            convertView.remainder_times_tv.text = getString(
                R.string.remainder_times_str, customerPassProductItems
                    .get(position).availableTimes
            )
            convertView.qty_et.text = useQtys.get(position).toString()
            if (sdkProducts.get(position).uid > 0) {
                convertView.isEnabled = true
                val subIv = convertView.subtract_iv
                // Tags are reset on every call because recycled views may carry another row's
                // position.
                subIv.setTag(R.id.tag_position, position)
                subIv.setTag(R.id.tag_type, subtractType)
                subIv.setOnClickListener(clickListener)
                val addIv = convertView.add_iv
                addIv.setTag(R.id.tag_position, position)
                addIv.setTag(R.id.tag_type, addType)
                addIv.setOnClickListener(clickListener)
            } else {
                convertView.isEnabled = false
                // Listeners are removed so a recycled view from an enabled row does not keep
                // working on a disabled one.
                convertView.subtract_iv.setOnClickListener(null)
                convertView.add_iv.setOnClickListener(null)
            }
            return convertView
        }
    }

}
