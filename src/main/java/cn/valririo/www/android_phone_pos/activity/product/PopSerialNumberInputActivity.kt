/*
 * Lets the user collect serial numbers for one product passed in under "entity", by typing,
 * pressing Enter or scanning, and returns that product with its updated list. The serialNumbers
 * field is the product's own productSns list, so every add in onAddSuccess and every delete from a
 * row button changes the product that exitActivity sends back. A new number passes the checks in
 * onClick in turn (empty, already listed, known to ProductSnDao, present in any product held in
 * UserSession.AppConfigHolder.products), then a remote check through ApiRequests.add whose answer
 * onAddSuccess reads. SerialNumberAdapter and ViewHolder2 render the list newest first, and
 * updateTitle shows the count against the quantity needed.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import api.ApiRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import log.Logger
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import com.andreabaccega.widget.FormEditText
import com.android.volley.VolleyError
import app.config.UserSession
import app.repo.ProductSnDao
import app.ui.ScanLauncher
import java.math.BigDecimal

/**
 *
 * 录入序列号的Pop
 *
 */

class PopSerialNumberInputActivity : BaseActivity(), View.OnClickListener {

    companion object

    /**
     * Same list object as product.sdkProduct.productSns once onCreate runs; the newest entry sits
     * at index 0.
     */
    private lateinit var serialNumbers: ArrayList<String>
    private lateinit var adapter: SerialNumberAdapter
    private lateinit var product: Product
    /**
     * Extra quantity added to product.qty in updateTitle to get how many numbers are needed.
     */
    private var giftQty: BigDecimal = BigDecimal.ZERO

    inner class ViewHolder2(private val rootView: View) {
        var serialNumber: String? = null
            private set

        /**
         * Fills one row; pos is shown one-based, so position 0 reads "1.".
         */
        fun bind(serialNumber: String, pos: Int) {
            this.serialNumber = serialNumber
            rootView.findViewById<TextView>(R.id.order_tv).text = "${pos + 1}."
            rootView.findViewById<TextView>(R.id.sn_tv).text = serialNumber
            // The handler captures pos from this bind; removing that index from the shared list
            // and notifying the adapter rebinds every row, so later rows get new positions and new
            // handlers.
            rootView.findViewById<android.widget.ImageButton>(R.id.del_btn).setOnClickListener { v ->
                serialNumbers.removeAt(pos)
                adapter.notifyDataSetChanged()
            }
            // Only the first row, the newest number, is activated and gets the blue delete icon
            // with no background; other rows get the plain icon over a clickable transparent
            // background. Both branches set both properties because a recycled view may still
            // carry the other style.
            rootView.isActivated = (pos == 0)
            if (pos == 0) {
                rootView.findViewById<android.widget.ImageButton>(R.id.del_btn).setImageResource(R.drawable.ic_del_f24_blue)
                rootView.findViewById<android.widget.ImageButton>(R.id.del_btn).setBackgroundResource(0)
            } else {
                rootView.findViewById<android.widget.ImageButton>(R.id.del_btn).setImageResource(R.drawable.ic_del_f24)
                rootView.findViewById<android.widget.ImageButton>(R.id.del_btn).setBackgroundResource(R.drawable.transparent_clickable)
            }
        }
    }

    inner class SerialNumberAdapter : BaseAdapter() {
        override fun getCount(): Int = serialNumbers.size

        override fun getItem(position: Int): Any = serialNumbers[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.item_serial_number, parent, false)
            // The holder is cached in the view tag so a recycled row reuses it instead of building
            // a new one.
            val holder = (view.tag as? ViewHolder2) ?: ViewHolder2(view).also { view.tag = it }
            val sn = serialNumbers[position]
            holder.bind(sn, position)
            if (holder.serialNumber == sn) {
            }
            return view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_serial_number_input)

        product = intent.getSerializableExtra("entity") as Product
        giftQty = NumberUtil2.parseDecimal(intent.getStringExtra("giftQty"))
        // A null list is replaced by an empty one before the alias below, so the field and the
        // product share one list from the start.
        if (product.sdkProduct.productSns == null) {
            product.sdkProduct.productSns = arrayListOf()
        }
        serialNumbers = product.sdkProduct.productSns as ArrayList<String>

        updateTitle()
        val addBtn = findViewById<Button>(R.id.add_btn)
        val inputEt = findViewById<FormEditText>(R.id.input_et)
        // The add button starts enabled only if the input already holds text; the watcher keeps it
        // in step after each edit.
        addBtn.isEnabled = !inputEt.text.isNullOrEmpty()
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentAdd = findViewById<Button>(R.id.add_btn)
                currentAdd.isEnabled = !s.isNullOrEmpty()
            }
        })
        inputEt.setOnKeyListener { v, keyCode, event -> onInputKey(v, keyCode, event) }
        adapter = SerialNumberAdapter()
        val listView = findViewById<android.widget.ListView>(R.id.list_view)
        listView.adapter = adapter

        findViewById<android.widget.ImageButton>(R.id.left_iv).setOnClickListener(this)
        addBtn.setOnClickListener(this)
        findViewById<android.widget.ImageButton>(R.id.close_ib).setOnClickListener(this)
        findViewById<android.widget.ImageButton>(R.id.scan_iv).setOnClickListener(this)

        inputEt.requestFocus()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.left_iv || id == R.id.close_ib) {
            exitActivity()
        } else if (id == R.id.scan_iv) {
            ScanLauncher.launch(activeActivity)
        } else if (id == R.id.add_btn) {
            // The raw input is only trimmed here, apart from the cleaned copy onInputKey builds to
            // decide whether to submit.
            val sn = findViewById<FormEditText>(R.id.input_et).text.toString().trim()
            if (sn.isEmpty()) {
                showToastById(R.string.please_input_sn)
                return
            }

            // Checks run from local to remote and each failure shows a toast and stops: this list,
            // then the local store, then the serial lists of products in memory, and only then the
            // server.
            if (serialNumbers.contains(sn)) {
                showToastById(R.string.sn_exist)
                return
            }

            // 判断本地是否已经存在
            val existProductSn = ProductSnDao.getInstance().findBySn(sn)
            if (existProductSn != null) {
                showToastById(R.string.sn_used)
                return
            }

            // 内存中判断（兜底）
            val products = UserSession.AppConfigHolder.products
            if (ListUtil.isNotEmpty(products)) {
                for (p in products) {
                    val productSns = p.sdkProduct.productSns
                    if (ListUtil.isNotEmpty(productSns)) {
                        if (productSns.contains(sn)) {
                            showToastById(R.string.sn_used)
                            return
                        }
                    }
                }
            }

            // 远程判断
            showLoading()
            // The loading indicator goes up before the request; onAddSuccess or onAddError handles
            // the reply.
            ApiRequests.add(sn)
                .onSuccess { data ->
                    onAddSuccess(sn, data)
                }
                .onFailure { e ->
                    onAddError(e)
                }
        }
    }

    private fun onAddSuccess(sn: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            dismissLoading()
            // A non-empty result array means the server already knows the number; a null or empty
            // result lets it be added.
            val result = data.result as Array<*>?
            if (result != null && result.isNotEmpty()) {
                // 有返回结果，代表已使用
                showToastById(R.string.sn_used)
            } else {
                // Inserted at index 0 so the newest number comes first and gets the highlighted
                // row; the input is cleared and the title count refreshed, e.g. from 2 to 3.
                serialNumbers.add(0, sn)
                adapter.notifyDataSetChanged()
                findViewById<FormEditText>(R.id.input_et).setText("")
                updateTitle()
            }
        } else {
            // When the server reports failure, its combined error messages are shown.
            showToast(data.allErrorMessage)
        }
    }

    private fun onAddError(e: com.android.volley.VolleyError?) {
        dismissLoading()
        // A null error gets the generic network warning; otherwise the error's own message is
        // shown.
        if (e == null) {
            showToastById(R.string.net_error_warning)
        } else {
            showToast(e.message)
        }
    }

    private fun onInputKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        Logger.debug("setOnKeyListener....keyCode=$keyCode......action=${event.action}")
        // Enter, numpad Enter and D-pad center are consumed on both down and up by returning true,
        // but only the down event can submit, so one press adds at most once.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        ) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val scSource = findViewById<FormEditText>(R.id.input_et).text.toString()
                // The cleaned copy only gates the submit: quotes, line breaks and spaces are
                // stripped before escaping and the validity test, e.g. " AB 12\n" is tested as
                // "AB12" while the add path reads "AB 12".
                val barcodeSource = StringUtil.sqliteEscape(
                    scSource
                        .trim { it <= ' ' }
                        .replace("'", "")
                        .replace("\"", "")
                        .replace("\n", "")
                        .replace("\r", "")
                        .trim()
                        .replace(" ", "")
                )
                if (StringUtil.isValidKeyword(barcodeSource)) {
                    findViewById<Button>(R.id.add_btn).performClick()
                }
            }
            return true
        }
        return false
    }

    private fun updateTitle() {
        // The needed total is product.qty plus giftQty, e.g. qty 3 and gift 1 give 4, shown next
        // to the current count.
        val needQty = product.qty.add(giftQty)
        findViewById<TextView>(R.id.title_tv).text =
            getString(R.string.title_input_sn, serialNumbers.size.toString(), NumberUtil2.formatDecimal(needQty))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 58 with RESULT_OK is handled; the "qrCode" extra goes into the input
        // and is submitted through the same add checks as typed text.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val et = findViewById<FormEditText>(R.id.input_et)
            et.setText(data!!.getStringExtra("qrCode"))
            findViewById<Button>(R.id.add_btn).performClick()
        }
    }

    /**
     * Both close buttons end here; RESULT_OK is always set with the product, whose productSns now
     * holds every add and delete made on this screen.
     */
    override fun exitActivity() {
        val intent = Intent()
        intent.putExtra("entity", product)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
