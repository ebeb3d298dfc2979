/*
 * Shows the image at the path passed in KEY_PATH in uCrop's gesture crop view. It sets a square
 * target ratio and enables freestyle cropping on the overlay. A loading indicator stays up until
 * the image loads or the crop finishes. Save crops the image to a PNG of at most 800 by 800 in a
 * new file, and CropResultCallback returns that file's path. Cancel, a missing URI or a load error
 * all finish with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ProgressUtil
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import java.io.File
import kotlinx.android.synthetic.main.activity_picture_crop_rotate.*

open class PictureCropRotateActivity : BaseActivity() {
    companion object {
        /**
         * The same key carries the input image path in and the cropped file path back out.
         */
        const val KEY_PATH = "PATH"
    }

    private lateinit var cropImageView: GestureCropImageView
    private lateinit var overlayView: OverlayView
    private lateinit var coverView: FrameLayout

    // onLoadComplete() hides the loading indicator and fades in the crop view. onLoadFailure() finishes with no result set,
    // so the caller sees RESULT_CANCELED.
    private val transformImageListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            dismissLoading()

            crop_view.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(AccelerateInterpolator())
        }

        override fun onLoadFailure(e: Exception) {
            finish()
        }

        override fun onScale(currentScale: Float) {
        }

        override fun onRotate(currentAngle: Float) {
        }

    }

    // On Android N and above this builds a FileProvider content URI with authority packageName +
    // ".fileProvider", and there a null file throws at file!!. Older versions use a plain file
    // URI.
    private fun toProviderUri(file: File?): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "${application.packageName}.fileProvider", file!!)
        } else {
            Uri.fromFile(file)
        }
    }

    // setImageToWrapCropBounds refits the rotated image so that it still covers the crop area.
    // Each tap adds 90°, so four taps come back to the start.
    private fun rotateBy(angle: Int) {
        cropImageView.postRotate(angle.toFloat())
        cropImageView.setImageToWrapCropBounds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_picture_crop_rotate)

        cropImageView = crop_view.cropImageView
        overlayView = crop_view.overlayView
        coverView = crop_view.coverView

        overlayView.setFreestyleCropEnabled(true)
        cropImageView.setTransformImageListener(transformImageListener)

        // Dismissed by onLoadComplete on success, or by CropResultCallback after saving.
        showLoading()

        // A missing extra throws here, before anything is loaded.
        val path = intent.getStringExtra(KEY_PATH)!!

        loadImage(path)

        rotate_iv.setOnClickListener { rotateBy(90) }
        cancel_iv.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)

            finish()
        }

        save_btn.setOnClickListener {
            showLoading()
            // Caps each side at 800, so for example a 1600 by 1600 crop is written no larger than
            // 800 by 800.
            cropImageView.setMaxResultImageSizeX(800)
            cropImageView.setMaxResultImageSizeY(800)
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, CropResultCallback(this))
        }
    }

    private fun loadImage(path: String) {
        val inputUri: Uri? = toProviderUri(File(path))
        // The crop goes to a new file in ProgressUtil.getFileDir(), so the source image is left as
        // it was.
        val destFileName = ProgressUtil.createFileName()
        val outputUri: Uri? = Uri.fromFile(File(ProgressUtil.getFileDir(), destFileName))

        setSquareAspectRatio()

        if (inputUri != null && outputUri != null) {
            // If setImageUri throws, the screen closes with no result.
            try {
                cropImageView.setImageUri(inputUri, outputUri)
            } catch (e: Exception) {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun setSquareAspectRatio() {
        // A ratio of 1 is width over height, giving a square target frame.
        val ratio: Float = 1f.toFloat()

        cropImageView.setTargetAspectRatio(ratio)
    }
}
