/*
 * Loads the lines read by OCR, either from the "json" extra or from the pending sync records, and
 * draws them as a grid of TextViews. Tapping a header opens the item selector; selectingColumn
 * remembers which column is being tagged until the result arrives. Confirming turns each row into
 * a FlowInOcrTypeProduct from the tagged columns and sends them as JSON to FlowInOrderActivity. A
 * ClosePageEvent on the bus finishes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.repo.ProductDao
import app.repo.SyncRecordHelper
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.OcrTable
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import data.PendingRecordStore

/**
 * The OCR stock-in's table: the lines read from a delivery note's photo ("json", an OcrTable; empty: the lines
 * still pending from earlier photos). Tapping a column's title picks what the column holds
 * (FlowInTableItemSelectorActivity); the lines then go to the stock-in order ("PRODUCTS"), whose sending marks
 * the pending records sent.
 */
class FlowInTableActivity : BaseActivity() {
    private val columns = ArrayList<String>()
    /**
     * Each row holds its cell texts by column index and may be shorter or longer than the header.
     */
    private val rows = ArrayList<List<String>>()
    /** What each column holds, by column index: a tag of the item selector ("NAME", "BARCODE", "NUM" ...). */
    private val columnTags = HashMap<Int, String>()
    /**
     * -1 means no column is being tagged; selectColumn sets it and onActivityResult reads it.
     */
    private var selectingColumn = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_table)
        // Needed so closePage receives ClosePageEvent.
        registerBus()
        loadLines(intent.getStringExtra("json"))
        showLines()

        findViewById<TextView>(R.id.take_picture_tv).setOnClickListener {
            startActivity(Intent(this, OcrCameraActivity::class.java))
        }
        findViewById<TextView>(R.id.confirm_tv).setOnClickListener { openOrder() }
    }

    private fun loadLines(json: String?) {
        // With a table given, its columns and rows are used as they are and the pending records
        // are not read.
        if (!TextUtils.isEmpty(json)) {
            val table = JsonUtil2.getInstance().fromJson(json, OcrTable::class.java)
            table.columns?.let { columns.addAll(it) }
            table.rows?.let { rows.addAll(it) }
            return
        }
        // The lines of the pending photos that share the first one's columns.
        val times = PendingRecordStore.instance().pendingTimes()
        var columnsJson: String? = null
        // Gson needs a TypeToken to know the element type of List<String>, which is erased at
        // runtime.
        val listType = object : TypeToken<List<String>>() {}.type
        for ((_, record) in SyncRecordHelper.instance.pending()) {
            // Only records of type 0 whose timeMills appears among the pending times are used.
            if (record.type != 0 || !times.contains(record.timeMills)) {
                continue
            }
            // The first matching record's columns JSON fixes the header. Later records join only
            // if their columns string is exactly equal, so the same titles written differently are
            // left out.
            if (columnsJson == null) {
                columnsJson = record.columns
                columns.addAll(JsonUtil2.getInstance().fromJson<List<String>>(record.columns, listType))
            }
            if (record.columns == columnsJson) {
                rows.add(JsonUtil2.getInstance().fromJson<List<String>>(record.rows, listType))
            }
        }
    }

    private fun showLines() {
        val table = findViewById<LinearLayout>(R.id.table_ll)
        // Clearing first keeps a redraw after a tag change from duplicating the grid.
        table.removeAllViews()
        val header = LinearLayout(this)
        for ((index, title) in columns.withIndex()) {
            // A tagged column's title shows its tag, for example "Qty [NUM]".
            val cell = cell(if (columnTags.containsKey(index)) title + " [" + columnTags[index] + "]" else title)
            cell.setOnClickListener { selectColumn(index) }
            header.addView(cell)
        }
        table.addView(header)
        for (row in rows) {
            val line = LinearLayout(this)
            for (index in columns.indices) {
                // Missing cells show as blank, and cells beyond the header's count are not shown.
                line.addView(cell(row.getOrNull(index) ?: ""))
            }
            table.addView(line)
        }
        findViewById<TextView>(R.id.empty_tv).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun cell(text: String): TextView {
        val view = TextView(this)
        view.text = text
        // setPadding takes pixels, not dp.
        view.setPadding(16, 8, 16, 8)
        view.layoutParams = LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.flow_in_table_cell_width), LinearLayout.LayoutParams.WRAP_CONTENT)
        return view
    }

    private fun selectColumn(index: Int) {
        selectingColumn = index
        val intent = Intent(this, FlowInTableItemSelectorActivity::class.java)
        // Sends the tags held by the other columns, comma-joined; with NAME on column 0 and NUM on
        // column 2, selecting column 2 sends "NAME".
        intent.putExtra("SELECTED_ITEM", columnTags.filterKeys { it != index }.values.joinToString(","))
        startActivityForResult(intent, REQUEST_COLUMN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The selectingColumn check drops a result with no column being tagged.
        if (requestCode == REQUEST_COLUMN && resultCode == RESULT_OK && selectingColumn >= 0) {
            val tag = data?.getStringExtra("SELECTED_ITEM")
            // A null or "CANCEL" answer removes the column's tag.
            if (tag == null || tag == "CANCEL") {
                columnTags.remove(selectingColumn)
            } else {
                columnTags[selectingColumn] = tag
            }
            showLines()
        }
    }

    /** Each line as a stock-in line, from the columns given a meaning; a name or a barcode column is needed. */
    private fun openOrder() {
        // At least one column must be tagged NAME or BARCODE, or no line could be identified.
        if (!columnTags.containsValue("NAME") && !columnTags.containsValue("BARCODE")) {
            showToastById(R.string.flow_in_table_choose_columns)
            return
        }
        val products = ArrayList<FlowInOcrTypeProduct>()
        for (row in rows) {
            val line = FlowInOcrTypeProduct()
            val product = FlowInOcrTypeProduct.FlowInProduct()
            // Only tagged columns are read; untagged columns and unknown tags leave the fields
            // unset.
            for ((index, tag) in columnTags) {
                // A tagged column past the end of a short row reads as empty text.
                val text = row.getOrNull(index)?.trim() ?: ""
                when (tag) {
                    "NAME" -> product.name = text
                    "BARCODE" -> product.barcode = text
                    "NUM" -> product.stock = number(text)
                    "PRICE" -> product.warehousingUnitPrice = number(text)
                    "SELL" -> product.sellPrice = number(text)
                    "GOODS_NO" -> line.goodsNo = text
                }
            }
            // Rows with neither a name nor a barcode are skipped.
            if (TextUtils.isEmpty(product.name) && TextUtils.isEmpty(product.barcode)) {
                continue
            }
            line.product = product
            // The line counts as new when it has no barcode or no product with that barcode
            // exists; use closes the cursor afterwards.
            line.isNew = TextUtils.isEmpty(product.barcode) || ProductDao.getInstance().queryByBarcode(product.barcode, 1).use { it.count == 0 }
            products.add(line)
        }
        val intent = ActivityNavigator.intentFor(this, FlowInOrderActivity::class.java)
        intent.putExtra("PRODUCTS", JsonUtil2.getInstance().toJson(products))
        startActivity(intent)
    }

    /** The first number in the text ("12.50", "x3" gives "3"), empty without one. */
    private fun number(text: String): String = Regex("-?\\d+(\\.\\d+)?").find(text)?.value ?: ""

    @Subscribe
    fun closePage(event: ClosePageEvent) {
        finish()
    }

    companion object {
        /**
         * Request code for the column item selector, checked in onActivityResult.
         */
        private const val REQUEST_COLUMN = 1
    }
}
