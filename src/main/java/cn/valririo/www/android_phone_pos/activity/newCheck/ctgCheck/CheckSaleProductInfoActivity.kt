/*
 * Lists the products sold during the current stock-check plan, with their stock, checked count,
 * sell quantity and adjustment state. onCreate binds a cursor from querySaleProducts to
 * CheckSaleProductAdapter and wires item clicks. An unchecked product raises a toast, a product
 * with records goes to the batch scan check, and any other product opens the product edit screen.
 * Results from those screens reach onCheckUpdated, which requeries, swaps the cursor and marks the
 * activity so that exitActivity returns RESULT_OK. Tapping a row's sell quantity opens that
 * product's sale history.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import app.config.UserSession
import me.grantland.widget.AutofitTextView
import app.repo.ProductDao
import app.repo.ProductRecordDao
import app.repo.StockCheckQuery
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds
import java.math.BigDecimal

class CheckSaleProductInfoActivity : BaseCheckActivity() {
    /**
     * Caches views by id; only views that were found are stored, and misses are retried.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private var adapter: CursorAdapter? = null
    /**
     * Shared by the click handler, openProductEdit and releaseCursor; reassigned on every requery
     * so it matches the cursor the adapter shows.
     */
    private lateinit var cursor: Cursor
    /**
     * When false, the current-stock column is masked as ***.
     */
    var isStockVisible = UserSession.hasAuth(1369619075620456481L)
        private set
    /**
     * Set once any check result arrives; it decides the result code that exitActivity returns.
     */
    private var needReturn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        ButterKnife.bind(this)
        (findCachedView(ViewIds.title_tv) as AutofitTextView).setText(getString(R.string.stock_check_sale))
        UserSession.hasAuth(1369619075620456481L)

        (findCachedView(ViewIds.lv) as ListView).setOnItemClickListener { parent, view, position, id ->
            if (cursor.moveToPosition(position)) {
                val checkStock = cursor.getString(2)
                // A null or empty column 2 means the product has no checked count yet.
                if (checkStock.isNullOrEmpty()) {
                    showToastById(R.string.product_not_checked)
                } else {
                    val recordList = ProductRecordDao.getInstance().queryItems(
                        "productUid=?", arrayOf(id.toString() + "")
                    )
                    val product = ProductDao.getInstance().findProductByUid(id)!!
                    // Products with records are handled on their own page
                    if (recordList?.isNotEmpty() == true) {
                        ActivityNavigator.toBatchScanCheck(this, product, 2, false)
                    } else {
                        openProductEdit(product, checkStock, position)
                    }
                }
            }
        }

        cursor = StockCheckQuery.instance.querySaleProducts(StockTakingManager.currentPlan)
        adapter = CheckSaleProductAdapter(this, cursor, false)
        (findCachedView(ViewIds.lv) as ListView).adapter = adapter
    }

    /**
     * Reads the unit, sell quantity, adjust quantity and auto-adjust flag from the cursor's
     * current row, so it must run while the cursor sits on the clicked position. checkStock must
     * parse as a BigDecimal: "12.5" does, while non-numeric text throws.
     */
    private fun openProductEdit(product: SdkProduct, checkStock: String, position: Int) {
        checkMode = 1
        val newProduct = Product(product, BigDecimal(checkStock))

        newProduct.productUnitUid = cursor.getLong(3)
        newProduct.productUnitName = cursor.getString(4)
        val sellQty = cursor.getString(5)
        val adjustQty = cursor.getString(8)
        val hasAutoAdjustStock = cursor.getInt(9) == 1

        ActivityNavigator.openCheckProductEdit(
            this,
            newProduct,
            position,
            sellQty,
            adjustQty,
            hasAutoAdjustStock,
            ""
        )
    }

    /**
     * Detaches the adapter before closing, so the list never reads from a closed cursor.
     */
    private fun releaseCursor() {
        (findCachedView(ViewIds.lv) as ListView).adapter = null
        if (!cursor.isClosed) {
            cursor.close()
        }
    }

    /**
     * Request 279 counts only on RESULT_OK and uses the returned product. Request 239 counts
     * whenever hasModified is true, whatever the result code, and wraps the returned product with
     * zero stock. Other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 279) {
            if (resultCode == Activity.RESULT_OK) {
                onCheckUpdated(data!!.getSerializableExtra("product") as Product, true)
            }
            return
        }
        if (requestCode == 239) {
            if (data!!.getBooleanExtra("hasModified", false)) {
                val product = data.getSerializableExtra("sdkProduct") as SdkProduct
                onCheckUpdated(Product(product, BigDecimal.ZERO), true)
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Ignores both arguments and reloads the whole list. The field is reassigned first, then
     * swapCursor installs the new cursor and hands back the old one, which is closed here.
     */
    override fun onCheckUpdated(
        product: Product,
        updateSubclass: Boolean
    ) {
        if (adapter != null) {
            cursor = StockCheckQuery.instance.querySaleProducts(StockTakingManager.currentPlan)
            adapter!!.swapCursor(cursor)?.close()
            adapter!!.notifyDataSetChanged()
        }
        needReturn = true
    }

    override fun onDestroy() {
        releaseCursor()
        super.onDestroy()
    }

    /**
     * Reports RESULT_OK to the caller only if a check result arrived while this screen was open.
     */
    override fun exitActivity() {
        setResult(if (needReturn) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    private fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.apply { viewCache[resId] = this }
    }

    /**
     * Created with autoRequery false, so the list changes only through the requery in
     * onCheckUpdated.
     */
    inner class CheckSaleProductAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) :
        CursorAdapter(context, cursor, autoRequery) {
        private var mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val normalColor = ResourceUtil.getColor(R.color.gray01)
        val emptyColor = ResourceUtil.getColor(R.color.gray03)

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // Every row view carries its holder as its tag, set in newView.
            val holder = view.tag as CheckSaleProductHolder
            holder.adManager(cursor)
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = mInflater.inflate(R.layout.item_check_sale_product_info, parent, false)
            view.tag = CheckSaleProductHolder(view)
            return view
        }

        /**
         * Fills one row by column position: 0 name, 1 current stock, 2 checked count, 5 sell
         * quantity, 7 and 8 adjustment text and quantity, 10 adjustment kind, plus the _id column.
         */
        inner class CheckSaleProductHolder(private val rootView: View) {
            fun adManager(cursor: Cursor) {
                rootView.findViewById<TextView>(ViewIds.name_tv).text = cursor.getString(0)
                // When stock is visible, a null stock value shows as --.
                rootView.findViewById<TextView>(ViewIds.current_stock_tv).text =
                    if (isStockVisible) (cursor.getString(1) ?: "--") else "***"
                rootView.findViewById<TextView>(ViewIds.sell_qty_tv).text = cursor.getString(5)

                val check_stock = cursor.getString(2)
                rootView.findViewById<TextView>(ViewIds.check_stock_tv).text =
                    check_stock ?: getString(R.string.has_not_checked)
                // An unchecked product shows the not-checked label in the lighter color.
                if (check_stock == null) {
                    rootView.findViewById<TextView>(ViewIds.check_stock_tv).setTextColor(emptyColor)
                } else {
                    rootView.findViewById<TextView>(ViewIds.check_stock_tv).setTextColor(normalColor)
                }

                val adjustStr = cursor.getString(7)
                val adjustQty = cursor.getString(8)
                // Empty adjustment text hides the quantity and shows the not-adjusted label.
                if (adjustStr.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(ViewIds.adjust_str_tv).text =
                        this@CheckSaleProductInfoActivity.getString(R.string.has_not_adjust)
                    rootView.findViewById<TextView>(ViewIds.adjust_qty_tv).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(ViewIds.adjust_qty_tv).text = adjustQty
                    // Column 10 picks the label: a non-null value other than 1, e.g. 0, gives the
                    // manual label, while null or 1 gives the auto-adjust label.
                    rootView.findViewById<TextView>(ViewIds.adjust_str_tv).text =
                        if (!cursor.isNull(10) && cursor.getInt(10) != 1) {
                            this@CheckSaleProductInfoActivity.getString(R.string.menual_adjust)
                        } else {
                            this@CheckSaleProductInfoActivity.getString(R.string.auto_adjust_setting_state)
                        }
                    rootView.findViewById<TextView>(ViewIds.adjust_qty_tv).visibility = View.VISIBLE
                }
                // The product id goes in the default tag and the displayed sell quantity under
                // tag_qty, so the shared click listener can read both from the tapped view.
                val productId = cursor.getLong(cursor.getColumnIndex("_id"))
                rootView.findViewById<LinearLayout>(ViewIds.sell_qty_ll).tag = productId
                rootView.findViewById<LinearLayout>(ViewIds.sell_qty_ll).setTag(
                    R.id.tag_qty,
                    rootView.findViewById<TextView>(ViewIds.sell_qty_tv).text.toString()
                )
                rootView.findViewById<LinearLayout>(ViewIds.sell_qty_ll).setOnClickListener(clickListener)
            }
        }

        /**
         * One listener serves all rows. It ignores views whose tag is not a Long product id,
         * otherwise it opens that product's sale history with the quantity shown in the row.
         */
        val clickListener = View.OnClickListener { v ->
            if (v.tag !is Long) {
                return@OnClickListener
            }
            val product = ProductDao.getInstance().findProductByUid(v.tag as Long)!!
            ActivityNavigator.openSaleProductHistory(
                this@CheckSaleProductInfoActivity,
                product,
                v.getTag(R.id.tag_qty) as String
            )
        }
    }

    companion object
}
