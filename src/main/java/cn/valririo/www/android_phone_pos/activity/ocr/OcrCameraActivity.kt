/*
 * Shows a camera preview and forwards one image, either a captured preview frame or a single album
 * photo, to OcrCropActivity as a file path together with the type extra, then finishes. The camera
 * is opened in onStart once permissions are held and released in onStop. Tapping the preview shows
 * an animated focus marker and requests autofocus. A capture grabs one preview frame, stops the
 * preview, and decodes, rotates and saves it on a background task, restoring the preview if that
 * fails. Back and title-left navigation depend on type and on whether PendingRecordStore holds
 * pending records.
 */
package cn.valririo.www.android_phone_pos.activity.ocr

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.PermissionsActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.BitmapUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProgressUtil
import app.config.PermissionUtil
import cameralib.CameraHolder
import cameralib.ImageRotator
import cameralib.ScreenUtil
import data.PendingRecordStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_ocr_camera.*
import java.io.File

class OcrCameraActivity : BaseActivity() {
    /**
     * Lets the permission screen launch only once; on a later onStart, permissions that are still
     * missing finish the activity instead of asking again.
     */
    private var mPermissionRequested = false
    /**
     * Read from the "type" extra with a default of 0, passed on to OcrCropActivity, and when it is
     * 1 it changes back and title-left navigation.
     */
    private var type = 0
    private val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA")


    /**
     * One shared instance, so that removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private val hideFocusViewRunnable = Runnable { hideFocusView() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr_camera)
        registerBus()

        //拍照类型
        type = intent.getIntExtra("type", 0)

        bindTouchListener()

        take_pictures.setOnClickListener {
            takePicture()
        }
        album.setOnClickListener {
            val intent = Intent(activeActivity, PhotoPickerActivity::class.java)
            intent.putExtra("column", 4)
            intent.putExtra("MAX_COUNT", 1)
            intent.putExtra("SHOW_CAMERA", false)
            intent.putExtra("SHOW_GIF", false)
            // Request code 0x4f is the one onActivityResult checks; the picker allows one photo
            // and offers no camera or GIF entries.
            startActivityForResult(intent, 0x4f)
        }
        flash.setOnClickListener {
            // The value returned by toggleFlash is mirrored onto the button's selected state.
            flash.isSelected = camera.toggleFlash()
        }

        // The preview view becomes visible only 500 ms after creation.
        camera.postDelayed(
                { camera.visibility = View.VISIBLE },
                500)


    }

    /**
     * Called from onCreate and again after openCamera in checkPermissions; each call replaces the
     * previous listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener() {
        camera.setOnTouchListener { view, event ->

            when (event.action and MotionEvent.ACTION_MASK) {
                // Only a one-finger press starts focusing; other actions are still consumed
                // because the listener always returns true.
                MotionEvent.ACTION_DOWN -> if (event.pointerCount == 1) {

                    // The false result for touches at or below captureLayout's top is ignored, so
                    // autofocus is still requested there.
                    showFocusAt(event.x, event.y)

                    camera.autoFocus(object : Camera.AutoFocusCallback {
                        override fun onAutoFocus(success: Boolean, camera: Camera) {

                            // Restarts the 500 ms hide delay so that repeated taps do not hide the
                            // marker early.
                            foucsView.removeCallbacks(hideFocusViewRunnable)
                            foucsView.postDelayed(hideFocusViewRunnable, 500)
                        }
                    })

                }
            }
            true
        }
    }

    override fun onStart() {
        super.onStart()
        checkPermissions()
    }

    private fun takePicture() {
        showLoading()
        // Keeps the view disabled until restorePreview runs or the screen closes, blocking a
        // second capture while one is in progress.
        camera.isEnabled = false
        CameraHolder.getCamera().setOneShotPreviewCallback(Camera.PreviewCallback { data, camera ->
            val po = camera.parameters.previewSize
            camera.stopPreview()

            AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTaskCallback<String> {
                override fun onError(throwable: Throwable?) {

                    dismissLoading()

                    showToastById(R.string.take_picture_fail)
                    restorePreview(camera)
                }

                override fun doInBackground(): String {
                    val width = po.width
                    val height = po.height

                    var bitmap = ImageRotator.setTakePicktrueOrientation(0, BitmapUtil.bytes2Bitmap(data, width, height))

                    val fileName = ProgressUtil.createFileName()
                    val filePath = ProgressUtil.getFileDir() + File.separator + fileName


                    // An empty string reports a failed save to onSuccess.
                    return if (BitmapUtil.saveBitmap(bitmap, filePath)) {
                        filePath
                    } else
                        ""

                }

                override fun onSuccess(result: String) {

                    dismissLoading()

                    // An empty path is treated like an error, with a toast and a restored preview.
                    if (TextUtils.isEmpty(result)) {
                        showToastById(R.string.take_picture_fail)
                        restorePreview(camera)
                    } else {
                        val intent = Intent(activeActivity, OcrCropActivity::class.java)
                        intent.putExtra("INPUT_PATH", result)
                        intent.putExtra("type", type)
                        startActivity(intent)
                        finish()
                    }


                }
            })


        })
    }

    /**
     * startPreview can throw if onStop released the camera while the background work ran; the
     * exception is swallowed and the view is re-enabled in both cases.
     */
    private fun restorePreview(previewCamera: Camera) {
        try {
            previewCamera.startPreview()
        } catch (e: RuntimeException) {
            // The camera was already released; onStart reopens it.
        }
        camera.isEnabled = true
    }

    private fun checkPermissions() {

        // First pass: start the permission request and return; the camera opens on a later
        // onStart.
        if (!mPermissionRequested && PermissionUtil.lacksPermissions(*permissions)) {
            mPermissionRequested = true

            PermissionsActivity.launch(this, getString(R.string.request_permission_msg), *permissions)
            return
        }



        // Reached only after the request has been made, so permissions that are still missing end
        // the screen.
        if (PermissionUtil.lacksPermissions(*permissions)) {
            showToast(getString(R.string.request_permission) + getString(R.string.fail_tx))
            finish()
        } else {
            camera.openCamera()
            bindTouchListener()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, igData: Intent?) {
        super.onActivityResult(requestCode, resultCode, igData)
        // Only a successful picker result with data is handled; the first selected path is used,
        // and an empty selection leaves the screen open.
        if (requestCode == 0x4f && resultCode == Activity.RESULT_OK && igData != null) {
            val photoPaths = igData!!.getStringArrayListExtra("SELECTED_PHOTOS")
            if (ListUtil.isNotEmpty(photoPaths)) {
                val intent = Intent(activeActivity, OcrCropActivity::class.java)
                intent.putExtra("INPUT_PATH", photoPaths!![0])
                intent.putExtra("type", type)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // With no pending records and type other than 1, back opens FlowInTableActivity with empty
        // json and closes this screen; otherwise default back handling applies.
        if (!PendingRecordStore.instance().hasPendingRecords() && type != 1) {
            val intent = Intent(this, FlowInTableActivity::class.java)
            intent.putExtra("json", "")
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Hide the focus magnifier / 隐藏对焦放大镜
     */
    private fun hideFocusView() {
        foucsView.visibility = View.INVISIBLE
    }

    /**
     * Magnifier showing the position where the mouse click
     * 放大镜出现并显示点按的位置
     *
     * @param x positionX of touch event
     * @param y positionY of touch event
     */
    private fun showFocusAt(x: Float, y: Float): Boolean {


        // Touches inside or below the capture controls show no marker.
        if (y > captureLayout.top) return false

        foucsView.visibility = View.VISIBLE
        var evX = x
        var evY = y
        // Clamps the marker centre to at least half the marker width from the screen sides, the
        // top, and captureLayout's top; the vertical limits also use width. Example: width 100 and
        // tap x=20 give evX=50, so foucsView.x is 0.
        if (evX < foucsView.width / 2) {
            evX = (foucsView.width / 2).toFloat()
        }
        if (evX > ScreenUtil.getScreenWidth(this) - foucsView.width / 2) {
            evX = (ScreenUtil.getScreenWidth(this) - foucsView.width / 2).toFloat()
        }
        if (evY < foucsView.width / 2) {
            evY = (foucsView.width / 2).toFloat()
        }
        if (evY > captureLayout.top - foucsView.width / 2) {
            evY = (captureLayout.top - foucsView.width / 2).toFloat()
        }
        foucsView.x = evX - foucsView.width / 2
        foucsView.y = evY - foucsView.height / 2
        val elX = ObjectAnimator.ofFloat(foucsView, "scaleX", 1.0f, 0.6f)
        val elY = ObjectAnimator.ofFloat(foucsView, "scaleY", 1.0f, 0.6f)
        val hide = ObjectAnimator.ofFloat(foucsView, "alpha", 1f, 0.4f, 1f, 0.4f, 1f, 0.4f, 1f)
        val set = AnimatorSet()

        // Scales from full size to 60 percent, then blinks alpha; the 400 ms duration applies to
        // each child, so the sequence takes about 800 ms.
        set.play(elX).with(elY).before(hide)

        set.duration = 400
        set.start()

        return true
    }

    /**
     * Type 1 simply finishes; otherwise pending records lead to exitActivity, and no records lead
     * to the same FlowInTableActivity jump as back.
     */
    override fun onTitleLeftClick(view: View?) {
        if (type == 1) {
            finish()
        } else {
            if (PendingRecordStore.instance().hasPendingRecords()) {
                exitActivity()
            } else {
                val intent = Intent(this, FlowInTableActivity::class.java)
                intent.putExtra("json", "")
                startActivity(intent)
                finish()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Pairs with openCamera, which runs from onStart through checkPermissions.
        camera.releaseCamera()
    }

    /**
     * Runs when a ClosePageEvent arrives on the bus registered in onCreate.
     */
    @Subscribe
    fun closePage(event: ClosePageEvent) {
        finish()
    }
}
