/*
 * Collects a list of products by camera barcode scanning and hands that list back to the calling
 * screen. Each decoded barcode pauses the scanner, is looked up through DataSyncManager, and
 * either adds a product with quantity one to the top of the list, opens a selection screen for
 * several matches, or shows a not-found dialog that can lead to adding a product. The inherited
 * active flag gates both the delayed scanner restart and the not-found dialog. Product edits come
 * back through onActivityResult, and every list change is followed by notifyDataSetChanged and a
 * recount of the total quantity.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.checkout.SellingManager
import app.config.UserSession
import repo.DataSyncManager
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import log.Logger
import java.math.BigDecimal

class CollectProductScanActivity : BaseActivity() {
    companion object

    /**
     * Runs the keyword search only after the cashier passes the authorisation dialog; cancelling
     * does nothing, so scanning just continues.
     */
    class CashierAuthCallback(
        private val activity: CollectProductScanActivity,
        private val keyword: String
    ) : AuthDialogFragment.AuthCallback {
        override fun onAuthSuccess(cashier: SdkCashier) {
            activity.openKeywordSearch(keyword)
        }

        override fun onCancel() = Unit
    }

    /**
     * Caches the row's bound product so the adapter can skip rebinding an unchanged row.
     */
    class ProductViewHolder(private val itemView: View) {
        var product: Product? = null
            private set

        fun bindProduct(product: Product) {
            this.product = product
            itemView.findViewById<TextView>(R.id.barcode_tv).text = product.sdkProduct.barcode
            // The attribute text is appended in parentheses only when it is non-empty, so a
            // product without attributes shows its bare name.
            val attr = SellingManager.getProductAttrShort(product.sdkProduct)
            val nameText = buildString {
                append(product.sdkProduct.name)
                if (!attr.isNullOrEmpty()) {
                    append("($attr)")
                }
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = nameText
            itemView.findViewById<TextView>(R.id.stock_tv).text = NumberUtil2.format(product.qty)
        }
    }

    inner class ProductAdapter : BaseAdapter() {
        override fun getCount(): Int = scanProducts.size

        override fun getItem(position: Int): Any = scanProducts[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_check_list_new, parent, false)
            val holder = view.tag as? ProductViewHolder ?: ProductViewHolder(view)
            view.tag = holder

            val product = scanProducts[position]
            // Rebinds when the row is new, shows another product, or the quantity differs by
            // value; compareTo ignores scale, so 2 and 2.00 count as equal and the row is not
            // redrawn.
            if (holder.product == null || holder.product != product || holder.product!!.qty.compareTo(product.qty) != 0) {
                holder.bindProduct(product)
            }
            return view
        }
    }

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        // Kept inside the callback object, so the one-second debounce covers every scan this
        // activity receives.
        private var lastScanTime = 0L

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) = Unit

        override fun barcodeResult(result: BarcodeResult) {
            val now = System.currentTimeMillis()
            // Ignore scans arriving within a second of the previous one
            if (now - lastScanTime <= 1000L) {
                return
            }
            lastScanTime = now
            // Pausing before the lookup keeps the camera from decoding again while a dialog or
            // another screen may be opening.
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v)?.pause()
            beepManager?.playBeepSoundAndVibrate()
            if (result.text != null) {
                val keyCode = result.text.trim()
                searchProduct(keyCode)
                Logger.debug("dev", "keyCOde === $keyCode")
            }
            // Scheduled even when the result has no text, so the scanner always gets a restart
            // attempt after a handled scan.
            postRestart(1000)
        }
    }

    private var torchOn = false
    private var beepManager: BeepManager? = null
    private lateinit var adapter: ProductAdapter
    /**
     * Newest scans sit at index 0; the positions in this list are the ones sent to and returned
     * from the edit screen.
     */
    private val scanProducts = ArrayList<Product>()
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_product_scan)
        beepManager = BeepManager(this)

        // decodeSingle delivers only one result, which is why every handled scan has to re-arm it
        // through postRestart.
        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeSingle(barcodeCallback)
        updateTotal()

        adapter = ProductAdapter()
        findViewById<ListView>(R.id.listview).adapter = adapter
        findViewById<ListView>(R.id.listview).setOnItemClickListener { _, _, position, _ ->
            selectedPosition = position
            ActivityNavigator.startProductEdit(this@CollectProductScanActivity, scanProducts[position], selectedPosition)
        }

        findViewById<ImageView>(R.id.light_iv).setOnClickListener {
            toggleTorch()
        }

        findViewById<TextView>(R.id.ok_btn).setOnClickListener {
            val intent = Intent()
            // The list goes back in the sale's tempProducts, which the caller reads (request 323).
            // The result intent carries no extras.
            UserSession.sellingManager.tempProducts.run { clear(); addAll(scanProducts) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onPause() {
        // Pausing and resuming the barcode view with the activity lifecycle releases the camera
        // while the screen is not visible.
        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
        super.onResume()
    }

    override fun onFirstWindowFocus(): Boolean {
        ClickUtil.adjustView(findViewById<MLCompoundBarcodeView>(R.id.barcode_v), 0, true)
        return super.onFirstWindowFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Adds the product chosen on another screen, read from the "chooseProduct" extra, with
            // quantity one, like a single-match scan.
            8 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("chooseProduct") as SdkProduct
                    addScannedProduct(Product(product, BigDecimal.ONE))
                }
            }

            324 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as Product
                    val position = data.getIntExtra("position", -1)
                    // Without a valid position there is no row to update, so the result is
                    // ignored.
                    if (position == -1) {
                        return
                    }
                    // A quantity of zero, in any scale, removes the row; any other quantity
                    // replaces the product in place.
                    if (product.qty.signum() == 0) {
                        scanProducts.removeAt(position)
                    } else {
                        scanProducts[position] = product
                    }
                    adapter.notifyDataSetChanged()
                    updateTotal()
                }
            }
        }
    }

    private fun postRestart(delay: Int) {
        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).postDelayed({
            // While active is false, for example during the not-found dialog, the delayed restart
            // does nothing; the dialog's own callbacks start decoding again.
            if (active) {
                Logger.info("xxxx--->restartAfterDelay===>isActive$active")
                findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeSingle(barcodeCallback)
                findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
            }
        }, delay.toLong())
    }

    private fun showProductNotFound(barcode: String) {
        if (!active) {
            return
        }

        // Clearing active here keeps a second not-found dialog from opening and stops pending
        // restarts until the dialog is dismissed.
        active = false
        val dialog = SimpleWarningDialogFragment.newInstance(
            getString(R.string.barcode_product_not_found, barcode)
        )
        dialog.setCancelText(getString(R.string.skip))
        dialog.setOkText(getString(R.string.menu_product_add))
        dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                active = true
                postRestart(1000)
            }

            override fun onClose() {
                active = true
                postRestart(1000)
            }

            // Scanning is re-armed before leaving, so it is already running when the user returns
            // from the product add screen.
            override fun onConfirm(data: Intent?) {
                active = true
                findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeSingle(barcodeCallback)
                postRestart(1000)
                // Cashiers holding the permission go straight to the keyword search; others must
                // first authorise through the dialog with the same permission id.
                if (UserSession.cashierData.loginCashier.hasAuth(1393235727077015344L)) {
                    openKeywordSearch(barcode)
                } else {
                    val authFragment = AuthDialogFragment.newInstance(1393235727077015344L)
                    authFragment.setAuthCallback(CashierAuthCallback(this@CollectProductScanActivity, barcode))
                    authFragment.show(activeActivity)
                }
            }
        })
        dialog.show(activeActivity)
    }

    private fun addScannedProduct(product: Product) {
        // Inserting at index 0 shifts every existing row down by one, so positions captured
        // earlier refer to different rows afterwards.
        scanProducts.add(0, product)
        adapter.notifyDataSetChanged()
        updateTotal()
    }

    private fun updateTotal() {
        // The total is the sum of quantities, not the number of rows; for example, rows of 1 and
        // 2.5 show 3.5.
        var total = BigDecimal.ZERO
        for (product in scanProducts) {
            total = total.add(product.qty)
        }
        findViewById<TextView>(R.id.subtotal_tv).text = getString(R.string.all_count, NumberUtil2.format(total))
    }

    fun searchProduct(scanString: String) {
        // The search returns at most 100 products, using the session's query scope and search
        // condition.
        val products = DataSyncManager.getInstance().searchProducts(scanString, UserSession.configHolder.queryScope, 100, UserSession.getSearchCondition())
        // Zero matches warn with a dialog and vibration, exactly one is added directly, and
        // several open the selection screen with the scanned text as a pre-filled barcode.
        if (products.size == 0) {
            showProductNotFound(scanString)
            ClickUtil.vibrateWarning()
        } else if (products.size == 1) {
            addScannedProduct(Product(products[0], BigDecimal.ONE))
        } else {
            val intent = Intent(this, PopProductSelectActivity::class.java)
            intent.putExtra("preBarcode", scanString)
            intent.putExtra("searchType", 1)
            intent.putExtra("target", 0)
            ActivityNavigator.startPopProductSelect(this, intent)
        }
    }

    fun toggleTorch() {
        // The flag mirrors the torch state only as this method changes it, so each tap turns the
        // torch to the opposite of the last tap.
        torchOn = if (torchOn) {
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOff()
            false
        } else {
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOn()
            true
        }
    }

    private fun openKeywordSearch(keyword: String) {
        ActivityNavigator.startAddProduct(this, keyword)
    }

}
