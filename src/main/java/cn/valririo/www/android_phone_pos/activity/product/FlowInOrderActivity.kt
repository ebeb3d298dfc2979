/*
 * Shows a list of products decoded from the "PRODUCTS" intent extra, lets the user edit them, and
 * submits them all in one warehousing request. In clothing mode each row holds a SmartTable grid
 * of colors by sizes. Clicks on its titles and cells store the selection in selectedRow and in the
 * table's tag_col/tag_row tags; the background formatters read these when drawing, and the clicks
 * open edit dialogs that write back to the model and redraw that row. Child screens return through
 * onActivityResult, keyed by request code, and rely on editPosition or addColorSizePosition being
 * set before launch. Totals are recomputed from models after each change to quantities or prices.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.BitmapUtil
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.EllipsisArrowTextView
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.OcrIsAllowAgreement
import cn.valririo.www.vo.OcrTableColumn
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkSupplier

import com.bin.david.form.core.SmartTable
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.ICellBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.table.TableData
import com.google.android.material.R as MaterialR
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import repo.ColorSizeDao
import app.repo.SyncRecordHelper
import data.PendingRecordStore
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import widget.ColumnFormatter
import widget.ColumnStyle
import popup.LoadingPopupWindow

/**
 * Both adapters are built over the same models list, so replacing or mutating an entry and then
 * calling notifyItemChanged is enough to refresh its row.
 */
class FlowInOrderActivity : BaseActivity() {

    /**
     * Assigned once in onCreate from the JSON extra and never reassigned, so the adapter's
     * reference stays valid for the whole activity.
     */
    private lateinit var models: ArrayList<FlowInOcrTypeProduct>
    /**
     * Null until the supplier screen returns one. While null, the supplier label is empty and
     * submitFlowIn leaves each product's supplier uid as it was.
     */
    private var supplier: SdkSupplier? = null
    /**
     * Adapter position of the item sent to FlowInOrderEditActivity; the 331 result writes into
     * models at this index. It stays -1 until the first row click.
     */
    private var editPosition = -1
    /**
     * Adapter position of the item whose table currently shows a highlight, or -1. It is shared by
     * every row's table, and each formatter compares it with its own position, so at most one
     * table draws a highlight at a time.
     */
    private var selectedRow = -1
    /**
     * Item whose add-color or add-size popup was last used; the 178 result indexes models with it.
     */
    private var addColorSizePosition = -1
    /**
     * Snapshot of the colors already on the item at the moment the popup is used. It is passed to
     * the picker, and the picker's reply is compared against it to find which colors are new.
     */
    private val selectedColors = ArrayList<SdkProductColorSize>()
    /**
     * Same as selectedColors, but for the item's sizes; only the add-size popup fills it.
     */
    private val selectedSizes = ArrayList<SdkProductColorSize>()

    /**
     * A failed lookup is not stored, so a view id that is missing is looked up again on the next
     * call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * The cast to E is unchecked. Asking for the wrong view type fails only where the result is
     * used, not inside this method.
     */
    private fun <E : View> findCachedView(viewId: Int): E? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as E?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order)
        val productsJson = intent.getStringExtra("PRODUCTS")
        // The TypeToken carries the full generic list type, so the elements are parsed as
        // FlowInOcrTypeProduct objects rather than plain maps.
        models = JsonUtil2.getInstance().fromJson(productsJson, object : TypeToken<ArrayList<FlowInOcrTypeProduct?>?>() {}.type)

        // Must run after models is set, because updateStatistics and both adapters read it
        // straight away.
        setupViews()
    }

    /**
     * Sends the whole current list to the batch screen as JSON. The reply under 332 carries the
     * chosen positions plus one template product.
     */
    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        val intent = Intent(this, FlowInOrderBatchSelectActivity::class.java)
        intent.putExtra("PRODUCTS", JsonUtil2.getInstance().toJson(models))
        startActivityForResult(intent, 332)
    }

    private fun setupViews() {
        // Fills the statistics line before any edit, so the initial totals are shown.
        updateStatistics()

        findCachedView<TextView>(R.id.supplier_tv)!!.setOnClickListener { openSupplierSelect() }
        findCachedView<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(activeActivity, RecyclerView.VERTICAL, false)
        findCachedView<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveAttrColor(this@FlowInOrderActivity, R.attr.gray07),
                1,
                0
            )
        )
        // The adapter is chosen once here. The same clothing-mode flag also picks the quantity
        // source in getProductTotalNum and the extra fields in submitFlowIn.
        findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter = if (DeviceUtil.isClothingMode()) createClothingAdapter() else createItemAdapter()
        // The cancel button does not just close the screen: it runs the OCR allowance check, which
        // may replace this screen with the camera.
        findCachedView<TextView>(R.id.cancel_tv)!!.setOnClickListener { checkOcrAgreement() }
        findCachedView<TextView>(R.id.confirm_tv)!!.setOnClickListener { submitFlowIn() }
    }

    private fun openSupplierSelect() {
        val intent = Intent(this, PopFlowSupplierSelectActivity::class.java)
        // The current supplier is passed only when one is set; the reply comes back under 169.
        supplier?.let { intent.putExtra("supplier", it) }
        intent.putExtra("addBackView", false)
        startActivityForResult(intent, 169)
    }

    /**
     * The loading indicator is shown before the request, and both the success and error listeners
     * dismiss it. A reply that is not a success only dismisses the loading.
     */
    private fun checkOcrAgreement() {
        showLoading()
        val request = ApiRequest<OcrIsAllowAgreement>(
            ApiConfig.buildUrl(ApiConfig.baseUrl, "open/api/ocr/isAllowAgreement"),
            HashMap(ApiConfig.commonParams),
            OcrIsAllowAgreement::class.java,
            "open/api/ocr/isAllowAgreement"
        )
        request.addHeaders(HashMap<String, String>().apply { put("account", UserSession.loginAccount.account) })
        ManagerApp.getRequestQueue().add(request)

        request.setListener { resp ->
            dismissLoading()
            if (resp.isSuccess) {
                val result = resp.result as OcrIsAllowAgreement
                // Both flags must be true to proceed. Otherwise a toast is shown and the user
                // stays on this screen.
                if (result.allowAgreement && result.hasAvailableCount) {
                    // Posts the close-page event and clears the pending record store before
                    // starting the camera, then finishes this activity.
                    BusProvider.getInstance().post(ClosePageEvent())
                    PendingRecordStore.instance().clear()
                    startActivity(Intent(this, OcrCameraActivity::class.java))
                    finish()
                } else {
                    showToastById(R.string.ocr_not_have_free_count)
                }
            }
        }.setErrorListener {
            dismissLoading()
            showToast(getString(R.string.api_error))
        }
    }

    /**
     * Formats three values into one string: the item count, the summed quantity and the summed
     * amount, all recomputed from models on each call.
     */
    private fun updateStatistics() {
        findCachedView<TextView>(R.id.statistics_tv)!!.text = getString(
            R.string.flow_in_order_statistics,
            models.size.toString(),
            computeTotalNum().toString(),
            computeTotalAmount().toString()
        )
    }

    /**
     * Row binder for non-clothing mode; the quantity shown is the product's stock.
     */
    private fun createItemAdapter(): CommonRecyclerViewAdapter<FlowInOcrTypeProduct> {
        val adapter = object : CommonRecyclerViewAdapter<FlowInOcrTypeProduct>(this, models, R.layout.item_flow_in_order) {
            override fun convert(holder: ViewHolder, item: FlowInOcrTypeProduct, position: Int) {
                val itemView = holder.convertView
                // Row numbers are 1-based, so position 0 shows "1.".
                itemView.findViewById<TextView>(R.id.no_tv).text = "${position + 1}."

                val productNameView = itemView.findViewById<TextView>(R.id.name_tv)
                productNameView.text = item.product.name

                itemView.findViewById<TextView>(R.id.num_tv).text = item.product.stockBigDecimal.toString()
                itemView.findViewById<TextView>(R.id.barcode_tv).text = item.product.barcode
                itemView.findViewById<TextView>(R.id.category_tv).text = item.categoryName
                // The unit price is shown only when its raw string is non-empty, and it is printed
                // from the BigDecimal form.
                itemView.findViewById<TextView>(R.id.price_tv).text =
                    if (TextUtils.isEmpty(item.product.warehousingUnitPrice)) "" else "￥${item.product.warehousingUnitPriceBigDecimal}"
                itemView.findViewById<TextView>(R.id.sellprice_tv).text =
                    if (item.product.sellPrice != null) "￥${item.product.sellPrice}" else ""
                // The flag view is visible only for items marked isNew.
                itemView.findViewById<TextView>(R.id.flag_tv).visibility = if (item.isNew) View.VISIBLE else View.GONE
            }
        }

        // editPosition must be set before the edit screen launches, because the 331 handler reads
        // it to know which entry to replace.
        adapter.setOnItemClickListener { _, _, position ->
            editPosition = position
            val intent = Intent(this, FlowInOrderEditActivity::class.java)
            intent.putExtra("product", models[position])
            startActivityForResult(intent, 331)
        }

        return adapter
    }

    /**
     * Row binder for clothing mode: the quantity comes from totalNum, the code from goodsNo, and
     * each row carries its own color and size table.
     */
    private fun createClothingAdapter(): CommonRecyclerViewAdapter<FlowInOcrTypeProduct> {
        val adapter = object : CommonRecyclerViewAdapter<FlowInOcrTypeProduct>(this, models, R.layout.item_flow_in_order_clothing) {
            override fun convert(holder: ViewHolder, item: FlowInOcrTypeProduct, position: Int) {
                val itemView = holder.convertView
                itemView.findViewById<TextView>(R.id.no_tv).text = "${position + 1}."

                val productNameView = itemView.findViewById<EllipsisArrowTextView>(R.id.name_clothing_tv)
                productNameView.text = if (TextUtils.isEmpty(item.product.name)) " " else item.product.name

                itemView.findViewById<TextView>(R.id.num_clothing_tv).text = item.totalNum.toString()
                itemView.findViewById<TextView>(R.id.code_clothing_tv).text = item.goodsNo
                itemView.findViewById<TextView>(R.id.category_clothing_tv).text = item.categoryName
                itemView.findViewById<TextView>(R.id.price_clothing_tv).text =
                    if (TextUtils.isEmpty(item.product.warehousingUnitPrice)) "" else "￥${item.product.warehousingUnitPriceBigDecimal}"
                itemView.findViewById<TextView>(R.id.sellprice_clothing_tv).text =
                    if (item.product.sellPrice != null) "￥${item.product.sellPrice}" else ""
                itemView.findViewById<TextView>(R.id.flag_clothing_tv).visibility = if (item.isNew) View.VISIBLE else View.GONE
                // createFactoryNumberBitmap returns null when there is no factory number, so the
                // name view then gets a null bitmap.
                itemView.findViewById<EllipsisArrowTextView>(R.id.name_clothing_tv).setBitmap(createFactoryNumberBitmap(item))

                val table = holder.getView<SmartTable<OcrTableColumn>>(R.id.clothing_table)
                val container = holder.getView<View>(MaterialR.id.container)
                // The table is rebuilt on every bind. Its columns, listeners and formatters are
                // replaced with new ones that capture the current model and position, so a
                // recycled table never keeps a previous item's callbacks.
                setupTable(table, container, item, position)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            editPosition = position
            val intent = Intent(this, FlowInOrderEditActivity::class.java)
            intent.putExtra("product", models[position])
            startActivityForResult(intent, 331)
        }

        return adapter
    }

    /**
     * Inflates a fresh layout and renders it to a bitmap on each bind. It returns null when
     * factoryNumber is empty.
     */
    private fun createFactoryNumberBitmap(model: FlowInOcrTypeProduct): Bitmap? {
        if (TextUtils.isEmpty(model.factoryNumber)) {
            return null
        }
        val view = View.inflate(this, R.layout.view_factory_number, null)
        val hintView = view.findViewById<TextView>(R.id.hint_tv)
        val contentView = view.findViewById<TextView>(R.id.factory_number_tv)
        contentView.text = model.factoryNumber
        return BitmapUtil.viewToBitmap(view)
    }

    private fun setupTable(table: SmartTable<OcrTableColumn>, container: View, model: FlowInOcrTypeProduct, position: Int) {
        val columnData = model.columnData
        val columns = model.columns
        // Maximum text length per column, keyed by header name, handed to every ColumnFormatter.
        val maxLengthMap = computeColumnWidths(columnData, columns)
        val columnInfos = ArrayList<Column<*>>()

        for ((index, column) in model.columns.withIndex()) {
            // Each column reads the field "content" plus its index from the row objects, so header
            // i pairs with field contentI.
            val columnInfo = Column<String>(column, "content$index", ColumnFormatter(maxLengthMap))
            columnInfo.id = index
            // Only the first column, which holds the color names, is marked fixed.
            if (index == 0) {
                columnInfo.isFixed = true
            }
            // Cells in the last column or the last row never select anything or open a dialog.
            // Example with 3 columns and 4 rows: col 1 row 2 selects and opens the quantity
            // dialog; col 0 row 2 selects and opens the color dialog; col 2 or row 3 clears the
            // selection and opens nothing.
            columnInfo.setOnColumnItemClickListener { col, value, _, rowIndex ->
                if (col.id != model.columns.size - 1 && rowIndex != model.columnData.size - 1) {
                    selectedRow = position
                    table.setTag(R.id.tag_col, col.id)
                    table.setTag(R.id.tag_row, rowIndex)
                } else {
                    selectedRow = -1
                    table.setTag(R.id.tag_col, -1)
                    table.setTag(R.id.tag_row, -1)
                }
                if (col.id == 0 && rowIndex != model.columnData.size - 1) {
                    showColorEditDialog(value, rowIndex, position)
                } else if (col.id != model.columns.size - 1 && rowIndex != model.columnData.size - 1) {
                    showColorSizeNumDialog(value, col.id, rowIndex, position)
                }
            }
            columnInfos.add(columnInfo)
        }

        // The table is built with an empty title; the title row is hidden in configureTable.
        table.setTableData(TableData("", columnData, columnInfos))
        configureTable(table, model, position)
        // Fit the container to the measured table height once the table is laid out
        table.postDelayed({
            val tableHeight = table.tableData.tableInfo.tableRect?.height()
            // The rect is null if the table has not been measured yet; the container then keeps
            // its current height.
            if (tableHeight != null) {
                val layoutParams = container.layoutParams
                layoutParams.height = tableHeight
                container.layoutParams = layoutParams
            }
        }, 50)
    }

    /**
     * Applies display settings, title icons, the two background formatters and the column-title
     * click handler. All of them capture this row's model and position.
     */
    private fun configureTable(table: SmartTable<OcrTableColumn>, model: FlowInOcrTypeProduct, position: Int) {
        table.config.setShowTableTitle(false)
        table.config.setShowXSequence(false)
        table.config.setShowYSequence(false)
        table.config.setShowColumnTitle(true)
        table.config.setFixedXSequence(false)
        table.config.setFixedYSequence(false)

        val textSize = DensityUtil.spToPx(this, 12f)
        // The text size is set on the FontStyle class rather than on this table's config.
        FontStyle.setDefaultTextSize(textSize)
        table.config.setHorizontalPadding(DensityUtil.dp2px(this, 7f))
        table.config.setVerticalPadding(DensityUtil.dp2px(this, 7f))
        table.config.setMinTableWidth(1888)

        val iconSize = DensityUtil.dp2px(this, 18f)
        // Only column 0's title gets the add icon; the other columns pass 0 as the resource id.
        table.tableData.setTitleDrawFormat(object : ColumnStyle(iconSize, iconSize, 0, 4) {
            override fun context(): Context = this@FlowInOrderActivity
            override fun drawableFor(col: Column<*>): Int {
                return if (col.id == 0) R.drawable.hys_add_normal else 0
            }
        })

        // Column 0's title is always filled with the highlight color. Any other title is filled
        // and outlined only when its id equals tag_col, tag_row is -1 (set by a title click, not a
        // cell click) and selectedRow is this item.
        table.config.setColumnCellBackgroundFormat(object : ICellBackgroundFormat<Column<*>> {
            override fun drawBackground(canvas: Canvas, rect: Rect, col: Column<*>, paint: Paint) {
                val colTag = table.getTag(R.id.tag_col)
                val rowTag = table.getTag(R.id.tag_row)
                if (col.id == 0) {
                    paint.style = Paint.Style.FILL
                    paint.color = resources.getColor(R.color.evvoVelDishesNormalSolid)
                    canvas.drawRect(rect, paint)
                } else if (col.id == colTag && rowTag == -1 && selectedRow == position) {
                    paint.style = Paint.Style.FILL
                    paint.color = resources.getColor(R.color.evvoVelDishesNormalSolid)
                    canvas.drawRect(rect, paint)
                    paint.color = resources.getColor(R.color.mainColor)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = DensityUtil.dp2px(this@FlowInOrderActivity, 1f).toFloat()
                    canvas.drawRect(rect, paint)
                } else {
                    paint.style = Paint.Style.FILL
                    paint.color = resources.getColor(R.color.main_ctg_normal)
                    canvas.drawRect(rect, paint)
                }
            }

            override fun getTextColor(col: Column<*>): Int {
                return if (col.id == 0) resources.getColor(R.color.mainColor) else resources.getColor(R.color.gray02)
            }
        })

        table.config.setContentCellBackgroundFormat(object : ICellBackgroundFormat<CellInfo<*>> {
            // The tags are untyped, and != compares them with equals. Before the first click they
            // are null, never equal to a cell's row or column, so nothing is highlighted.
            override fun drawBackground(canvas: Canvas?, rect: Rect?, cell: CellInfo<*>?, paint: Paint?) {
                val colTag = table.getTag(R.id.tag_col)
                val rowTag = table.getTag(R.id.tag_row)
                // The nullable arguments are asserted non-null; a null cell would throw here.
                val cellInfo = cell!!
                // The cell's row and col are compared with tag_row and tag_col. The highlight and
                // outline are drawn only when both match and selectedRow is this item's position,
                // so stale tags left on another item's table draw nothing.
                if (cellInfo.row != rowTag || cellInfo.col != colTag || selectedRow != position) {
                    paint!!.style = Paint.Style.FILL
                    paint.color = resources.getColor(R.color.main_ctg_normal)
                    canvas!!.drawRect(rect!!, paint)
                } else {
                    paint!!.style = Paint.Style.FILL
                    paint.color = resources.getColor(R.color.evvoVelDishesNormalSolid)
                    canvas!!.drawRect(rect!!, paint)
                    paint.style = Paint.Style.STROKE
                    paint.color = resources.getColor(R.color.mainColor)
                    paint.strokeWidth = DensityUtil.dp2px(this@FlowInOrderActivity, 1f).toFloat()
                    canvas.drawRect(rect, paint)
                }
            }

            override fun getTextColor(cell: CellInfo<*>?): Int {
                return resources.getColor(R.color.gray01)
            }
        })

        // Title clicks on middle columns select the whole column: tag_row is set to -1, which the
        // column formatter checks for. Clicks on the first or last title clear the selection.
        // Column 0 opens the add popup, a middle column opens the size rename dialog, and the last
        // column opens nothing.
        table.setOnColumnClickListener {
            val col = it.column
            if (col.id != 0 && col.id != model.columns.size - 1) {
                selectedRow = position
                table.setTag(R.id.tag_col, col.id)
                table.setTag(R.id.tag_row, -1)
            } else {
                selectedRow = -1
                table.setTag(R.id.tag_col, -1)
                table.setTag(R.id.tag_row, -1)
            }
            if (col.id == 0) {
                showAddPopup(table, position)
            } else if (col.id != model.columns.size - 1) {
                showSizeEditDialog(col.columnName, col.id, position)
            }
        }
    }

    /**
     * Renames the color at rowIndex and redraws only that row. Statistics are not refreshed
     * because a rename changes no quantity.
     */
    private fun showColorEditDialog(value: String, rowIndex: Int, adapterPosition: Int) {
        val dialog = BottomEditDialogFragment()
        dialog.setKeyboardAutoShow(false)
        dialog.setListener(object : BottomEditDialogFragment.OnConfirmListener {
            override fun onConfirm(text: String) {
                models[adapterPosition].setColor(rowIndex, text)
                dialog.dismissAllowingStateLoss()
                findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(adapterPosition)
            }
        })
        dialog.showIn(this)
        // The dialog's automatic keyboard is off; the keyboard is requested 200 ms after showIn
        // instead.
        AsyncTaskRunner.postDelayed({ dialog.showKeyboard() }, 200)
    }

    /**
     * Renames the size in column colIndex, using the column title as the value.
     */
    private fun showSizeEditDialog(value: String, colIndex: Int, position: Int) {
        val dialog = BottomEditDialogFragment()
        dialog.setKeyboardAutoShow(false)
        dialog.setListener(object : BottomEditDialogFragment.OnConfirmListener {
            override fun onConfirm(text: String) {
                models[position].setSize(colIndex, text)
                dialog.dismissAllowingStateLoss()
                findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(position)
            }
        })
        dialog.showIn(this)
        AsyncTaskRunner.postDelayed({ dialog.showKeyboard() }, 200)
    }

    /**
     * Edits the quantity in one color and size cell. The keyboard is numeric, and statistics are
     * refreshed because the totals depend on these quantities.
     */
    private fun showColorSizeNumDialog(value: String, colIndex: Int, rowIndex: Int, position: Int) {
        val dialog = BottomEditDialogFragment()
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER)
        dialog.setKeyboardAutoShow(false)
        dialog.setListener(object : BottomEditDialogFragment.OnConfirmListener {
            override fun onConfirm(text: String) {
                models[position].setColorSizeNum(colIndex, rowIndex, text)
                dialog.dismissAllowingStateLoss()
                updateStatistics()
                findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(position)
            }
        })
        dialog.showIn(this)
        AsyncTaskRunner.postDelayed({ dialog.showKeyboard() }, 200)
    }

    /**
     * Quantity used for the totals: totalNum in clothing mode, stock otherwise, matching what each
     * adapter shows as the row's quantity.
     */
    private fun getProductTotalNum(model: FlowInOcrTypeProduct): BigDecimal {
        return if (DeviceUtil.isClothingMode()) {
            BigDecimal(model.totalNum)
        } else {
            model.product.stockBigDecimal
        }
    }

    private fun showAddPopup(anchor: View, position: Int) {
        val popupView = View.inflate(this, R.layout.pop_flow_in_order_table, null)
        val popupWindow = LoadingPopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        // showAsDropDown places the popup under the anchor's bottom edge. Shifting it up by the
        // anchor's height and down by 40 dp puts its top 40 dp below the table's top. Example: a
        // 300 px table and 40 dp = 120 px gives an offset of -180.
        val height = -anchor.height + DensityUtil.dp2px(this, 40f)
        popupWindow.showAsDropDown(anchor, 0, height)

        // Rebuilds the color snapshot from the item's color names. The lookup is case-insensitive
        // with type "1", each match is marked unRemove, and matches already in the list are
        // skipped by contains.
        popupView.findViewById<View>(R.id.add_color_tv).setOnClickListener {
            addColorSizePosition = position
            selectedColors.clear()
            selectedSizes.clear()
            val model = models[position]
            for (colorName in model.colors) {
                val colors = ColorSizeDao.getInstance().searchDatas("type=? AND name=? COLLATE NOCASE", arrayOf("1", colorName))
                for (colorSize in colors) {
                    colorSize.setUnRemove(true)
                    if (colorSize.type == 1 && !selectedColors.contains(colorSize)) {
                        selectedColors.add(colorSize)
                    }
                }
            }
            popupWindow.dismiss()
            ActivityNavigator.launchColorSizeSelect(this, 1, selectedColors)
        }

        // Collects the item's colors as well as its sizes (type "2"), so the size picker receives
        // both lists.
        popupView.findViewById<View>(R.id.add_size_tv).setOnClickListener {
            addColorSizePosition = position
            selectedColors.clear()
            selectedSizes.clear()
            val model = models[position]
            for (colorName in model.colors) {
                val colors = ColorSizeDao.getInstance().searchDatas("type=? AND name=? COLLATE NOCASE", arrayOf("1", colorName))
                for (colorSize in colors) {
                    colorSize.setUnRemove(true)
                    if (colorSize.type == 1 && !selectedColors.contains(colorSize)) {
                        selectedColors.add(colorSize)
                    }
                }
            }
            for (sizeName in model.sizes) {
                val sizes = ColorSizeDao.getInstance().searchDatas("type=? AND name=? COLLATE NOCASE", arrayOf("2", sizeName))
                for (sizeSize in sizes) {
                    sizeSize.setUnRemove(true)
                    if (sizeSize.type == 2 && !selectedSizes.contains(sizeSize)) {
                        selectedSizes.add(sizeSize)
                    }
                }
            }
            ActivityNavigator.launchSizeSelect(this, 2, selectedSizes, selectedColors)
            popupWindow.dismiss()
        }
    }

    /**
     * Longest non-empty cell text per column, keyed by header name. Example: cells "12", "5" and
     * "" give 2; a column with only empty cells gives 0. If two headers share a name, the later
     * one's value overwrites the earlier one.
     */
    private fun computeColumnWidths(columnData: List<OcrTableColumn>, columns: List<String>): Map<String, Int> {
        val result = HashMap<String, Int>()
        for ((index, column) in columns.withIndex()) {
            var maxLength = 0
            for (row in columnData) {
                val cellValue = row.getData(index)
                if (!TextUtils.isEmpty(cellValue) && cellValue.length > maxLength) {
                    maxLength = cellValue.length
                }
            }
            result[column] = maxLength
        }
        return result
    }

    /**
     * Sums getProductTotalNum over all items; an empty list gives BigDecimal.ZERO.
     */
    private fun computeTotalNum(): BigDecimal {
        var total = BigDecimal.ZERO
        for (model in models) {
            total = total.add(getProductTotalNum(model))
        }
        return total
    }

    /**
     * Sums unit price times quantity per item. Example: 2.50 × 4 = 10.00 and 1.2 × 3 = 3.6, so the
     * total is 13.60, with BigDecimal keeping the larger scale.
     */
    private fun computeTotalAmount(): BigDecimal {
        var total = BigDecimal.ZERO
        for (model in models) {
            val price = model.product.warehousingUnitPriceBigDecimal
            val num = getProductTotalNum(model)
            total = total.add(price.multiply(num))
        }
        return total
    }

    /**
     * Cuts, without rounding, the fraction to at most decimalPlaces digits. Examples with 2:
     * "12.3456" gives "12.34" and "12.3" is unchanged. For "12." the empty trailing part is
     * dropped, leaving one part, so it is unchanged; "1.2.3" has three parts and is also
     * unchanged. Null or empty input returns default.
     */
    private fun truncateDecimal(value: String?, default: String, decimalPlaces: Int): String {
        if (TextUtils.isEmpty(value)) {
            return default
        }
        var result = value!!
        if (result.contains(".")) {
            val parts = result.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size == 2 && parts[1].length > decimalPlaces) {
                result = parts[0] + "." + parts[1].substring(0, decimalPlaces)
            }
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            169 -> if (resultCode == RESULT_OK && data != null) {
                // The stored supplier is replaced by whatever came back; if that is null, the
                // label is cleared.
                supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                findCachedView<TextView>(R.id.supplier_tv)!!.text =
                    supplier?.let { getString(R.string.flow_in_order_supplier, it.name) } ?: ""
            }

            178 -> if (resultCode == RESULT_OK && data != null) {
                // intentType 1, also the default, means the list holds colors; any other value
                // means sizes.
                val selectType = data.getIntExtra("intentType", 1)
                if (selectType == 1) {
                    @Suppress("UNCHECKED_CAST")
                    val selectedColorsResult = data.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>
                    // Entries in the reply but not in the snapshot count as new; only these are
                    // added to the model.
                    val addedColors = ArrayList<SdkProductColorSize>()
                    val removedColors = ArrayList<SdkProductColorSize>()
                    for (color in selectedColorsResult) {
                        if (!selectedColors.contains(color)) {
                            addedColors.add(color)
                        }
                    }
                    for (color in selectedColors) {
                        if (!selectedColorsResult.contains(color)) {
                            removedColors.add(color)
                        }
                    }
                    val model = models[addColorSizePosition]
                    for (color in addedColors) {
                        // Each new color becomes a new table row named after it.
                        model.addRow(color.name)
                    }
                    findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(addColorSizePosition)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val selectedSizesResult = data.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>
                    val addedSizes = ArrayList<SdkProductColorSize>()
                    val removedSizes = ArrayList<SdkProductColorSize>()
                    for (size in selectedSizesResult) {
                        if (!selectedSizes.contains(size)) {
                            addedSizes.add(size)
                        }
                    }
                    for (size in selectedSizes) {
                        if (!selectedSizesResult.contains(size)) {
                            removedSizes.add(size)
                        }
                    }
                    val model = models[addColorSizePosition]
                    for (size in addedSizes) {
                        // Each new size becomes a new table column named after it.
                        model.addColum(size.name)
                    }
                    findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(addColorSizePosition)
                }
            }

            // The edited copy replaces the entry at editPosition. An extra of another type is
            // ignored.
            331 -> if (resultCode == RESULT_OK && data != null) {
                val product = data.getSerializableExtra("product")
                val flowInModel = if (product is FlowInOcrTypeProduct) product else null
                if (flowInModel != null) {
                    models[editPosition] = flowInModel
                    findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(editPosition)
                    updateStatistics()
                }
            }

            // One template is applied to every chosen position. Category, unit price and stock are
            // copied only when set on the template. The sell price is first recomputed from the
            // item's prices, with empty strings treated as zero and the result cut to two
            // decimals, then overwritten by the template's own sell price when that is non-null.
            332 -> if (resultCode == RESULT_OK && data != null) {
                val positions = data.getIntegerArrayListExtra("positions")
                val product = data.getSerializableExtra("produce")
                val flowInModel = if (product is FlowInOcrTypeProduct) product else null
                if (ListUtil.hasItems(positions) && flowInModel != null) {
                    for (position in positions!!) {
                        val model = models[position]
                        if (flowInModel.category != null) {
                            model.category = flowInModel.category
                            model.product.categoryUid = flowInModel.product.categoryUid
                        }
                        if (!TextUtils.isEmpty(flowInModel.product.warehousingUnitPrice)) {
                            model.product.warehousingUnitPrice = flowInModel.product.warehousingUnitPrice
                        }
                        // BigDecimal(String) throws NumberFormatException on text that is not a
                        // number, which lands in the catch below.
                        try {
                            val sellPrice = flowInModel.calculateSellPrice(
                                if (TextUtils.isEmpty(model.product.warehousingUnitPrice)) BigDecimal.ZERO
                                else BigDecimal(model.product.warehousingUnitPrice),
                                if (TextUtils.isEmpty(model.product.sellPrice)) BigDecimal.ZERO else BigDecimal(model.product.sellPrice)
                            ).toString()
                            model.product.setSellPrice(truncateDecimal(sellPrice, "", 2))
                        } catch (e: Exception) {
                            // Keep the current sell price when it cannot be calculated
                        }
                        if (flowInModel.product.sellPrice != null) {
                            model.product.sellPrice = flowInModel.product.sellPrice
                        }
                        if (!TextUtils.isEmpty(flowInModel.product.stock)) {
                            model.product.stock = flowInModel.product.stock
                        }
                        findCachedView<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(position)
                    }
                    // Statistics are refreshed once, after all the chosen rows are updated.
                    updateStatistics()
                }
            }
        }
    }

    /**
     * The products in models are changed before sending: the supplier uid is set, and in clothing
     * mode goodsNo and factoryNumber are copied into product fields and handleProductDetailInfo
     * runs. These changes stay on models even if the request fails.
     */
    private fun submitFlowIn() {
        showLoading()

        val request = ApiRequest<Any>(
            ApiConfig.buildUrl(ApiConfig.baseUrl, "slh/warehousing"),
            HashMap<String, Any>(ApiConfig.commonParams).apply {
                put("account", UserSession.loginAccount.account)
                // confirmationRequired is true when the session lacks the permission checked here.
                put("confirmationRequired", !UserSession.hasAuth(1356752396878970742L))
                put("list", ArrayList<FlowInOcrTypeProduct.FlowInProduct>().apply {
                    for (product in models) {
                        supplier?.let { product.product.setSupplierUid(it.uid) }
                        if (DeviceUtil.isClothingMode()) {
                            product.product.setAttribute5(product.goodsNo)
                            product.product.setExtendCode(product.factoryNumber)
                            product.handleProductDetailInfo()
                        }
                        add(product.product)
                    }
                })
            },
            null,
            "slh/warehousing"
        )
        ManagerApp.getRequestQueue().add(request)

        request.setListener { resp ->
            dismissLoading()
            if (resp.isSuccess) {
                // On success, each pending record time is marked synced before the toast, the
                // close-page event and finish. On error, only a toast is shown and the screen
                // stays open.
                for (time in PendingRecordStore.instance().pendingTimes()) {
                    SyncRecordHelper.instance.markSynced(time)
                }
                showToastById(R.string.flow_in_success)
                BusProvider.getInstance().post(ClosePageEvent())
                finish()
            }
        }.setErrorListener {
            dismissLoading()
            showToastById(R.string.api_error)
        }
    }

    companion object
}
