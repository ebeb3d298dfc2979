/*
 * Shows one product, passed in as JSON, and highlights the RFID tags read nearby that belong to
 * it. onCreate decodes the product, fills the header views and sets up the tag list. Each
 * EPCInfoEvent is matched against the product, and matching tags are added to or updated in
 * lookingEPCInfos on the UI thread. While the reader is enabled, a background loop ticks every 300
 * ms to age the entries and refresh the list. The adapter reads that same list.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import api.ApiConfig
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingDetailBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.LookingEPCInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.squareup.otto.Subscribe
import app.ui.BarcodeParser
import app.ids.ViewIds
import java.util.Locale

class LookingDetailActivity : BaseViewBindingActivity<ActivityLookingDetailBinding>() {

    /**
     * Set in onCreate from the "data" extra; every bind method and onInputEvent reads it, so
     * nothing may run before it is assigned.
     */
    private lateinit var product: Product

    private lateinit var adapter: LookingEpcAdapter

    /**
     * A new thread is created each time the reader is switched on; its loop ends once
     * readerEnabled turns false.
     */
    private var pollThread: Thread? = null

    //查找时间
    private var idleTime = 0L

    /**
     * Filled only by postEpc, emptied by the clear button, and shown in list order by
     * LookingEpcAdapter.
     */
    private val lookingEPCInfos: ArrayList<LookingEPCInfo> = arrayListOf()

    /**
     * Filled only when AppConfig.productEpcEnabled is set; otherwise it stays empty and matching
     * falls back to barcodes decoded from the EPCs.
     */
    private val productEpcs: ArrayList<String> = arrayListOf()

    /**
     * EPC of the most recent matched read, or empty after a read that did not match; the poll loop
     * skips aging for this tag.
     */
    private var lastEpc = ""

    companion object

    /**
     * The art number is preferred when enabled; the barcode label is used when it is disabled or
     * when buildArtNo returns null.
     */
    private fun bindBarcodeInfo(product: Product) {
        var attrText: String? = null
        if (DeviceUtil.isArtNoEnabled()) {
            val sdkProduct = product.sdkProduct
            attrText = buildArtNo(sdkProduct)
        }

        if (TextUtils.isEmpty(attrText)) {
            attrText = "${ManagerApp.getInstance().getString(R.string.barcode)} ${product.sdkProduct.barcode}"
        }

        binding.barcodeTv.text = attrText
    }

    /**
     * The first image is the default, and any later image with a path and isCover == 1 replaces
     * it, so the last cover in query order wins. The resolved path is kept in the view tag, so
     * rebinding the same image does not load it again.
     */
    private fun bindProductImage(product: Product) {
        val images = ProductImageDao.getInstance().query("barcode=?", arrayOf(product.sdkProduct.barcode))
        var targetImage: SdkProductImage? = null
        if (images.size > 0) {
            targetImage = images[0]
            targetImage.path = ImageUrlUtil.resolvePath(targetImage.path)
            images.forEach { image ->
                if (!TextUtils.isEmpty(image.path) && image.isCover == 1) {
                    image.path = ImageUrlUtil.resolvePath(image.path)
                    targetImage = image
                }
            }
        }

        val v = binding.productIv.tag
        var oldPath: String? = null
        if (v is String) {
            oldPath = v
        }

        binding.productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        if (StringUtil.isEmpty(targetImage?.path)) {
            binding.productIv.setImageUrl(null, ManagerApp.getImageLoader())
            binding.productIv.tag = null
        } else if (StringUtil.isEmpty(oldPath) || oldPath != targetImage!!.path) {
            val url = ApiConfig.getImageUrlPrefix() + targetImage!!.path
            binding.productIv.setImageUrl(url, ManagerApp.getImageLoader())
            binding.productIv.tag = targetImage!!.path
        }
    }

    /**
     * If min and max differ, both are shown joined by "~", each after the currency symbol. For
     * example, min 5 and max 8 become "symbol5~symbol8". Time products use atLeastAmount for both,
     * which always gives a single price.
     */
    private fun bindPrice(product: Product) {
        var minPrice = product.showMinPrice
        var maxPrice = product.showMaxPrice

        if (product.sdkProduct.isTimeProduct) {
            maxPrice = product.sdkProduct.timeAttribute.atLeastAmount
            minPrice = maxPrice
        }


        if (minPrice.compareTo(maxPrice) != 0) {
            binding.priceTv.text =
                "${CurrencyConfig.symbol}${NumberUtil2.format(minPrice)}~${CurrencyConfig.symbol}${NumberUtil2.format(maxPrice)}"
        } else {
            // For a single price on a current product, the stored sellPrice from ProductDao
            // replaces the shown price; the !! throws if no row has that uid.
            if (product.sdkProduct.isCurrentProduct) {
                minPrice = ProductDao.getInstance().findProductByUid(product.sdkProduct.uid)!!.sellPrice
            }

            binding.priceTv.text = CurrencyConfig.symbol + NumberUtil2.format(minPrice)
        }
    }

    private fun bindEpcCandidates(product: Product) {
        if (AppConfig.productEpcEnabled) {
            productEpcs.clear()
            productEpcs.addAll(BarcodeParser.getEpcs(product))
        }
    }

    /**
     * 获取图号或者货号
     *
     * @param sdkProduct 商品
     * @return 图号或者货号
     */
    private fun buildArtNo(sdkProduct: SdkProduct): String? {
        // attribute5 wins over attribute4 when both are set; null signals the caller to fall back
        // to the barcode.
        val attribute4 = sdkProduct.attribute4
        val attribute5 = sdkProduct.attribute5
        if (TextUtils.isEmpty(attribute4) && TextUtils.isEmpty(attribute5)) {
            return null
        }

        val attrNo = StringBuilder()
        attrNo.append(ManagerApp.getInstance().getString(R.string.art_no))
        attrNo.append(" ")

        if (!TextUtils.isEmpty(attribute5)) {
            attrNo.append(attribute5)
        } else {
            attrNo.append(attribute4)
        }

        return attrNo.toString()
    }


    /**
     * The attribute line is hidden when the plain attribute text is empty.
     */
    private fun bindProduct() {
        val sdkProduct: SdkProduct = product.sdkProduct
        binding.productNameTv.text = sdkProduct.name

        val attrText = SellingManager.getProductAttrTextPlain(product.sdkProduct)

        if (!TextUtils.isEmpty(attrText)) {
            binding.productAttrTv.visibility = View.VISIBLE
            binding.productAttrTv.text = attrText
        } else
            binding.productAttrTv.visibility = View.GONE

        bindProductImage(product)
        bindPrice(product)
        bindBarcodeInfo(product)
        bindEpcCandidates(product)
    }

    private fun setupViews() {
        // 设置RFID数量
        binding.rfidCountTv.text = getString(R.string.looking_rfid_count, 0)

        // 设置RFID列表适配器
        adapter = LookingEpcAdapter()
        binding.epcLv.adapter = adapter
        // The position is passed 1-based, matching the number shown in each row, together with the
        // entry serialized as JSON.
        binding.epcLv.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, LookingEPCInfoPopActivity::class.java)
            intent.putExtra("position", position + 1)
            intent.putExtra("data", JsonUtil2.getInstance().toJson(lookingEPCInfos[position]))
            startActivity(intent)
        }

        // 返回按钮
        binding.backBtn.setOnClickListener { finish() }

        // 清除查找记录
        binding.clearBtn.setOnClickListener {
            // Only the list is emptied; lastEpc is left as is.
            lookingEPCInfos.clear()
            adapter.notifyDataSetChanged()
            binding.rfidCountTv.text = getString(R.string.looking_rfid_count, lookingEPCInfos.size)
        }
    }

    /**
     * Called on reader toggles and from onPause. Enabling starts a fresh poll thread; disabling
     * interrupts the current one and drops the reference.
     */
    override fun updateReaderState() {
        binding.rfidStateTv.isSelected = readerEnabled
        if (readerEnabled) {
            binding.rfidStateTv.text = getString(R.string.looking_rfid_on)

            pollThread = Thread(pollRunnable)
            pollThread!!.start()
        } else {
            binding.rfidStateTv.text = getString(R.string.looking_rfid_off)

            pollThread?.apply {
                interrupt()
                pollThread = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseViews()

        // Without the product JSON there is nothing to show, so the screen closes before any view
        // setup.
        val str = intent.getStringExtra("data")
        if (TextUtils.isEmpty(str)) {
            finish()
            return
        } else {
            //检测是否连接了RFID模块
            deviceConnected = BarcodeUtil.isDeviceConnected()

            // The session's looking flag is set only with a connected device, and onDestroy clears
            // it under the same condition.
            if (deviceConnected) {
                UserSession.instance.setRfidLooking(true)
            }

            product = JsonUtil2.getInstance().fromJson(str, Product::class.java)
        }

        // setupViews must run before any event reaches postEpc, because postEpc uses adapter.
        setupViews()
        bindProduct()
    }

    /**
     * All list work runs on the UI thread, so the loop only sleeps between posts. Each tick adds
     * 300 ms to idleTime. Every entry other than lastEpc gets one more tick in times, and the tick
     * where an entry reaches 11 (about 3.3 s of ticks) forces a refresh. Once idleTime passes
     * 1000, which is the fourth tick after the last event (1200), the list refreshes on every tick
     * until a new event resets it.
     */
    private val pollRunnable = Runnable {
        while (readerEnabled) {
            try {
                runOnUiThread {
                    idleTime += 300L
                    var needUpdate = false

                    lookingEPCInfos.forEach { lookingInfo ->
                        if (!TextUtils.equals(lookingInfo.epc, lastEpc)) {
                            lookingInfo.times++
                            if (lookingInfo.times == 11) {
                                needUpdate = true
                            }
                        }
                    }

                    if (needUpdate || idleTime > 1000) {
                        adapter.notifyDataSetChanged()
                    }
                }

                SystemClock.sleep(300)
            } catch (e: Exception) {
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: EPCInfoEvent) {
        // Any incoming batch, even an empty one, counts as activity and stops the idle refreshes.
        idleTime = 0

        if (ListUtil.isNotEmpty(event.epcInfoList)) {
            event.epcInfoList.forEach { info ->
                val matched = if (AppConfig.productEpcEnabled && productEpcs.contains(info.EPC)) {
                    true
                } else {
                    val barcode = BarcodeUtil.decodeEpcBarcode(info.EPC)
                    !TextUtils.isEmpty(barcode)
                            && TextUtils.equals(
                        barcode!!.lowercase(Locale.ROOT),
                        product.sdkProduct.barcode.lowercase(Locale.ROOT)
                    )
                }
                if (matched) {
                    postEpc(info.EPC, info.extra_int)
                } else {
                    // A non-match only clears lastEpc. Inside one batch, a later non-match undoes
                    // an earlier match's lastEpc.
                    postEpc("", 0)
                }
            }
        }
    }

    override fun onDestroy() {
        if (deviceConnected) {
            UserSession.instance.setRfidLooking(false)
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        updateReaderState()
    }

    /**
     * An empty epc only updates lastEpc. Otherwise a click sound plays, and the tag's progress is
     * updated in place or the tag is appended. Finding the existing entry with indexOf depends on
     * LookingEPCInfo's equals.
     */
    private fun postEpc(epc: String, process: Int) {
        runOnUiThread {
            lastEpc = epc

            if (TextUtils.isEmpty(epc)) {
                return@runOnUiThread
            }

            ClickUtil.click()

            val info = LookingEPCInfo().apply { this.epc = epc }
            val index = lookingEPCInfos.indexOf(info)

            if (index >= 0) {
                lookingEPCInfos[index].progress = process
            } else {
                info.progress = process
                lookingEPCInfos.add(info)
            }

            adapter.notifyDataSetChanged()
            binding.rfidCountTv.text = getString(R.string.looking_rfid_count, lookingEPCInfos.size)
        }
    }

    /**
     * The settings entry is offered only when an RFID module was detected in onCreate.
     */
    override fun isSettingEnabled(): Boolean {
        return deviceConnected
    }

    override fun inflateBinding(): ActivityLookingDetailBinding {
        return ActivityLookingDetailBinding.inflate(layoutInflater)
    }

    inner class LookingEpcAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return lookingEPCInfos.size
        }

        override fun getItem(position: Int): Any {
            return lookingEPCInfos[position]
        }

        /**
         * Row ids are just positions, so they shift after the list is cleared.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                view = View.inflate(
                    parent.context,
                    R.layout.adapter_looking_epc, null
                )!!
            }

            val holder = view?.tag.let {
                if (it is ViewHolder) {
                    it
                } else {
                    null
                }
            } ?: ViewHolder(view!!)

            // A holder with position -1 has never been bound, so it always binds the first time.
            if (holder.position != position) {
                holder.bind(position)
            }

            return view
        }

        inner class ViewHolder(private val rootView: View) {

            var position: Int = -1
                private set

            /**
             * Shows the 1-based row number and the tag's progress on a 0–100 bar, and marks the
             * bar selected according to the entry's isSelected flag.
             */
            fun bind(position: Int) {
                this.position = position

                rootView.findViewById<TextView>(ViewIds.position_tv).text = (position + 1).toString()

                rootView.findViewById<ProgressBar>(ViewIds.progressBar).apply {
                    progress = lookingEPCInfos[position].progress
                    max = 100
                    isSelected = lookingEPCInfos[position].isSelected
                }
            }
        }
    }
}
