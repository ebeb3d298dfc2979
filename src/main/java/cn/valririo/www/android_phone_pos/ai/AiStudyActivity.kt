/*
 * Lets a user photograph an item and teach an on-device recognition engine which product it is.
 * The camera preview opens after the first window focus, and a shot is stored in bitmap. The use
 * buttons then run recognition: the food-bake engine fills recBoxes, while the custom engine just
 * switches panels. The user picks a product from a category list or a keyword search, both backed
 * by the Cursor held in cursor, and learnProduct sends the photo and barcode to whichever engine
 * AiEngineRegistry returns. continueStudy decides whether a successful learn returns to the camera
 * or closes the screen.
 */
package cn.valririo.www.android_phone_pos.ai

import adapter.ProductCursorAdapter
import adapter.ProductItemListener
import ai.AiConfig
import android.app.Activity
import android.database.Cursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import camera.CameraCallback
import camera.CameraManager
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import com.pospalai.bean.RecBox
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FoodBakeAiResponse
import app.config.AppConfig
import app.config.UserSession
import app.repo.ProductDao
import aiengine.AiEngineRegistry
import aiengine.AiResponseCallback
import java.math.BigDecimal
import log.Logger
import popup.SubcategoryPopup
import aidetect.ModelTransfer
import app.settings.AppSettings
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

class AiStudyActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAiStudyBinding
    private val tableProduct = ProductDao.getInstance()
    /**
     * Written by the engine's recognize callback, which posts its UI work to the UI thread, and
     * read on the UI thread by learnProduct. Null or empty means the food-bake path has nothing to
     * learn from, so it shows a toast instead.
     */
    @Volatile
    private var recBoxes: ArrayList<RecBox>? = null

    /// 是否在学习完成后需要继续学习
    private var continueStudy: Boolean = false
    /**
     * Last photo from takePhoto, or null after a failed shot. Both recognition and learning pass
     * it to the engines, and resetShootView hides it without clearing it.
     */
    var bitmap: Bitmap? = null

    private var categoryOptions: List<SdkCategoryOption>? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var footerView: View? = null
    private var footerTextView: TextView? = null
    private var selectedCategory: SdkCategoryOption? = null
    private var productAdapter: ProductCursorAdapter? = null
    /**
     * Owned by this activity. Each new query replaces it only after closeCursor has detached the
     * adapter and closed the previous one, and onDestroy closes the last one.
     */
    private var cursor: Cursor? = null

    /**
     * Gives ProductCursorAdapter a listener whose image, scan, remove and choose callbacks do
     * nothing. Product selection is handled by the list's own item click instead.
     */
    private inner class EmptyProductListener : ProductItemListener {
        override fun onImageClick(uid: Long, targetIv: ImageView?, drawableIv: ImageView?) {
            //无需显示图片
        }

        override fun onQtyChanged(uid: Long, qty: BigDecimal?) { throw NotImplementedError("An operation is not implemented: Not yet implemented") }
        override fun onProductScanned(uid: Long) {}
        override fun onItemRemoved(uid: Long) {}
        override fun onProductChosen(uid: Long) {}
    }

    /**
     * Runs when a child category is chosen from the popup. It shows a path such as "Bread > Toast"
     * above the list, then reloads products for the child category.
     */
    private val subcategoryPopup = object : SubcategoryPopup() {
        override fun onSubcategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val childCategoryName = getCategoryName(childCategoryOption)
            val selectedText = "$parentCategoryName > $childCategoryName"
            binding.subcategoryTv.text = selectedText
            binding.subcategoryTv.visibility = View.VISIBLE

            runOnUiThread {
                setSelectedCategory(childCategoryOption)

                // The footer is removed before being re-added so the list never carries it twice.
                // An empty result shows the no-product text as a non-selectable footer; otherwise
                // the list shows the end-of-list text.
                if (binding.productLs.visibility == View.VISIBLE) {
                    binding.productLs.removeFooterView(footerView)
                    if (binding.productLs.adapter.count == 0) {
                        footerTextView!!.setText(R.string.category_no_product)
                        ResourceUtil.addFooterView(binding.productLs, 60, footerView, false)
                    } else {
                        footerTextView!!.setText(R.string.list_end)
                        ResourceUtil.addFooterView(binding.productLs, 60, footerView, true)
                    }
                }
            }
        }
    }

    /**
     * Only the selected category's own uid is queried, so a parent's subcategories are not
     * included. It overwrites cursor without closing it, which is why callers run closeCursor
     * first.
     */
    private fun queryCategoryProducts() {
        val categoryUids = ArrayList<Long>()
        categoryUids.add(selectedCategory!!.sdkCategory.uid)
        cursor = ProductDao.getInstance().queryByCategoryUids(categoryUids)
    }

    private fun openStudyList() {
        // Returns without navigating when ClickUtil reports a repeated tap.
        if (ClickUtil.isFastClick()) {
            return
        }
        ActivityNavigator.toAiStudyList(this)
    }

    private fun initViews() {
        // Category options are loaded into the session before being read, so categoryOptions
        // reflects the freshly loaded data.
        UserSession.sessionData.loadCategoryOptions()
        categoryOptions = UserSession.categoryOptions
        categoryAdapter = CategoryAdapter(this)
        binding.ctgLs.adapter = categoryAdapter

        if (ListUtil.isNotEmpty(categoryOptions)) {
            // Selecting the first category is posted so it runs after the list has its adapter.
            // With no categories, the product list stays empty until a search.
            binding.ctgLs.post {
                binding.ctgLs.performItemClick(null, 0, 0)
            }
        }

        val inflater = layoutInflater
        footerView = inflater.inflate(R.layout.list_footer, binding.productLs, false)
        footerTextView = footerView!!.findViewById<View>(R.id.tv) as TextView

        binding.ctgLs.setOnItemClickListener { _, view, position, _ ->
            Logger.info("ctgLs position = $position")
            // Reads UserSession directly, and position is an index into
            // UserSession.categoryOptions.
            if (ListUtil.isEmpty(UserSession.categoryOptions)) return@setOnItemClickListener

            val parentCategoryOption = UserSession.categoryOptions[position]
            val categoryUid = parentCategoryOption.sdkCategory.uid
            val childrenCategories = UserSession.subcategoryOptions[categoryUid]

            binding.subcategoryTv.visibility = View.GONE

            // A parent with children opens the popup, but the parent's own products are still
            // loaded below it.
            if (ListUtil.isNotEmpty(childrenCategories)) {
                Logger.info("showSubcategoryPop")
                subcategoryPopup.show(activeActivity, view, parentCategoryOption, childrenCategories)
            }

            categoryAdapter!!.setSelectedPosition(position)
            setSelectedCategory(UserSession.categoryOptions[position])

            // Same footer refresh as in the subcategory popup; it runs only while the product list
            // is visible.
            if (binding.productLs.visibility == View.VISIBLE) {
                binding.productLs.removeFooterView(footerView)
                if (binding.productLs.adapter.count == 0) {
                    footerTextView!!.setText(R.string.category_no_product)
                    ResourceUtil.addFooterView(binding.productLs, 60, footerView, false)
                } else {
                    footerTextView!!.setText(R.string.list_end)
                    ResourceUtil.addFooterView(binding.productLs, 60, footerView, true)
                }
            }
        }

        binding.productLs.setOnItemClickListener { _, _, position, id ->
            if (ClickUtil.isFastClick()) return@setOnItemClickListener
            Logger.info("productLs onItemClick = $position")
            // The adapter's row id is used as the product uid.
            val sdkProduct = tableProduct.searchOneDataByUid(id)
            learnProduct(sdkProduct)
        }
    }

    private fun setListeners() {
        binding.reshootTv.setOnClickListener(this)
        binding.photoIv.setOnClickListener(this)
        binding.shootBtn.setOnClickListener(this)
        binding.usedTv.setOnClickListener(this)
        binding.leftIv.setOnClickListener(this)
        binding.studyListTv.setOnClickListener(this)
        binding.closeUseBtn.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.usedContinueTv.setOnClickListener(this)

        // Typing switches from the category panel to search. Clearing the text, including through
        // clear_iv, restores the categories and reselects the first one, which replaces the search
        // cursor.
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                Logger.info("afterTextChanged = $editable")
                if (binding.keywordEt.length() > 0) {
                    binding.categoryLl.visibility = View.GONE
                    searchProduct()
                } else {
                    binding.categoryLl.visibility = View.VISIBLE
                    binding.clearIv.visibility = View.GONE
                    binding.ctgLs.performItemClick(null, 0, 0)
                }
            }
        })
    }

    /**
     * The adapter is detached before the cursor closes so the list cannot read a closed cursor.
     * cursor is set to null only when an open one was closed.
     */
    private fun closeCursor() {
        binding.productLs.adapter = null
        val currentCursor = cursor
        if (currentCursor != null && !currentCursor.isClosed) {
            currentCursor.close()
            cursor = null
        }
    }

    /**
     * Returns the shoot panel to its pre-photo state. bitmap still holds the previous photo.
     */
    private fun resetShootView() {
        binding.shootHintLl.visibility = View.VISIBLE
        binding.usedContinueTv.visibility = View.GONE
        binding.reshootTv.visibility = View.INVISIBLE
        binding.usedTv.visibility = View.INVISIBLE
        binding.photoIv.visibility = View.GONE
    }

    /**
     * The keyword is escaped for SQLite before the query. If escaping leaves an empty string, the
     * list is just cleared; otherwise the old cursor is closed before the new one is bound.
     */
    private fun searchProduct() {
        val searchLike = binding.keywordEt.text.toString()
        Logger.info("searchProduct keyword = $searchLike")
        val qLike = StringUtil.sqliteEscape(searchLike)
        if (StringUtil.isNotNullOrEmpty(qLike)) {
            binding.clearIv.visibility = View.VISIBLE
            closeCursor()
            cursor = ProductDao.getInstance().searchProducts(
                qLike, false, 0, 0,
                UserSession.sessionData.searchCondition
            )
            bindProductAdapter()
        } else {
            binding.clearIv.visibility = View.GONE
            closeCursor()
        }
    }

    /**
     * Wraps the current cursor in a new adapter each time, so callers must set cursor first.
     */
    private fun bindProductAdapter() {
        productAdapter = ProductCursorAdapter(this, cursor, false)
        productAdapter!!.setItemListener(EmptyProductListener())
        binding.productLs.adapter = productAdapter
    }

    /**
     * The "shoot" tag guards only this button against repeated taps. The callback checks isActive
     * and then posts the view changes to the UI thread. A null bitmap is treated as a failed
     * capture and brings back the shoot hint.
     */
    private fun takePhoto() {
        if (ClickUtil.isTagFastClick("shoot")) {
            return
        }
        CameraManager.takePicture(object : CameraManager.PhotoCallback {
            override fun onPhotoTaken(bitmap: Bitmap?) {
                if (!(this@AiStudyActivity.isActive)) return
                this@AiStudyActivity.runOnUiThread(Runnable {
                    this@AiStudyActivity.bitmap = bitmap
                    if (this@AiStudyActivity.bitmap != null) {
                        binding.photoIv.setImageBitmap(this@AiStudyActivity.bitmap)
                        binding.usePhotoIv.setImageBitmap(this@AiStudyActivity.bitmap)
                        binding.photoIv.setVisibility(View.VISIBLE)
                        binding.reshootTv.setVisibility(View.VISIBLE)
                        binding.usedTv.setVisibility(View.VISIBLE)
                        binding.shootHintLl.setVisibility(View.GONE)
                        binding.usedContinueTv.setVisibility(View.VISIBLE)
                    }  else {
                        binding.shootHintLl.setVisibility(View.VISIBLE)
                        binding.usedContinueTv.setVisibility(View.GONE)
                        binding.photoIv.setVisibility(View.GONE)
                        showToast("拍摄失败，请检查摄像头")
                    }
                })
            }
        })
    }

    /**
     * Order matters. Closing first detaches and frees the old cursor, the query sets the new one,
     * and binding hands it to the list.
     */
    private fun setSelectedCategory(categoryOption: SdkCategoryOption) {
        selectedCategory = categoryOption
        closeCursor()
        queryCategoryProducts()
        bindProductAdapter()
    }

    /**
     * The preview size comes from AppSettings with "960" and "720" passed in. Since 720/960 is
     * 0.75, this matches the ratio onFirstWindowFocus uses for the frame height. Only onError is
     * handled, and its message is posted to the UI thread as a toast.
     */
    private fun startCamera() {
        CameraManager.apply {
            openCamera(this@AiStudyActivity, binding.textureView, Size(AppSettings.getPreviewWidth("960"), AppSettings.getPreviewHeight("720")), false, object : CameraCallback {
                override fun onPreviewData(data: ByteArray, previewSize: Size) {}
                override fun onCameraOpened(cameraDevice: CameraDevice, cameraId: String, previewSize: Size, displayOrientation: Int, isMirror: Boolean) {}
                override fun onFrameData(data: ByteArray, previewSize: Size) {}
                override fun onNv21Data(nv21Yuv: ByteArray, previewSize: Size) {}
                override fun onError(msg: String) {
                    this@AiStudyActivity.runOnUiThread { this@AiStudyActivity.showToast(msg) }
                }
            })
            startPreview()
            startCapture()
        }
    }

    /**
     * continueStudy is stored before the 1000 ms tap guard. onLearnSuccess later reads it to
     * choose between reopening the camera and finishing.
     */
    private fun requestRecognition(continueStudy: Boolean) {
        this.continueStudy = continueStudy
        if (ClickUtil.isTagFastClickWithin("startUse", 1000)) {
            return
        }
        // Engine precedence works as follows. The food-bake engine runs recognition through a
        // callback; otherwise the custom engine needs no boxes, so the use panel opens at once.
        // With neither engine, the toast depends on AiConfig.isRecognitionSupported().
        val currentEngine = AiEngineRegistry.getFoodBakeEngine()
        if (null != currentEngine) {
            val aiReq: BaseAiRequest = FoodBakeAiRequest(AppConfig.foodBakeParam)
            aiReq.bitmap = this@AiStudyActivity.bitmap
            AiEngineRegistry.getFoodBakeEngine()!!.recognize(aiReq, object : AiResponseCallback {
                override fun onSuccess(aiResponse: BaseAiResponse) {
                    val foodBakeAiResponse = aiResponse as FoodBakeAiResponse
                    // Stored before posting, so learnProduct sees the boxes once the use panel is
                    // visible. An empty list keeps the shoot panel and asks for a new photo.
                    this@AiStudyActivity.recBoxes = foodBakeAiResponse.recBoxes
                    this@AiStudyActivity.runOnUiThread {
                        if (ListUtil.isNotEmpty(this@AiStudyActivity.recBoxes)) {
                            binding.useLl.visibility = View.VISIBLE
                            binding.shootLl.visibility = View.GONE
                        } else {
                            this@AiStudyActivity.showToast("未检测到物品，请重新拍摄")
                        }
                    }
                }

                override fun error(msg: String?) {
                    // A failed recognition clears the boxes so a later learn cannot reuse those of
                    // an earlier photo.
                    this@AiStudyActivity.recBoxes = null
                    this@AiStudyActivity.runOnUiThread { this@AiStudyActivity.showToast(msg) }
                }
            })
        } else {
            val customEngine = AiEngineRegistry.getCustomEngine()
            if (null != customEngine) {
                binding.useLl.visibility = View.VISIBLE
                binding.shootLl.visibility = View.GONE
            } else {
                recBoxes = null
                when {
                    AiConfig.isRecognitionSupported() -> {
                        showToast("识别未开启，请进入系统设置->人工智能设置 开启")
                    }
                    else -> {
                        showToast("未兼容的识别模式：" + AppConfig.aiRecognitionMode)
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread between showing and dismissing the loading view, using the same engine
     * precedence as requestRecognition. A return value of 1 is the only result treated as success;
     * any other value is shown through the engine's getErrorMessage.
     */
    private fun learnProduct(sdkProduct: SdkProduct) {
        val foodBakeEngine = AiEngineRegistry.getFoodBakeEngine()
        if (null != foodBakeEngine) {
            /// 靠图学习
            if (ListUtil.isNotEmpty(recBoxes)) {
                showLoadingById(R.string.loading_learning)
                // ModelTransfer picks one box for the photo. If it returns null, nothing is
                // learned and no message is shown; only the loading view closes.
                val foodBakeRecBox = ModelTransfer.selectRecBox(recBoxes!!, bitmap!!)
                if (null != foodBakeRecBox) {
                    // The food-bake learn call takes parallel lists, here one box paired with one
                    // barcode.
                    val imageInfoList: MutableList<Any> = ArrayList(1)
                    val productBarcodeList: MutableList<String> = ArrayList(1)
                    imageInfoList.add(foodBakeRecBox.box)
                    productBarcodeList.add(sdkProduct.barcode)
                    val ret = AiEngineRegistry.getFoodBakeEngine()!!.learn(bitmap!!, imageInfoList, productBarcodeList)
                    Logger.info("jcs----->learnOffline ret = $ret")
                    if (ret == 1) {
                        onLearnSuccess()
                    } else {
                        showToast(AiEngineRegistry.getFoodBakeEngine()!!.getErrorMessage(ret))
                    }
                }
                dismissLoading()
            } else {
                showToast("未检测到物品，请重新摆放")
            }
        } else {
            if (null != AiEngineRegistry.getCustomEngine()) {
               /// 靠图商品识别，不用框图，直接用整体图学习
                showLoadingById(R.string.loading_learning)
                val customEngine = AiEngineRegistry.getCustomEngine()!!
                // The custom engine learns from the whole photo and the barcode, without boxes.
                val ret = customEngine.learn(bitmap!!, sdkProduct.barcode)
                dismissLoading()
                if (ret == 1) {
                    onLearnSuccess()
                } else {
                    showToast(AiEngineRegistry.getCustomEngine()!!.getErrorMessage(ret))
                }
                Logger.info("jcs----->learnOffline ret = $ret")
            } else {
                when {
                    AiConfig.isRecognitionSupported() -> {
                        showToast("识别未开启，请进入系统设置->人工智能设置 开启")
                    }
                    else -> {
                        showToast("未兼容的识别模式：" + AppConfig.aiRecognitionMode)
                    }
                }
            }
        }
    }

    /// 学习成功
    private fun onLearnSuccess() {
        showToastById(R.string.study_success_toast)
        // used_continue_tv sets this flag through requestRecognition(true), and used_tv clears it.
        if (continueStudy) {
            showCameraPanel()
        } else {
            finish()
        }
    }

    /**
     * Leaves the use panel and resets the shoot views, so the use buttons reappear only after
     * another photo.
     */
    private fun showCameraPanel() {
        binding.useLl.visibility = View.GONE
        binding.shootLl.visibility = View.VISIBLE
        resetShootView()
    }

    /**
     * Back, left_iv and a learn without continueStudy all end here, so the camera is released and
     * the result is always RESULT_CANCELED.
     */
    override fun finish() {
        CameraManager.release()
        setResult(Activity.RESULT_CANCELED)
        super.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_iv -> finish()
            R.id.reshoot_tv -> resetShootView()
            R.id.shoot_btn -> takePhoto()
            R.id.used_tv -> requestRecognition(false)
            R.id.used_continue_tv -> requestRecognition(true)
            R.id.close_use_btn -> showCameraPanel()
            R.id.study_list_tv -> openStudyList()
            R.id.clear_iv -> {
                binding.keywordEt.setText("")
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is routed to finish so the camera release and result code apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sets the preview frame's height to three quarters of the screen width; for example, 1080 px
     * wide gives 810 px. It waits 50 ms after requesting layout before opening the camera, and the
     * category list is built here rather than in onCreate.
     */
    override fun onFirstWindowFocus(): Boolean {
        val point = ClickUtil.getScreenSize(this)
        binding.textureFl.layoutParams.height = (point.x * 0.75f).toInt()
        binding.textureFl.requestLayout()
        binding.textureFl.postDelayed({
            startCamera()
        }, 50)
        initViews()
        return super.onFirstWindowFocus()
    }

    /**
     * Only the binding, bus registration and listeners are set up here. Category and product views
     * are built in onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding = DataBindingUtil.setContentView<ActivityAiStudyBinding>(
            this,
            R.layout.activity_ai_study
        )
        binding = dataBinding
        registerBus()
        setListeners()
    }

    override fun onDestroy() {
        // Closes whatever product cursor is still open.
        closeCursor()
        super.onDestroy()
    }

    companion object
}
