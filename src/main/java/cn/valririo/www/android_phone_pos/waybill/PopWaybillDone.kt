/*
 * Lets the user attach up to five photos to a transport item, compresses and uploads them, then
 * reports the dispatch as sent. The caller passes the item through setTransportItem before the
 * dialog shows. photoPaths and photoIds are shared state: a picker result replaces them,
 * refreshPhotoViews rebuilds the thumbnail strip from them, and each delete button edits both. The
 * upload button runs uploadPhotos in the background, and its result goes to submitDispatch. A
 * successful server reply calls dialogCallback's onConfirm and closes the dialog.
 */
package cn.valririo.www.android_phone_pos.waybill

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.PopWaybillDoneBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.TransportItemDetail
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.DiscardProductImage
import app.config.UserSession
import app.settings.CompressMode
import app.ui.ResourceUtil
import api.ApiConfig
import callback.ApiCallback
import api.ApiRequest
import com.squareup.otto.Subscribe
import log.Logger
import top.zibin.luban.Luban
import com.android.volley.toolbox.NetworkImageView
import java.util.concurrent.TimeUnit

class PopWaybillDone : BaseDialogFragment(){

    lateinit var binding:PopWaybillDoneBinding

    /**
     * Local file paths of the chosen photos, shown and uploaded in this order. photoIds is kept in
     * step with it, so a delete removes the id at the same index as its path.
     */
    private val photoPaths = ArrayList<String>()
    private val photoIds = ArrayList<Int>()

    /**
     * Read in onResume for the labels and in submitDispatch for infoId, so it must be set before
     * the dialog is shown.
     */
    private var selectedTransport:TransportItemDetail? = null


    fun setTransportItem(h: TransportItemDetail?) {
        this.selectedTransport = h
    }

    /**
     * Request code 79 is the one openPhotoPicker uses. Each list is replaced only when the picker
     * returns it non-empty, so an empty result keeps the earlier selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 79) {
                if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
                    val selectedPhotos: ArrayList<String>? =
                        data?.getStringArrayListExtra("SELECTED_PHOTOS")
                    val selectedPhotoIds: ArrayList<Int>? =
                        data?.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
                    if (!selectedPhotos.isNullOrEmpty() && selectedPhotos.size > 0) {
                        this.photoPaths.clear()
                        this.photoPaths.addAll(selectedPhotos)
                    }
                    if (!selectedPhotoIds.isNullOrEmpty() && selectedPhotoIds.size > 0) {
                        this.photoIds.clear()
                        this.photoIds.addAll(selectedPhotoIds)
                    }
                    this.refreshPhotoViews()
                }
            }
    }

    /**
     * The binding is created here, before initView and refreshPhotoViews use it. onResume and the
     * click handlers depend on this method having run first.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        binding=PopWaybillDoneBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        binding.uploadBtn.setOnClickListener {
            this.uploadPhotos()
        }
        binding.closeBtn.setOnClickListener { this.dismiss() }

        initView()
        this.refreshPhotoViews()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dlg = dialog
        if (dlg != null) {
            val window = dlg.window
            if (window != null) {
                // The width comes from a dimension resource, and -2 (WRAP_CONTENT) lets the height
                // fit the content.
                window.setLayout(ResourceUtil.getDimen(R.dimen.pop_flow_request_mode_select_width), -2)
            }
        }
        // These are set again on every resume, so they follow whatever item setTransportItem last
        // stored.
        binding.dispatchOrderNo.text=selectedTransport?.dispatchOrderNO
        binding.businessNo.text=selectedTransport?.businessNO
    }

    @Subscribe
    fun onWarehouseJobEvent(warehouseJobEvent: WarehouseJobEvent){
        if (warehouseJobEvent.tag==null || this.tag==null) return
        if (this.tag!!.equals(warehouseJobEvent.tag, false)){
            return
        }

    }

    private fun openPhotoPicker() {
        val intent = Intent(this.activity, PhotoPickerActivity::class.java)
        // The picker shows 4 columns and allows at most 5 photos, matching the limit in
        // refreshPhotoViews. The current selection is passed in with it.
        intent.putExtra("column", 4)
        intent.putExtra("MAX_COUNT", 5)
        intent.putExtra("SHOW_CAMERA", true)
        intent.putExtra("SHOW_GIF", true)
        intent.putExtra("SELECTED_PHOTOS", photoPaths)
        intent.putExtra("SELECTED_PHOTO_IDS", photoIds)
        startActivityForResult(intent, 79)
    }

    private fun showPhotoPreview(imageView: ImageView, photo: String?) {
        val options = BitmapFactory.Options()
        // inSampleSize 4 decodes at a quarter of the width and height, which is 1/16 of the
        // pixels, enough for a thumbnail. An empty path shows the add icon instead.
        options.inSampleSize = 4
        if (!photo.isNullOrEmpty()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(photo, options))
        } else {
            imageView.setImageResource(R.drawable.ic_add_photo)
        }
    }

    /**
     * Rebuilds the strip from scratch on each call: one tile per path, then an add tile while
     * there are fewer than five photos.
     */
    private fun refreshPhotoViews() {
        this.binding.uploadPictureLl.removeAllViews()
        val paths = this.photoPaths
        paths.forEach { imagePath->
            val cv = LayoutInflater.from(this.activity)
                .inflate(
                    R.layout.item_photo_show_cashincome, this.binding.uploadPictureLl, false
                )
            this.binding.uploadPictureLl.addView(cv)
            val niv = cv.findViewById<View>(R.id.iv_image) as NetworkImageView
            niv.setImageUrl(null, null)
            this.showPhotoPreview(niv, imagePath)
            val ivDel = cv.findViewById<ImageView>(R.id.iv_del)
            ivDel.tag = imagePath
            ivDel.setOnClickListener {
                // The index is looked up while the path is still in the list, so the matching id
                // goes first. The path is removed afterwards, and then the strip is rebuilt.
                this.photoIds.removeAt(this.photoPaths.indexOf(imagePath))
                this.photoPaths.remove(imagePath)

                this.refreshPhotoViews()
            }
        }
        if (this.photoPaths.size < 5) {
            val cv2 = LayoutInflater.from(this.activity)
                .inflate(
                    R.layout.item_photo_show_cashincome_add, this.binding.uploadPictureLl, false
                )
            this.binding.uploadPictureLl.addView(cv2)
            val tvPhotoAdd = cv2.findViewById<TextView>(R.id.tv_photo_add)
            val size = this.photoPaths.size
            // For example, with no photos the label shows the add-image text, and with two photos
            // it shows "3/5", the slot the next photo will fill.
            tvPhotoAdd.text = if (size == 0) this.getString(R.string.product_add_image) else (size + 1).toString() + "/" + 5
            cv2.setOnClickListener {
                this.openPhotoPicker()
            }
        }
    }

    /**
     * Compression and upload run on AsyncTaskRunner's background path. A loading indicator stays
     * up until onError or onSuccess dismisses it.
     */
    private fun uploadPhotos() {
        this.showLoading(R.string.product_add_image)
        AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTaskCallback<ArrayList<DiscardProductImage>> {
            override fun onError(t:Throwable) {
                dismissLoading()
                ManagerApp.getInstance().showToastById(R.string.net_error_warning)
            }

            override fun doInBackground() : ArrayList<DiscardProductImage> {
                var list= ArrayList<DiscardProductImage>()
                // Luban compresses each chosen file into CompressMode.compressDir and leaves files
                // under 100 KB as they are. Each result gets a unique remote name under Transport/
                // followed by the user id.
                Luban.with(activity).load(photoPaths).ignoreBy(100).setTargetDir(CompressMode.compressDir).get().forEach { file->
                    val filename = "Transport/" + UserSession.ticketStore.userId + "/" + NumberUtil2.generateUid() + ".jpg"
                    val uploadImage = ProductRequests.uploadImage(filename, file.absolutePath)
                    // This waits up to 30 seconds for each upload in turn. A response that is not
                    // a success just leaves that photo out, so the list can be shorter than the
                    // selection.
                    val respond = uploadImage.get(
                        30000L,
                        TimeUnit.MILLISECONDS
                    )
                    if (respond.isSuccess) {
                        val cashIncomeImage = DiscardProductImage()
                        cashIncomeImage.imageUrl = filename
                        list.add(cashIncomeImage)
                        Logger.log("!!!" + JsonUtil2.getGson().toJson(cashIncomeImage))
                    }
                }
                   return list

            }

            override fun onSuccess(result: ArrayList<DiscardProductImage>) {
                dismissLoading()

                // This runs even when no photo uploaded, in which case sendPic is sent as an empty
                // string.
                submitDispatch(result)
            }
        })
    }

    private fun submitDispatch(images: ArrayList<DiscardProductImage>?) {
        showLoading(R.string.commit_ing)
        // The uploaded names are joined with "|". For example, a, b and c become "a|b|c", one
        // image gives "a", and none gives "".
        var photo = ""
        val url= ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/CSSTransport/SendOk")
        // The parameters start as a copy of ApiConfig.commonParams, so adding infoId and sendPic
        // leaves the shared map unchanged.
        val param=HashMap<String, Any?>(ApiConfig.commonParams)
        images?.forEachIndexed { index, dispatchImage ->
            if (images.size == 1) {
                photo = dispatchImage.imageUrl!!
            } else {
                photo = photo + if (index == images.size - 1) dispatchImage.imageUrl else dispatchImage.imageUrl + "|"
            }
        }

        param["infoId"]=selectedTransport?.infoId.toString()
        param["sendPic"]=photo

        var request=ApiRequest<Any>(url, param,  null,"pos/v1/CSSTransport/SendOk", object :
            ApiCallback {
            // Shows the server's message, or the generic network warning when that message is
            // empty.
            override fun error(t: ApiRespondData<*>?) {
                dismissLoading()
                val errorMessage = t!!.getMessage()
                val warningStr = if (TextUtils.isEmpty(errorMessage)) ManagerApp.getInstance().getString(
                    R.string.net_error_warning
                ) else errorMessage
                ManagerApp.getInstance().showToast(warningStr)
            }

            override fun success(t: ApiRespondData<*>?) {
                dismissLoading()
                // A delivered response can still report failure. Only a success confirms and
                // closes the dialog; otherwise the errors are shown and the dialog stays open.
                if (t != null && t!!.isSuccess) {
                    ManagerApp.getInstance().showToastById(R.string.dispatch_success)
                    dialogCallback?.onConfirm()
                    dismiss()
                } else {
                    ManagerApp.getInstance().showToast(t?.allErrorMessage)
                }

            }

        })
        // The request goes onto the app's shared Volley request queue.
        ManagerApp.getRequestQueue().add(request)
    }
}
