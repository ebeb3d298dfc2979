package adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import app.config.UserSession
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * The products of the sale screen's list, one row each from the local product table ("_id" or
 * "uid", "name", "sellPrice"), with how many of it the cart holds. A row's tap is its list's item
 * click (the screen's own listener); on the picture a tap adds, a long press asks for the detail;
 * the cart badge picks the product's cart lines (ProductItemListener).
 */
open class ProductCursorAdapter(context: Context, cursor: Cursor?, autoRequery: Boolean) :
    CursorAdapter(context, cursor, autoRequery) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemListener: ProductItemListener? = null

    private var showImages = true

    /** Whether the rows show the product pictures. */
    fun setShowImages(show: Boolean) {
        showImages = show
    }

    private var showStock = false

    /** Whether the rows show the product's stock. */
    fun setShowStock(show: Boolean) {
        showStock = show
    }

    private var searchMode = false

    /** Search results: the picture's tap goes nowhere (the row's tap is the list's item click, where the screen picks the product). */
    fun setSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
    }

    fun setItemListener(listener: ProductItemListener?) {
        itemListener = listener
    }

    protected open val layoutId: Int
        get() = R.layout.adapter_main_product

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup?): View {
        return inflater.inflate(layoutId, parent, false)
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"))
        val productIv = view.findViewById<ImageView>(R.id.product_iv)
        productIv?.visibility = if (showImages) View.VISIBLE else View.GONE
        val qtyTv = view.findViewById<TextView>(R.id.cart_qty_tv)
        view.findViewById<TextView>(R.id.name_tv).text = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        // A stock count's rows (CheckProductCursorAdapter) come from the check list, which has no price.
        val priceIndex = cursor.getColumnIndex("sellPrice")
        view.findViewById<TextView>(R.id.price_tv).text =
            if (priceIndex < 0) "" else NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(priceIndex)))

        val stockTv: TextView? = view.findViewById(R.id.stock_tv)
        stockTv?.visibility = if (showStock) View.VISIBLE else View.GONE
        if (showStock && stockTv != null) {
            stockTv.text = context.getString(R.string.stock_str,
                NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("stock")))))
        }
        var inCart = BigDecimal.ZERO
        for (line in UserSession.sellingManager.state.products) {
            if (line.sdkProduct != null && line.sdkProduct.uid == uid && line.qty != null) {
                inCart = inCart.add(line.qty)
            }
        }
        if (inCart.signum() > 0) {
            qtyTv.text = NumberUtil2.format(inCart)
            qtyTv.visibility = View.VISIBLE
        } else {
            qtyTv.visibility = View.GONE
        }

        if (!searchMode) productIv?.setOnClickListener { itemListener?.onImageClick(uid, productIv, null) }
        else {
            productIv?.setOnClickListener(null)
            productIv?.isClickable = false
        }
        productIv?.setOnLongClickListener {
            itemListener?.onProductScanned(uid)
            true
        }
        qtyTv.setOnClickListener { itemListener?.onProductChosen(uid) }
    }
}
