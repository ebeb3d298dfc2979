/*
 * Ends the crop screen when uCrop reports the result of a bitmap crop. On success it returns the
 * saved file's path under KEY_PATH with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yalantis.ucrop.callback.BitmapCropCallback

class CropResultCallback(private val activity: PictureCropRotateActivity) : BitmapCropCallback {
    override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
        activity.dismissLoading()

        val data = Intent().apply {
            putExtra(PictureCropRotateActivity.KEY_PATH, resultUri.path)
        }
        activity.setResult(Activity.RESULT_OK, data)

        activity.finish()
    }

    override fun onCropFailure(t: Throwable) {
        activity.dismissLoading()

        activity.showToast(t.message)

        // No result is set on failure, so the caller receives RESULT_CANCELED.
        activity.finish()
    }
}
