/*
 * Previews one of two damage-report photos passed in as file paths, with a "before" tab (index 0)
 * and a "during" tab (index 1). Choosing a tab sets selectType, marks the matching tab and loads
 * photos[index] into the CropImageView with its crop overlay hidden. When that photo is absent,
 * the change-image button is shown instead. Confirm and change both return RESULT_OK with the
 * incoming position and the current selectType, while cancel only finishes.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.theartofdev.edmodo.cropper.CropImageView
import app.ids.ViewIds

/**
 * 报损照片预览
 */
class DiscardPhotoPreviewActivity : BaseActivity() {

    /**
     * Intent extra keys shared with the caller: the photo path list, an index the caller supplies
     * and gets back, and the starting tab.
     */
    companion object {
        const val SELECTED_PHOTOS = "SELECTED_PHOTOS"
        const val EXTRA_POSITION = "EXTRA_POSITION"
        const val EXTRA_SELECT = "EXTRA_SELECT"
    }

    private var position: Int? = null
    private var photos: ArrayList<String>? = null
    private var selectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_photo_preview)

        photos = intent.getStringArrayListExtra(SELECTED_PHOTOS)
        // Both integers default to 0 when the extra is missing, so the first tab opens by default.
        position = intent.getIntExtra(EXTRA_POSITION, 0)
        selectType = intent.getIntExtra(EXTRA_SELECT, 0)
        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(ViewIds.tvDiscardBefore).setOnClickListener(::onDiscardBeforeClick)
        findViewById<TextView>(ViewIds.tvDiscard).setOnClickListener(::onDiscardClick)
        findViewById<ImageView>(ViewIds.ivChange).setOnClickListener(::onChangeClick)
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener(::onCancelClick)
        findViewById<TextView>(ViewIds.tvConfirm).setOnClickListener(::onConfirmClick)

        // Applies the incoming tab so the screen opens on it.
        selectPosition(selectType)
    }

    private fun updateTabSelection(index: Int) {
        selectType = index
        // 更新两个标签的选中状态
        findViewById<TextView>(ViewIds.tvDiscardBefore).isSelected = selectType == 0
        findViewById<TextView>(ViewIds.tvDiscard).isSelected = selectType == 1
    }

    private fun selectPosition(index: Int) {
        // 更新UI选中状态
        updateTabSelection(index)
        // 加载对应的图片
        loadCropImage(index)
    }

    /** 报损前 */
    private fun onDiscardBeforeClick(view: View) {
        // 更新UI选中状态并加载图片
        selectPosition(0)
    }

    /** 报损时 */
    private fun onDiscardClick(view: View) {
        // 更新UI选中状态并加载图片
        selectPosition(1)
    }

    /** 更换图片 */
    private fun onChangeClick(view: View) {
        val intent = Intent()
        // Same extras as onConfirmClick; position goes back exactly as it was received.
        intent.putExtra(EXTRA_POSITION, position)
        intent.putExtra(EXTRA_SELECT, selectType)
        setResult(RESULT_OK, intent)
        finish()
    }

    /** 取消 */
    private fun onCancelClick(view: View) {
        // No result is set, so the caller gets the activity's default canceled result.
        finish()
    }

    /** 确定 */
    private fun onConfirmClick(view: View) {
        val intent = Intent()
        intent.putExtra(EXTRA_POSITION, position)
        intent.putExtra(EXTRA_SELECT, selectType)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun loadCropImage(index: Int) {
        // Cleared before every load so no earlier image stays behind when the next load is skipped
        // or still decoding.
        findViewById<CropImageView>(ViewIds.cropImageView).clearImage()
        findViewById<CropImageView>(ViewIds.cropImageView).setShowCropOverlay(false)
        // Covers a null or empty list, a tab index past the end and an empty path; e.g. photos
        // ["/a.jpg"] with index 1 shows the change button instead of an image.
        if (photos == null || photos!!.size <= 0 || index >= photos!!.size || TextUtils.isEmpty(photos!![index])) {
            findViewById<ImageView>(ViewIds.ivChange).visibility = View.VISIBLE
            findViewById<CropImageView>(ViewIds.cropImageView).visibility = View.INVISIBLE
            return
        }
        findViewById<ImageView>(ViewIds.ivChange).visibility = View.INVISIBLE
        findViewById<CropImageView>(ViewIds.cropImageView).visibility = View.VISIBLE

        photos!![index].let {
            // Entries are treated as plain filesystem paths and turned into file URIs;
            // setImageUriAsync loads the image off the main thread.
            val uri = Uri.parse("file://$it")
            findViewById<CropImageView>(ViewIds.cropImageView).setImageUriAsync(uri)
        }
    }

}
