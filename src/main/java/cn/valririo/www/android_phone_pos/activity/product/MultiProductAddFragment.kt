/*
 * Builds one product per colour from a shared goods number, name, prices and category, then sends
 * them together. When the save answer comes, it stores them locally and, if pictures were picked,
 * compresses and uploads each picture for each product. save checks the form and the colours,
 * stops at an enabled product that already holds the goods number, then fills newProducts.
 * onHttpResponse tells the save answer from upload answers by tag and counts the uploads down in
 * uploadsLeft until the last one finishes the add.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.repo.ProductDao
import app.settings.CompressMode
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImageUpload
import com.squareup.otto.Subscribe
import kotlin.jvm.internal.Ref
import top.zibin.luban.Luban

/**
 * The several-colour form of the new-product screen: one goods number (style), name, prices and
 * category, and the colours typed comma-separated. save() adds one product a colour, each with a
 * new barcode, named after the style and its colour, all under the goods number; a goods number a
 * product has already asks to open that product (ProductDialogCallback). Once the service keeps
 * them they are stored on the till, the pictures picked go up for each (compressed first,
 * ImageCompressCallback) and the first product is reported to the listener.
 */
class MultiProductAddFragment : ProductAddFormFragment() {
    /**
     * save fills this list and the save answer reads it again, so it must stay unchanged between
     * the two.
     */
    private val newProducts = ArrayList<SdkProduct>()
    private var photoPaths = ArrayList<String>()
    private var photoIds = ArrayList<Int>()
    /** Uploads still waiting for the image service's answer. */
    private var uploadsLeft = 0
    /**
     * Differs from saveTag, so onHttpResponse can tell image answers from the save answer.
     */
    private val uploadTag get() = fragmentTag + "uploadImage"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_multi_product_add, container, false)
        registerEventBus()
        bindCategoryPicker()
        refreshPhotoViews()
        return rootView
    }

    /** The add tile with the count of pictures picked (at most 4, as ProductAddActivity). */
    private fun refreshPhotoViews() {
        val pictureLl = rootView.findViewById<LinearLayout>(R.id.picture_mdf_ll)
        pictureLl.removeAllViews()
        val itemPhotoAdd = layoutInflater.inflate(R.layout.item_photo_add, pictureLl, false)
        itemPhotoAdd.findViewById<TextView>(R.id.tv_photo_add).text =
            if (photoPaths.isEmpty()) getString(R.string.product_add_image) else photoPaths.size.toString() + "/4"
        itemPhotoAdd.findViewById<View>(R.id.fl_photo_add).setOnClickListener {
            val intent = Intent(requireActivity(), PhotoPickerActivity::class.java)
            intent.putExtra("column", 4)
            intent.putExtra("MAX_COUNT", 4)
            intent.putExtra("SHOW_CAMERA", true)
            // The current selection goes in so the picker opens with it. The picker's answer
            // replaces both lists in onActivityResult.
            intent.putExtra("SELECTED_PHOTOS", photoPaths)
            intent.putExtra("SELECTED_PHOTO_IDS", photoIds)
            requireActivity().startActivityForResult(intent, 79)
        }
        pictureLl.addView(itemPhotoAdd)
    }

    fun save() {
        if (!checkFields(intArrayOf(R.id.sell_price_et, R.id.buy_price_et),
                mapOf(R.id.goodsNoEt to R.string.goods_no_empty, R.id.name_et to R.string.product_add_name_warning_new))) {
            return
        }
        val goodsNo = field(R.id.goodsNoEt).text.toString().trim()
        val colors = rootView.findViewById<EditText>(R.id.colors_et).text.toString()
            .split(',', '，').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (colors.isEmpty()) {
            showToastById(R.string.product_add_colors_empty)
            return
        }
        val categoryOption = category
        if (categoryOption == null) {
            showToastById(R.string.select_category_first)
            return
        }
        // Looks for an enabled product whose attribute4 is this goods number. A match opens the
        // warning dialog, and nothing is sent.
        val sameProduct = ProductDao.getInstance().queryProduct("attribute4=? AND enable=1", arrayOf(goodsNo))
        if (sameProduct != null) {
            val productRef = Ref.ObjectRef<SdkProduct>()
            productRef.element = sameProduct
            val warningDf = WarningDialogFragment.newInstance(R.string.goods_no_exists)
            warningDf.setCallback(ProductDialogCallback(this, productRef))
            warningDf.show(requireActivity() as BaseActivity)
            return
        }
        // Cleared so that products from an earlier attempt are not sent again.
        newProducts.clear()
        val name = field(R.id.name_et).text.toString().trim()
        for (color in colors) {
            // Each colour gets a new barcode, and the product's uid is derived from that barcode.
            val barcode = NumberUtil2.generateBarcode().toString()
            val product = SingleProductAddFragment.buildProduct(
                NumberUtil2.toUid(barcode), barcode, "$name $color", categoryOption,
                field(R.id.sell_price_et).text.toString(), field(R.id.buy_price_et).text.toString()
            )
            // Both attributes get the goods number. The label goods-number screen groups products
            // by attribute5.
            product.attribute4 = goodsNo
            product.attribute5 = goodsNo
            newProducts.add(product)
        }
        sendProducts(ArrayList(newProducts))
    }

    /** Sends one picture of one product to the image service (the compressed file when there is one). */
    fun uploadProductImage(upload: SdkProductImageUpload) {
        ProductRequests.sendProductImage(upload.barcode, upload.path, uploadTag)
        addRequestTag(uploadTag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 79 && resultCode == Activity.RESULT_OK && data != null) {
            photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS") ?: ArrayList()
            photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS") ?: ArrayList()
            refreshPhotoViews()
        }
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        // The saving check ignores a save answer that arrives when no save is pending.
        if (data.tag == saveTag && saving) {
            saving = false
            dismissLoading()
            if (!data.isSuccess) {
                showToast(data.allErrorMessage)
                return
            }
            // The products are stored on the till only after the service has accepted them.
            ProductDao.getInstance().saveProducts(newProducts.toTypedArray(), 0, false)
            if (photoPaths.isEmpty()) {
                notifyAdded()
                return
            }
            // There is one upload per product per picture: 3 colours with 2 pictures wait for 6
            // answers.
            uploadsLeft = newProducts.size * photoPaths.size
            showLoadingById(R.string.add_product_ing)
            for (product in newProducts) {
                for (path in photoPaths) {
                    // Luban leaves files under 100 KB uncompressed. The callback is built with the
                    // product's barcode and the original path for the upload.
                    Luban.with(requireContext()).load(path).ignoreBy(100).setTargetDir(CompressMode.compressDir)
                        .setCompressListener(ImageCompressCallback(SdkProductImageUpload(product.barcode, path), this))
                        .launch()
                }
            }
        } else if (data.tag == uploadTag && uploadsLeft > 0) {
            if (!data.isSuccess) {
                // The first failed upload stops the count, so no success is reported.
                uploadsLeft = 0
                dismissLoading()
                showToast(data.allErrorMessage)
                return
            }
            uploadsLeft--
            if (uploadsLeft == 0) {
                dismissLoading()
                notifyAdded()
            }
        }
    }

    private fun notifyAdded() {
        showToastById(R.string.add_product_success)
        // save only sends when at least one colour was given, so newProducts holds one product or
        // more here.
        reportAdded(newProducts[0])
    }
}
