/*
 * Edits a copy of the barcode list it is given, adding typed barcodes and removing tapped ones,
 * and returns the list only when OK is pressed. The list field and the adapter share one list
 * object, so each change is followed by notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * A product's extra barcodes: the typed barcode is added (once), a tap on one removes it; OK hands the list back
 * under "extBarcodes", cancel hands nothing back.
 */
class ExtBarcodeEditActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * The working list; it is replaced by a copy of the incoming extra before the adapter is
     * built.
     */
    private var extBarcodes = ArrayList<String>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_ext_barcode_edit)
        // The safe cast yields null for a missing or non-ArrayList extra, leaving the empty list.
        // Copying keeps edits off the caller's list.
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("extBarcodes") as? ArrayList<String>)?.let { extBarcodes = ArrayList(it) }

        // Created after the list is assigned, so the adapter shows the copy and not the empty list
        // it replaced.
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, extBarcodes)
        val listView = findViewById<ListView>(R.id.barcode_ls)
        listView.adapter = adapter
        // The tapped position matches the list index because the adapter shows this list directly.
        listView.setOnItemClickListener { _, _, position, _ ->
            extBarcodes.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.add_btn).setOnClickListener(this)
        findViewById<View>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<View>(R.id.ok_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add_btn -> {
                val barcodeEt = findViewById<EditText>(R.id.barcode_et)
                val barcode = barcodeEt.text.toString().trim()
                // Blank input is ignored, and so is an exact, case-sensitive duplicate; for
                // example " 123 " is added as "123" and a second "123" is ignored.
                if (barcode.isNotEmpty() && !extBarcodes.contains(barcode)) {
                    extBarcodes.add(barcode)
                    adapter.notifyDataSetChanged()
                }
                // The field is cleared even when nothing was added.
                barcodeEt.setText("")
            }
            R.id.ok_btn -> {
                val data = Intent()
                data.putExtra("extBarcodes", extBarcodes)
                setResult(RESULT_OK, data)
                finish()
            }
            else -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }
}
