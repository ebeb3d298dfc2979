/*
 * Lets the user bind scanned RFID tags to one product passed in as JSON, then saves the bindings
 * on the server and in the local store. Scan events arrive through the event bus in onInputEvent
 * and go to handleScannedData. There, tags already bound to the product are counted and skipped,
 * and new tags are queued in pendingUploads. The bind button sends the queue through
 * uploadBindings. Only after the server accepts it does saveLocalBindings write local rows and
 * finish with RESULT_OK. The clear button instead asks the server to drop every binding of the
 * product and then deletes the local rows.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import api.ApiConfig
import api.ApiRequest

import app.config.CurrencyConfig
import app.config.UserSession
import json.JsonParser
import app.repo.ProductDao
import repo.ProductImageDao
import repo.RfidProductBindingDao
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncRfidProductBinding
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelRfidProductBindingBinding
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SyncRfidProductBindingUpload

import com.android.volley.Response
import com.android.volley.VolleyError

import com.squareup.otto.Subscribe

import java.math.BigDecimal

class EvvoVelRFIDProductBindingActivity : BaseViewBindingActivity<ActivityEvvoVelRfidProductBindingBinding>() {
    /**
     * 待绑定商品。
     */
    lateinit var bindProduct: Product

    /**
     * 已经绑定rfid标签数量。
     */
    private var filteredCount = 0

    /**
     * 已筛除的rfid标签。
     */
    private val filteredCardIds = HashSet<String>()

    /**
     * 已存在的rfid绑定。
     */
    private val existingBindings = ArrayList<SyncRfidProductBinding>()

    /**
     * 要上传的rfid绑定。
     */
    private val pendingUploads = ArrayList<SyncRfidProductBindingUpload>()
    override fun inflateBinding(): ActivityEvvoVelRfidProductBindingBinding {
        return ActivityEvvoVelRfidProductBindingBinding.inflate(layoutInflater)
    }

    /**
     * The product arrives as JSON in the "data" extra; if it is missing or empty the activity
     * closes with no result set. setupBindingPage reads bindProduct, so it has to run after the
     * parse, and the reader is started only when a scanning device reports connected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        val productJson = intent.getStringExtra("data")
        if (TextUtils.isEmpty(productJson)) {
            finish()
            return
        }
        initViews()
        bindProduct = JsonParser.fromJson(productJson, Product::class.java)
        deviceConnected = BarcodeUtil.isDeviceConnected()
        if (deviceConnected) {
            startRfidScan()
        }
        setupBindingPage()
    }

    private fun setupBindingPage() {
        showProductInfo()
        // The product's existing local bindings fill existingBindings, which serves as the filter
        // for scans and as the gate for the clear button; this throws if the product has no
        // sdkProduct.
        existingBindings.addAll(RfidProductBindingDao.instance.query(BIND_PRODUCT_BY_UID, arrayOf(bindProduct.sdkProduct!!.uid.toString())))
        binding.boundCountTv.text = "${existingBindings.size}"
        // The bind button stays disabled until at least one new tag is queued in
        // handleScannedData.
        binding.bindBtn.isEnabled = false
        binding.bindBtn.setOnClickListener {
            // Disabling at once stops a second tap from sending another save while the request is
            // in flight; only the failure paths in uploadBindings enable it again.
            binding.bindBtn.isEnabled = false
            toggleRfid()
            stopScanning()
            uploadBindings()
        }
        binding.clearBtn.setOnClickListener {
            // When there are no local bindings, the click only turns the reader off and no request
            // is sent.
            toggleRfid()
            if (ListUtil.isNotEmpty(existingBindings)) {
                clearBindings()
            }
        }
        binding.cancelBtn.setOnClickListener {
            toggleRfid()
            finish()
        }
    }

    /**
     * Runs only after the server accepted the upload. Each queued upload becomes one local row
     * stamped with the session's user id. The task always returns true, so onPostExecute always
     * finishes with RESULT_OK and a success message.
     */
    private fun saveLocalBindings() {
        showLoadingMessage("本地数据保存中..")
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<Boolean?> {
            override fun doInBackground(): Boolean? {
                for (upload in pendingUploads) {
                    val rfidBinding = SyncRfidProductBinding()
                    rfidBinding.productUid = upload.productUid
                    rfidBinding.rfidCardId = upload.rfidCardId
                    rfidBinding.userId = UserSession.ticketStore.userId
                    RfidProductBindingDao.instance.insert(rfidBinding)
                }
                return true
            }

            override fun onPostExecute(result: Boolean?) {
                hideLoading()
                val intent = Intent()
                intent.putExtra("msg", "绑定成功")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun clearBindings() {
        val url: String = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/rfidProductBinding/clearBindings")
        val params: MutableMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.commonParams)
        // The server takes a list of product uids; here it holds just this product's uid.
        params["productUids"] = arrayOf<Long>(bindProduct.sdkProduct!!.uid)

        val request: ApiRequest<Any> = ApiRequest<Any>(url, params, null, "pos/v1/rfidProductBinding/clearBindings")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setListener(Response.Listener<ApiRespondData<Any>> { response ->
            hideLoading()
            if (response.isSuccess) {
                // Local rows are removed only after the server confirms; on failure the page stays
                // open and shows the error.
                RfidProductBindingDao.instance.deleteByProductUid(bindProduct.sdkProduct!!.uid)
                val intent = Intent()
                intent.putExtra("msg", "清除成功")
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showErrorMessage(response.volleyErrorMessage)
            }
        }).setErrorListener { error ->
            hideLoading()
            showErrorMessage(error!!.message)
        }
    }

    /**
     * Input is ignored while scanEnabled is false or the data is empty. Example: the product
     * already has tag A bound. Scanning A, then B, then B again gives filteredCount 1 and one
     * queued upload for B.
     */
    private fun handleScannedData(data: String) {
        ValririoApp.log("餐盘数据 $data")
        if (scanEnabled && !TextUtils.isEmpty(data)) {
            val rfidBinding = SyncRfidProductBinding().apply {
                productUid =  bindProduct.sdkProduct!!.uid
                rfidCardId = data
            }
            // A tag already bound to this product is not queued. filteredCount goes up once per
            // such tag, so one tag read three times counts as 1.
            if (existingBindings.contains(rfidBinding)) {
                // 已经包含，去重
                ValririoApp.log("餐盘绑定数据已包含 $data")
                if (filteredCardIds.add(data)) {
                    filteredCount++
                }
                ClickUtil.playRepeat()
            } else {
                // 加入待上传队列
                val upload = SyncRfidProductBindingUpload(bindProduct.sdkProduct!!.uid, data)
                // Keeps the queue free of repeats within one session, relying on the upload type's
                // equality; a repeated new tag only logs and plays no sound.
                if (pendingUploads.contains(upload) == false) {
                    ValririoApp.log("餐盘上传数据添加 $data 成功")
                    pendingUploads.add(upload)
                    ClickUtil.playSuccess()
                } else {
                    ValririoApp.log("餐盘上传数据添加 $data 失败")
                }
            }
            // Scan events may come from off the UI thread, so view updates are posted. With 2
            // queued and 1 filtered, the page shows "2" and "（已筛除1个已绑定）", and the bind button is
            // enabled.
            runOnUiThread {
                binding.pendingCountTv.text = pendingUploads.size.toString() + ""
                binding.bindBtn.isEnabled = ListUtil.isNotEmpty(pendingUploads)
                if (filteredCount > 0) {
                    binding.filteredTv.text = "（已筛除" + filteredCount + "个已绑定）"
                } else {
                    binding.filteredTv.text = ""
                }
            }
        }
    }

    /**
     * The whole pendingUploads list goes under "rfidProducts". On success it chains to
     * saveLocalBindings. On either kind of failure the queue is kept and the button is enabled
     * again, so the user can retry with the same tags.
     */
    private fun uploadBindings() {
        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/rfidProductBinding/save")
        val params = HashMap<String?, Any?>(ApiConfig.commonParams)
        params["rfidProducts"] = pendingUploads

        val request = ApiRequest<Any>(url, params, null, "pos/v1/rfidProductBinding/save")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setListener(Response.Listener { response: ApiRespondData<Any>? ->
            hideLoading()
            if (response!!.isSuccess) {
                saveLocalBindings()
            } else {
                binding.bindBtn.isEnabled = true
                showErrorMessage(response.volleyErrorMessage)
            }
        }).setErrorListener { volleyError: VolleyError? ->
            hideLoading()
            binding.bindBtn.isEnabled = true
            showErrorMessage(volleyError!!.message)
        }
    }

    /**
     * Shows the cover image, name, currency symbol, price and unit. Time products show their
     * atLeastAmount as a single price.
     */
    private fun showProductInfo() {
        loadCoverImage()
        val sdkProduct = bindProduct.sdkProduct
        binding.nameTv.text = sdkProduct!!.name
        binding.symbolTv.text  = CurrencyConfig.symbol
        var minPrice: BigDecimal?
        var maxPrice: BigDecimal?
        minPrice = bindProduct.showMinPrice
        maxPrice = bindProduct.showMaxPrice
        if (sdkProduct.isTimeProduct) {
            minPrice = sdkProduct.timeAttribute.atLeastAmount
            maxPrice = minPrice
        }
        // Different bounds show a range: min 5 and max 8 give the formatted 5, a tilde, then the
        // formatted 8. Equal bounds show one price. For a current product that price is re-read as
        // sellPrice from ProductDao, which throws if the uid is not found there.
        if (minPrice!!.compareTo(maxPrice) != 0) {
            binding.priceTv.text= NumberUtil2.formatMoney(minPrice) + "~" + NumberUtil2.formatMoney(maxPrice)
        } else {
            if (sdkProduct.isCurrentProduct) {
                minPrice = ProductDao.getInstance().findProductByUid(sdkProduct.uid)!!.sellPrice
            }
            binding.priceTv.text= NumberUtil2.formatMoney(minPrice)
        }
        val unit = sdkProduct.baseUnitName
        // With a unit of "kg" the unit text becomes " / kg"; an empty unit clears it.
        if (!TextUtils.isEmpty(unit)) {
            binding.unitTv.text= " / " + unit
        } else {
            binding.unitTv.text= ""
        }
    }


    /**
     * Among the product's cover images matched by barcode, the last one with a non-empty path
     * wins, and its path is normalized before use.
     */
    private fun loadCoverImage() {
        val images = ProductImageDao.getInstance()
            .query("barcode=? AND isCover=?", arrayOf(bindProduct.sdkProduct.barcode, "1"))
        var coverImage: SdkProductImage? = null
        if (images.size > 0) {
            for (productImage in images) {
                if (productImage.path != null && productImage.path != "") {
                    productImage.path = ImageUrlUtil.normalizePath(productImage.path)
                    coverImage = productImage
                }
            }
        }
        // The view's tag holds the path that is currently shown. If the new cover has the same
        // path, the method returns early and the image is not reloaded.
        var oldPath: String? = null
        if (binding.productIv.tag != null) {
            oldPath = binding.productIv.tag as String
        }
        binding.productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        // With no usable cover, the view is cleared to its default image and the tag is reset, so
        // a later cover will load.
        if (StringUtil.isNullOrEmpty(coverImage?.path)) {
            binding.productIv.setImageUrl(null, ManagerApp.getImageLoader())
            binding.productIv.tag = null
        } else {
            if (!StringUtil.isNullOrEmpty(oldPath)) {
                if (oldPath == coverImage!!.path) {
                    return
                }
            }
            // The full URL is the image host followed by the stored path.
            val targetImageUrl: String = ApiConfig.getImageHost() + coverImage!!.path
            binding.productIv.setImageUrl(targetImageUrl, ManagerApp.getImageLoader())
            binding.productIv.tag = coverImage.path
        }
    }

    /**
     * Acts only while rfidEnabled is true, so this method only turns the reader off. Each button
     * calls it before leaving or sending.
     */
    override fun toggleRfid() {
        if (rfidEnabled) {
            UserSession.rfidReader.toggle()
            rfidEnabled = !rfidEnabled
            updateReaderState()
        }
    }

    override fun needsBackButton(): Boolean {
        return true
    }

    /**
     * The selected state and the on or off text follow rfidEnabled.
     */
    override fun updateReaderState() {
        if (rfidEnabled) {
            binding.rfidStatusTv.isSelected = true
            binding.rfidStatusTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.rfid_status_on)
        } else {
            binding.rfidStatusTv.isSelected = false
            binding.rfidStatusTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.rfid_status_off)
        }
    }

    companion object {
        /**
         * Selection clause for the binding query; the product uid fills its single placeholder.
         */
        const val BIND_PRODUCT_BY_UID: String= "productUid=?"
    }
    /**
     * Type 0 events use data and are handled whatever the reader state is. Type 9 events use extra
     * and are handled only while rfidEnabled is true.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.type == 0) {
            val barcode = event.data
            handleScannedData(barcode)
            return
        }else if (event.type == 9 && rfidEnabled) {
            val rfidData = event.extra
            handleScannedData(rfidData)
        }
    }
}
