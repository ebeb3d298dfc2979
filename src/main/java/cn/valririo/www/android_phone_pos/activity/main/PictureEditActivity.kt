/*
 * Lets the user review a list of photo paths passed in the intent, pick one from a horizontal
 * strip, and either crop it or have its background replaced by a remote segmentation request
 * before the list is returned. The selected row is tracked by currentIndex. Every edit writes its
 * new file path back into photos at that index, then refreshes the row and reloads the crop view.
 * The change-background action decides by image ratio: above 1.5 the photo is first cropped to a
 * square and checked again, otherwise it is sent for segmentation. Confirming returns the list
 * with RESULT_OK, and closing returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.ApiConfig
import api.ApiRequest
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.FileUriUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ProgressUtil
import cn.valririo.www.vo.SdkImageSegmentation

import com.android.volley.Response

import com.yalantis.ucrop.callback.BitmapCropCallback

import java.io.File

import kotlinx.android.synthetic.main.activity_picture_edit.*
import kotlinx.android.synthetic.main.item_picture_edit.view.*

class PictureEditActivity : BaseActivity() {

    // Paths in display order; edits replace entries in place, and this list is what confirmEdit
    // returns under the same extra key.
    private lateinit var photos: ArrayList<String>
    // The selected row; the delete handler in ViewHolder keeps it inside the list bounds while the
    // list is non-empty.
    private var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_edit)
        // If the extra is absent, onCreate stops here before any listener is set.
        photos = intent.getStringArrayListExtra("SELECTED_PHOTOS") ?: return

        // The first photo is shown at start, matching the initial currentIndex of 0.
        val path = photos[0]
        loadCropImage(path)
        // The frame, grid and dimming are hidden so the crop view acts as a plain preview of the
        // selected image.
        crop_view.overlayView.apply {
            setShowCropFrame(false)
            setShowCropGrid(false)
            setDimmedColor(0)
        }
        recyclerview.apply {
            adapter = PictureAdapter()
            layoutManager = LinearLayoutManager(this@PictureEditActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        crop_ll.setOnClickListener(::previewPhoto)
        change_bg_rl.setOnClickListener(::onChangeBgClick)
        close_iv.setOnClickListener(::cancelEdit)
        ok_btn.setOnClickListener(::confirmEdit)
    }

    private fun onChangeBgClick(view: View) {
        chooseEditMode()
    }

    private fun startCrop() {
        // Output is capped at 800 pixels per side; with the target ratio of 1 set in
        // loadCropImage, the crop is square.
        crop_view.cropImageView.setMaxResultImageSizeX(800)
        crop_view.cropImageView.setMaxResultImageSizeY(800)
        crop_view.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, object : BitmapCropCallback {
            override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                dismissLoading()
                // Only a non-empty path replaces the entry; chooseEditMode then runs the ratio
                // check again on the cropped file.
                resultUri.path?.let {
                    if (it.isNotEmpty()) {
                        photos[currentIndex] = it
                        chooseEditMode()
                    }
                }
            }

            // On failure the list is left unchanged and the error message is shown.
            override fun onCropFailure(t: Throwable) {
                dismissLoading()
                showToast(t.message)
            }
        })
    }

    private fun chooseEditMode() {
        // Reached when every photo has been deleted from the strip.
        if (photos.isEmpty()) {
            showToastById(R.string.select_picture_first)
            return
        }

        val path = photos[currentIndex]
        // The ratio is rounded to three places before the test, e.g. 1.6667 goes to cropping and
        // 1.2 goes to segmentation.
        val ratio = ImageUrlUtil.round(ImageUrlUtil.getImageRatio(File(path)),3)
        if (ratio > 1.5) {
            //图片太长，进行裁剪
            showLoading()
            startCrop()
        } else {
            //去除背景
            segmentBackground()
        }
    }

    private fun segmentBackground() {
        showLoading()

        // The whole image is sent as Base64 with return_format "white", and the response is parsed
        // into SdkImageSegmentation.
        val base64Str = ImageUrlUtil.image2Base64(photos[currentIndex])
        val params = HashMap<String, String>()
        params["return_format"] = "white"
        params["image"] = base64Str
        val request = ApiRequest<SdkImageSegmentation>(ApiConfig.imageSegmentationUrl(), params, SdkImageSegmentation::class.java, "")
        request.setSuccessListener(Response.Listener {
            dismissLoading()

            // When isSuccess is false, the server's error text is shown and the photo stays as it
            // was.
            if (it.isSuccess) {
                val result = it.result as SdkImageSegmentation
                val dir = ProgressUtil.getFileDir()
                val fileName = ProgressUtil.createFileName()
                // The returned Base64 image is written under a freshly created file name, and its
                // absolute path becomes the selected entry.
                ImageUrlUtil.saveBase64Image(dir, result.image, fileName)
                val newPath = File(dir + "/" + fileName).absolutePath
                photos[currentIndex] = newPath
                // Posting through ok_btn runs the row refresh and crop reload from the UI thread's
                // queue after this listener returns.
                ok_btn.post {
                    recyclerview.adapter?.notifyItemChanged(currentIndex)
                    loadCropImage(newPath)
                }
            } else {
                showToast(it.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener {
            dismissLoading()
            showToastById(R.string.opera_fail)
        })
        // Nothing more happens until one of the two listeners fires.
        ManagerApp.getRequestQueue().add(request)
    }

    private fun loadCropImage(file: String) {
        // uCrop 2.2.0 holds no reset of the crop view: a new source resets the image's matrix when it
        // is laid out, so only the running animations are stopped here.
        crop_view.cropImageView.cancelAllAnimations()
        // Square target ratio, with rotation and scaling off, so the view only shows the image.
        crop_view.cropImageView.setTargetAspectRatio(1f)
        crop_view.cropImageView.setRotateEnabled(false)
        crop_view.cropImageView.setScaleEnabled(false)
        // uCrop 2.2.0 has no switch for its scroll gesture: the view's touches are taken here.
        crop_view.cropImageView.setOnTouchListener { _, _ -> true }
        setCropSource(file)
    }

    // Each call creates a new destination name, so every crop writes its own file rather than
    // overwriting an earlier one.
    fun setCropSource(path: String) {
        val sourceUri = FileUriUtil.toUri(File(path))
        val uuid = ProgressUtil.createFileName()
        val destinationUri = Uri.fromFile(File(ProgressUtil.getFileDir(), uuid))
        crop_view.cropImageView.setImageUri(sourceUri, destinationUri)
    }

    private fun cancelEdit(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun confirmEdit(view: View) {
        val intent = Intent().apply {
            putExtra("SELECTED_PHOTOS", photos)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun previewPhoto(view: View) {
        if (photos.isEmpty()) {
            showToastById(R.string.select_picture_first)
            return
        }
        // Opens a separate crop screen for the selected photo.
        ActivityNavigator.toPictureCrop(this, photos[currentIndex])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 358 with RESULT_OK is handled; data and its PATH extra must both be
        // present, and that path replaces the selected photo.
        if (requestCode == 358 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("PATH")!!
            photos[currentIndex] = path
            ok_btn.post {
                loadCropImage(path)
                recyclerview.adapter?.notifyItemChanged(currentIndex)
            }
        }
    }

    // The item count reads photos directly, so each change to the list must be followed by a
    // matching notify call.
    inner class PictureAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_picture_edit, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind()
        }

        override fun getItemCount(): Int {
            return photos.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // The position is read here for binding; the listeners below read the row's current one.
            val position = layoutPosition
            val path = photos[position]
            itemView.iv_product_image.apply {
                setLocalImage(true)
            }
            // The activated state marks the selected row.
            itemView.isActivated = position == currentIndex
            val opts = BitmapFactory.Options().apply {
                // Decodes at a quarter of the width and height for the thumbnail, e.g. a 4000×3000
                // photo becomes 1000×750.
                inSampleSize = 4
            }
            var bitmap = BitmapFactory.decodeFile(path, opts)
            val degress = ImageUrlUtil.readPictureDegree(path)
            // A non-zero rotation read from the file is applied so the thumbnail appears upright.
            if (degress != 0) {
                bitmap = ImageUrlUtil.rotateBitmap(degress, bitmap)
            }
            itemView.iv_product_image.setImageBitmap(bitmap)
            itemView.iv_product_del.setOnClickListener {
                // This removes by the row's current position, so only this entry is dropped.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // With [a,b,c] and index 2, deleting row 0 moves the index to 1, which is still c.
                // Deleting row 2 instead drops the index to 1 and shows b. Deleting the only photo
                // leaves index 0 on an empty list.
                val wasSelected = currentIndex == pos
                photos.removeAt(pos)
                bindingAdapter?.notifyItemRemoved(pos)
                if (currentIndex > pos || currentIndex >= photos.size) {
                    currentIndex = (currentIndex - 1).coerceAtLeast(0)
                }
                // The crop view is switched only when the deleted row was the selected one.
                if (wasSelected && photos.isNotEmpty()) {
                    bindingAdapter?.notifyItemChanged(currentIndex)
                    setCropSource(photos[currentIndex])
                }
            }
            itemView.setOnClickListener { //选中当前
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // Both the old and the new row are refreshed so the activated state moves, then
                // the crop view shows the chosen photo.
                val oldPos = currentIndex
                currentIndex = pos
                bindingAdapter?.notifyItemChanged(oldPos)
                bindingAdapter?.notifyItemChanged(currentIndex)
                setCropSource(photos[pos])
            }
        }
    }

    companion object
}
