package adapter

import android.content.Context
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.ProductDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2

/**
 * The kiosk's product grid: picture, name, price and how many the cart holds. A tap on the cell adds
 * one (ComboGroupListener.onAddClick), the minus takes one off (onSelect), a long press opens the
 * product's detail (onDeselect).
 */
class ProductAdapter(
    private val context: Context,
    private val products: List<Product>,
    private val listener: ComboGroupListener?
) : BaseAdapter() {

    /** The products of a product cursor (read at once); a tap hands the product to the click listener. */
    constructor(context: Context, cursor: Cursor) : this(context, readAll(cursor), null)

    interface OnProductClickListener {
        fun onProductClick(product: Product)
    }

    private var productClickListener: OnProductClickListener? = null

    fun setOnProductClickListener(listener: OnProductClickListener) {
        productClickListener = listener
    }

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Any = products[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /** How many of this product the cart holds. */
    private fun cartQty(product: Product): java.math.BigDecimal {
        var qty = java.math.BigDecimal.ZERO
        for (line in UserSession.sellingManager.state.cartProducts) {
            if (line.sdkProduct == product.sdkProduct) {
                qty = qty.add(line.qty)
            }
        }
        return qty
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val product = products[position]
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        val image = ImageView(context)
        val nameTv = TextView(context)
        nameTv.text = product.sdkProduct.name
        val priceTv = TextView(context)
        priceTv.text = CurrencyConfig.symbol + NumberUtil2.format(product.sdkProduct.sellPrice)
        val qty = cartQty(product)
        val qtyTv = TextView(context)
        qtyTv.text = if (qty.signum() > 0) NumberUtil2.format(qty) else ""
        val minusTv = TextView(context)
        minusTv.text = "-"
        minusTv.visibility = if (qty.signum() > 0) View.VISIBLE else View.GONE
        minusTv.setOnClickListener { listener?.onSelect(position) }
        cell.addView(image)
        cell.addView(nameTv)
        cell.addView(priceTv)
        cell.addView(qtyTv)
        cell.addView(minusTv)
        // A finger anywhere on the cell (its picture, name or price) adds one.
        val add = View.OnClickListener {
            productClickListener?.onProductClick(product) ?: listener?.onAddClick(position, image, image)
        }
        cell.setOnClickListener(add)
        image.setOnClickListener(add)
        nameTv.setOnClickListener(add)
        priceTv.setOnClickListener(add)
        cell.setOnLongClickListener {
            listener?.onDeselect(position)
            true
        }
        return cell
    }

    companion object {
        private fun readAll(cursor: Cursor): List<Product> {
            val products = ArrayList<Product>()
            while (cursor.moveToNext()) {
                products.add(ProductDao.getInstance().readProduct(cursor))
            }
            return products
        }
    }
}
