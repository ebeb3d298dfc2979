/*
 * Shows an image handed over by file path in a uCrop view, lets the user rotate, resize and crop
 * it, and then sends the crop to a server for recognition. On confirm, the crop is saved as a PNG
 * and compressed with Luban on a background thread. It is then either posted to the
 * ticket-analysis endpoint (type 0), or uploaded as an image whose URL is sent to the AI
 * completions endpoint (any other type). The parsed results are stored as OrcAnalyzeData records
 * through SyncRecordHelper; type 0 then opens FlowInTableActivity with the JSON, while other types
 * post bus events. The popupShowing flag is shared by the loading popup and the back handling, and
 * it blocks the back key while recognition is running.
 */
package cn.valririo.www.android_phone_pos.activity.ocr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import api.ApiConfig
import api.ImageUploadRequest
import api.JsonPostRequest
import com.yalantis.ucrop.callback.BitmapCropCallback
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.otto.OrcAnalyzeDataEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.FileUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ProgressUtil
import cn.valririo.www.vo.OcrTable
import cn.valririo.www.vo.OrcAnalyzeData
import com.android.volley.toolbox.RequestFuture
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import app.config.UserSession
import com.squareup.otto.Subscribe
import org.json.JSONObject
import popup.LoadingPopupWindow
import app.repo.SyncRecordHelper
import app.ids.ViewIds
import app.settings.CompressMode
import data.PendingRecordStore
import java.io.File
import java.util.concurrent.TimeUnit
import top.zibin.luban.Luban

/**
 * Holds the crop views, the loading popup state and the mode read from the intent.
 */
class OcrCropActivity : BaseActivity() {
    private lateinit var gestureCropImageView: GestureCropImageView
    private lateinit var overlayView: OverlayView
    private lateinit var coverView: FrameLayout
    /**
     * Set only by showLoadingPopup and cleared only by dismissPopup; while it is true,
     * onBackPressed does nothing.
     */
    private var popupShowing = false
    private var loadingPopup: LoadingPopupWindow? = null
    /**
     * Read once from the "type" extra, defaulting to 0. Type 0 selects the ticket endpoint and
     * FlowInTableActivity, any other value selects the AI path, and type 1 also makes back and
     * title-left simply finish.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_crop)
        // closePage below is an Otto @Subscribe handler, and it receives ClosePageEvent only while
        // this object is registered on the bus.
        registerBus()
        readTypeFromIntent()
        initViews()
    }

    override fun onDestroy() {
        // Clears any progress shown through ProgressUtil so it does not outlive this screen.
        ProgressUtil.dismissProgress()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is ignored while the loading popup is up, so the key cannot leave the screen in the
        // middle of a crop or recognition.
        if (popupShowing) {
            return
        }

        // With no pending records and a type other than 1, back opens an empty table screen (json
        // "") in place of the previous screen; otherwise the default back behaviour applies.
        if (!PendingRecordStore.instance().hasPendingRecords() && type != 1) {
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
            return
        }

        super.onBackPressed()
    }

    override fun onTitleLeftClick(v: View?) {
        // Title-left uses the same three cases as back, checked in a different order: type 1
        // finishes, pending records go to exitActivity, and everything else opens an empty table.
        if (type == 1) {
            finish()
            return
        }

        if (PendingRecordStore.instance().hasPendingRecords()) {
            exitActivity()
            return
        }

        val intent = Intent(this, FlowInTableActivity::class.java)
        intent.putExtra("json", "")
        startActivity(intent)
        finish()
    }

    private fun readTypeFromIntent() {
        type = intent.getIntExtra("type", 0)
    }

    private fun initViews() {
        // This 20dp value is used as padding on both the image and the overlay, so the crop frame
        // and the image share the same inset bounds.
        val margin = DensityUtil.dp2px(this, 20f)
        DensityUtil.dp2px(this, 18f)

        // All three views come from the same UCropView; the cover view is looked up inside it
        // rather than in the activity layout.
        gestureCropImageView = findViewById<UCropView>(ViewIds.ucrop).cropImageView
        overlayView = findViewById<UCropView>(ViewIds.ucrop).overlayView
        coverView = findViewById<UCropView>(ViewIds.ucrop).findViewById(ViewIds.coverView)

        gestureCropImageView.setPadding(margin, margin, margin, margin)
        overlayView.setPadding(margin, margin, margin, margin)

        // The crop frame can be dragged to any shape.
        overlayView.setFreestyleCropEnabled(true)

        // The listener fades the crop view in once the image loads and closes the screen if
        // loading fails.
        gestureCropImageView.setTransformImageListener(transformListener)

        findViewById<TextView>(ViewIds.take_picture).setOnClickListener {
            // Retake opens the camera screen and finishes this one, so the camera screen replaces
            // this one rather than stacking on top of it.
            val intent = Intent(this, OcrCameraActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<TextView>(ViewIds.restoration_tv).setOnClickListener {
            // Reloading the image resets its rotation and scale; the field is re-read and its
            // padding reapplied first.
            gestureCropImageView = findViewById<UCropView>(ViewIds.ucrop).cropImageView
            gestureCropImageView.setPadding(margin, margin, margin, margin)
            // Loads the file from INPUT_PATH again, which discards the current rotation and crop.
            loadImageFromIntent(intent)
        }

        findViewById<TextView>(ViewIds.left_tv).setOnClickListener {
            rotateImage(-90)
        }

        findViewById<TextView>(ViewIds.right_tv).setOnClickListener {
            rotateImage(90)
        }

        findViewById<TextView>(ViewIds.confirm_tv).setOnClickListener {
            // The popup goes up before cropping starts; every outcome of the crop and the
            // background task calls dismissPopup.
            showLoadingPopup()
            cropAndRecognize()
        }

        initStatusBar()
        loadImageFromIntent(intent)
    }

    private val transformListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            hideLoading()
            // Animates the crop view to full opacity over 300 ms once the bitmap is ready.
            findViewById<UCropView>(ViewIds.ucrop).animate().alpha(1f).setDuration(300)
                .interpolator = AccelerateInterpolator()
        }

        override fun onLoadFailure(e: Exception) {
            // Any failure to load the image closes the screen.
            finish()
        }

        override fun onRotate(currentAngle: Float) {
        }

        override fun onScale(currentScale: Float) {
        }
    }

    private fun cropAndRecognize() {
        // The crop is written to the output Uri that loadImageFromIntent passed to setImageUri;
        // PNG is lossless, so the quality value of 100 has no effect on it.
        gestureCropImageView.cropAndSaveImage(
            Bitmap.CompressFormat.PNG,
            100,
            object : BitmapCropCallback {
                override fun onBitmapCropped(
                    resultUri: Uri,
                    imageWidth: Int,
                    imageHeight: Int
                ) {
                    recognizeCroppedImage(resultUri)
                }

                override fun onCropFailure(t: Throwable) {
                    dismissPopup()
                    finish()
                }
            })
    }

    private fun recognizeCroppedImage(imageUri: Uri) {
        // Taken once, so the saved records, the copied image name and the timeMills extra sent to
        // FlowInTableActivity all carry the same value.
        val timeMills = DateUtil.nowMillis()
        AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTaskCallback<String> {
            override fun onError(t: Throwable) {
                dismissPopup()
                showToastById(R.string.ocr_recognition_failed)
            }

            @Throws(Exception::class)
            override fun doInBackground(): String {
                // Luban's get() compresses synchronously, which is why it runs here off the main
                // thread; ignoreBy(100) leaves files under 100 KB uncompressed. Only the first
                // output file is used.
                val paths: List<File>? = Luban.with(this@OcrCropActivity)
                    .load(imageUri)
                    .ignoreBy(100)
                    .setTargetDir(CompressMode.compressDir)
                    .get()

                if (ListUtil.isNotEmpty(paths)) {
                    val path = paths!![0].absolutePath
                    return if (type == 0) {
                        recognizeWithTicketApi(path, timeMills)
                    } else {
                        recognizeWithAi(path, timeMills)
                    }
                }

                // An empty string means "nothing recognized"; onSuccess turns it into the failure
                // toast, whereas thrown exceptions go to onError.
                return ""
            }

            override fun onSuccess(json: String) {
                dismissPopup()
                // A non-empty result ends the screen in both branches; an empty result keeps the
                // user here to try again.
                if (!TextUtils.isEmpty(json)) {
                    if (type == 0) {
                        val intent = Intent(this@OcrCropActivity, FlowInTableActivity::class.java)
                        intent.putExtra("json", json)
                        intent.putExtra("timeMills", timeMills)
                        startActivity(intent)
                    } else {
                        // ClosePageEvent also reaches this activity's own closePage while it is
                        // registered, as well as any other page that subscribes to it. The parsed
                        // record is posted after that event.
                        BusProvider.getInstance().post(ClosePageEvent())
                        val resultData = JsonUtil2.getInstance().fromJson(json, OrcAnalyzeData::class.java)
                        BusProvider.getInstance().post(OrcAnalyzeDataEvent(resultData))
                    }

                    ProgressUtil.dismissProgress()
                    finish()
                } else {
                    showToastById(R.string.ocr_recognition_failed)
                }
            }
        })
    }

    @Throws(Exception::class)
    private fun recognizeWithTicketApi(imagePath: String, timeMills: Long): String {
        // The cashier uid is appended after "cashierId="; the last constructor argument repeats
        // the path without the uid.
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "open/api/ocr/analyzeTicket?cashierId=") +
                UserSession.cashierData.getLoginCashier().getUid()
        // A new map is built from commonParams, so the request never holds the shared map itself.
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        val future: RequestFuture<ApiRespondData<Any>> = RequestFuture.newFuture()
        val uploadRequest = ImageUploadRequest<Any>(
            url,
            params,
            null,
            future,
            "open/api/ocr/analyzeTicket?cashierId="
        )
        uploadRequest.setFileInfo("imageFile", "imageFile.jpg", imagePath, "image/jpg")
        val header: MutableMap<String, String> = HashMap()
        header.put(
            "account",
            UserSession.loginAccount.getAccount()
        )
        // The signature is the MD5 of the account, followed by the request's own deviceNumber and
        // time-stamp header values, followed by the access token, so it matches the headers
        // actually sent. Both keys must be present as strings, or the cast throws and the error
        // reaches onError.
        if (uploadRequest.getHeaders() != null) {
            val deviceNum: String =
                uploadRequest.getHeaders().get("deviceNumber") as String
            val time: String =
                uploadRequest.getHeaders().get("time-stamp") as String
            val token: String = CryptoUtil.encryptToMd5String(
                UserSession.loginAccount.getAccount() + deviceNum + time + UserSession.ticketStore
                    .getValririoTocken().getAccessToken()
            )
            header.put("data-token-signature-v2", token)
        }
        uploadRequest.addHeaders(header)
        ManagerApp.getRequestQueue().add(uploadRequest)
        // Blocks the background thread for up to 30 s; a timeout or a request error throws and
        // ends in onError.
        val resp = future.get(30000, TimeUnit.MILLISECONDS)
        if (resp.isSuccess) {
            val json: String =
                JsonUtil.getString(resp.getRaw(), "result")
            // A missing "result", or one that is the literal text null in any of these three
            // casings, counts as no result and yields "".
            if (!TextUtils.isEmpty(json)
                && !TextUtils.equals(json, "null")
                && !TextUtils.equals(json, "NULL")
                && !TextUtils.equals(json, "Null")
            ) {
                val ocrTable = JsonUtil2.getInstance().fromJson(json, OcrTable::class.java)
                // If the table has no columns or no rows, the JSON is returned unchanged and
                // nothing is saved, so FlowInTableActivity still receives it.
                if (!ListUtil.isNotEmpty(ocrTable.getColumns())
                    || !ListUtil.isNotEmpty(ocrTable.getRows())
                ) {
                    return json
                }

                val resultDataList = ArrayList<OrcAnalyzeData?>()
                // The local image is kept under an "Image" path named after timeMills; for
                // example, a timeMills of 1234 gives 1234.png.
                val path = ProgressUtil.createPath(
                    "Image",
                    timeMills.toString() + ".png"
                )
                ProgressUtil.copyFile(imagePath, path)
                // Produces one record per row. Each record carries the full column list as JSON
                // plus its own row, and they share the same path and timeMills; a table with 3
                // rows therefore gives 3 records.
                for (row in ocrTable.getRows()) {
                    val resultData = OrcAnalyzeData()
                    resultData.setTimeMills(timeMills)
                    resultData.setColumns(JsonUtil2.getGson().toJson(ocrTable.getColumns()))
                    resultData.setRows(JsonUtil2.getGson().toJson(row))
                    resultData.setPath(path)
                    resultData.setType(type)
                    resultDataList.add(resultData)
                }

                // Only the records are saved; the caller still receives the raw table JSON.
                SyncRecordHelper.instance.saveAnalyzeData(resultDataList, type)
                return json
            }

            return ""
        }

        return ""
    }

    @Throws(Exception::class)
    private fun recognizeWithAi(imagePath: String, timeMills: Long): String {
        // The server-side path is productImages/<userId>/<nextUid>.jpg. The same string goes into
        // the upload URL and into picUrl, so the AI request points at the image that was just
        // uploaded.
        val path =
            "productImages/" + UserSession.ticketStore.getUserId() + "/" + NumberUtil2.nextUid() + ".jpg"
        val uploadUrl =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/image/uploadimage?path=") + path + "&account=" + UserSession.loginAccount
                .getAccount()
        val commonParams = ApiConfig.commonParams
        val params: MutableMap<String, Any> = HashMap(commonParams)
        val urlExtend = "path=" + path + "&account=" + UserSession.loginAccount.getAccount()
        val uploadFuture: RequestFuture<ApiRespondData<Any>> = RequestFuture.newFuture()
        val uploadRequest = ImageUploadRequest<Any>(
            uploadUrl,
            params,
            null,
            uploadFuture,
            urlExtend
        )
        uploadRequest.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
        ManagerApp.getRequestQueue().add(uploadRequest)
        val uploadResp = uploadFuture.get(30000, TimeUnit.MILLISECONDS)
        if (uploadResp.isSuccess) {
            // picUrl is the image host followed by the relative upload path.
            val picUrl = ApiConfig.getImageHost() + path
            val aiUrl =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "aichannel/completions")
            // A second fresh copy of the common params serves as the AI request body, alongside
            // picUrl and the account.
            val params1: MutableMap<String, Any> = HashMap(commonParams)
            params1.put("businessType", 1)
            params1.put("picUrl", picUrl)
            params1.put("account", UserSession.loginAccount.getAccount())
            val aiFuture: RequestFuture<ApiRespondData<Any>> = RequestFuture.newFuture()
            val aiRequest = JsonPostRequest<Any>(
                aiUrl,
                params1,
                null,
                aiFuture,
                "aichannel/completions"
            )
            ManagerApp.getRequestQueue().add(aiRequest)
            // This is the second blocking wait of up to 30 s, so this path can hold the background
            // thread for up to 60 s in total.
            val aiResp = aiFuture.get(30000, TimeUnit.MILLISECONDS)
            if (aiResp.isSuccess) {
                val json: String =
                    JsonUtil.getString(aiResp.getRaw(), "result")
                if (!TextUtils.isEmpty(json)
                    && !TextUtils.equals(json, "null")
                    && !TextUtils.equals(json, "NULL")
                    && !TextUtils.equals(json, "Null")
                ) {
                    // Flattens the result object into parallel lists in keys() order, so
                    // columns[i] pairs with values[i]; for example, {"name":"A","qty":"2"} gives
                    // columns ["name","qty"] and values ["A","2"].
                    val columns = ArrayList<String?>()
                    val values = ArrayList<String?>()
                    val jsonObj = JSONObject(json)
                    for (key in jsonObj.keys()) {
                        columns.add(key)
                        values.add(JsonUtil.getString(json, key))
                    }

                    // An empty result object yields "", which onSuccess reports as a failure.
                    if (!ListUtil.isNotEmpty(columns) || !ListUtil.isNotEmpty(values)) {
                        return ""
                    }

                    // A single record is saved whose path is the remote picUrl, and the local
                    // compressed file is deleted. The record is serialized on return, and
                    // onSuccess parses it back into OrcAnalyzeData.
                    val resultData = OrcAnalyzeData()
                    resultData.setTimeMills(timeMills)
                    resultData.setColumns(JsonUtil2.getGson().toJson(columns))
                    resultData.setRows(JsonUtil2.getGson().toJson(values))
                    resultData.setPath(picUrl)
                    resultData.setType(type)
                    SyncRecordHelper.instance
                        .saveAnalyzeData(arrayListOf(resultData), type)
                    FileUtil.deleteFile(imagePath)
                    return JsonUtil2.getInstance().toJson(resultData)
                }

                return ""
            }

            return ""
        }

        return ""
    }

    private fun rotateImage(degrees: Int) {
        // After rotating, the image is fitted back so that it covers the crop frame, which leaves
        // no empty area inside the frame.
        gestureCropImageView.postRotate(degrees.toFloat())
        gestureCropImageView.setImageToWrapCropBounds()
    }

    private fun loadImageFromIntent(intent: Intent) {
        // The input is passed to uCrop as a content Uri on Android N and later, and the output
        // goes to a new file in the cache directory through a file Uri.
        val inputPath: String? = intent.getStringExtra("INPUT_PATH")
        val inputUri = toUri(ProgressUtil.toFile(inputPath))
        val fileName = ProgressUtil.createFileName()
        val outputFile =
            File(ProgressUtil.cacheDir(), fileName)
        val outputUri = Uri.fromFile(outputFile)

        if (inputUri == null || outputUri == null) {
            finish()
            return
        }

        try {
            // Decoding only the bounds reads the image dimensions without allocating pixels; if
            // decoding fails, outWidth and outHeight stay at -1.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(inputPath, options)
            val width = options.outWidth.toFloat()
            val height = options.outHeight.toFloat()
            options.inJustDecodeBounds = false
            setAspectRatio(width, height)
            gestureCropImageView.setImageUri(inputUri, outputUri)
        } catch (e: Exception) {
            finish()
        }
    }

    private fun setAspectRatio(width: Float, height: Float) {
        // The fallback is 0.75 when either dimension is unknown. Otherwise the frame starts at the
        // image's own proportions; for example, 3000x4000 gives 0.75 and 4000x3000 gives about
        // 1.333.
        var ratio = 0.75f
        if (width > 0f && height > 0f) {
            ratio = width / height
        }

        gestureCropImageView.setTargetAspectRatio(ratio)
    }

    private fun toUri(file: File?): Uri? {
        val uri: Uri?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws.
            val authority: String = application.packageName + ".fileProvider"
            uri = FileProvider.getUriForFile(this, authority, file!!)
        } else {
            uri = Uri.fromFile(file)
        }

        return uri
    }

    private fun showLoadingPopup() {
        // Does nothing while the screen is finishing or inactive, or when the popup is already
        // showing.
        if (isFinishing || popupShowing || !isActive) {
            return
        }

        // The popup is created once and reused; -1 for both sizes is MATCH_PARENT, so it covers
        // the whole window.
        if (loadingPopup == null) {
            val contentView: View = View.inflate(this, R.layout.pop_analyze_ticket_loading, null)
            loadingPopup = LoadingPopupWindow(contentView, -1, -1)
        }

        // A ColorDrawable with the default color is transparent, so only the inflated content is
        // visible.
        loadingPopup?.setBackgroundDrawable(ColorDrawable())
        loadingPopup?.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0)
        popupShowing = true
    }

    private fun dismissPopup() {
        if (loadingPopup != null && loadingPopup!!.isShowing()) {
            loadingPopup?.dismiss()
        }

        // Cleared even when the popup was not showing, so the back key works again after any
        // outcome.
        popupShowing = false
    }

    @Subscribe
    fun closePage(clo: ClosePageEvent?) {
        finish()
    }

    companion object
}
