/*
 * Stand-in for the camera helper library's preview manager (camera.CameraManager), which opens a
 * camera2 preview on a TextureView, hands out frames and takes pictures. There is no camera here:
 * opening reports the error through the callback, there is never a preview bitmap, and a picture
 * taken comes back as none (null).
 */
package camera

import android.app.Activity
import android.graphics.Bitmap
import android.util.Size
import android.view.TextureView

object CameraManager {

    const val NO_CAMERA = "No camera available"

    /** Gets the picture taken, or null when none could be taken. */
    interface PhotoCallback {
        fun onPhotoTaken(bitmap: Bitmap?) {}

        /** The same as onPhotoTaken. */
        fun onCaptured(bitmap: Bitmap?) {
            onPhotoTaken(bitmap)
        }
    }

    @JvmStatic
    fun open(activity: Activity, textureView: TextureView, previewSize: Size, detect: Boolean, callback: CameraCallback?) {
        callback?.onError(NO_CAMERA)
    }

    /** The same as open. */
    @JvmStatic
    fun openCamera(activity: Activity, textureView: TextureView, previewSize: Size, detect: Boolean, callback: CameraCallback?) {
        open(activity, textureView, previewSize, detect, callback)
    }

    @JvmStatic
    fun startPreview() {
    }

    @JvmStatic
    fun startCapture() {
    }

    /** The same as startPreview. */
    @JvmStatic
    fun start() {
        startPreview()
    }

    /** The torch on or off: no camera, no torch. */
    @JvmStatic
    fun setTorch(on: Boolean) {
    }

    @JvmStatic
    fun close() {
    }

    /** The same as close. */
    @JvmStatic
    fun release() {
        close()
    }

    @JvmStatic
    fun getPreviewBitmap(): Bitmap? = null

    @JvmStatic
    fun takePicture(callback: PhotoCallback) {
        callback.onCaptured(null)
    }
}
