/*
 * Shows a product's name and attribute tags and lets the user build an ordered list of at most
 * maxCount local photo paths, with a parallel list of integer ids kept index-aligned.
 * refreshPictures rebuilds the photo strip from scratch after every change: a thumbnail deletion,
 * a result from the picker under request code 79, or an ImageEvent of source type 2 that moves a
 * photo to the front. Both lists arrive in the launching Intent and are handed back as a RESULT_OK
 * result when the title's left button or the back key is pressed. Views are looked up through a
 * per-id cache.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductAttribute
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import app.ids.ViewIds

class UploadFunPictureActivity : BaseActivity() {

    /**
     * Filled lazily by findCachedView; an id whose lookup returns null is not stored, so it is
     * searched for again on the next call.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * A path and the id at the same index describe the same photo, so every removal and reorder
     * below changes both lists together.
     */
    private var selectedPhotos: ArrayList<String>? = null
    private var selectedPhotoIds: ArrayList<Int>? = null
    /**
     * onCreate replaces this with the Intent's "MAX_COUNT" extra, or 9 when that extra is absent.
     */
    private var maxCount: Int = 4

    companion object

    /**
     * Tags are only appended here; populateAttributes clears the layout before adding a fresh set.
     */
    private fun addTag(str: String) {
        val layoutInflater: LayoutInflater = getLayoutInflater()
        findCachedView(ViewIds.attrs_pl).let {
            val pl = (it as PredicateLayout)
            (layoutInflater.inflate(R.layout.cart_tag_tv, pl, false) as LinearLayout).let {
                it.findViewById<TextView>(R.id.remark_tv).apply { setText(str) }
                pl.addView(it)
            }
        }
    }

    /**
     * Emits one thumbnail per selected path, then an add tile only while fewer than maxCount
     * photos are chosen. With 4 photos and maxCount 4 no tile appears; with 2 photos and maxCount
     * 4 the tile reads "2/4"; with none it shows the add-image string.
     */
    private fun refreshPictures() {
        findCachedView(ViewIds.picture_mdf_ll).let {
            (it as LinearLayout).removeAllViews()
            val photoSize = selectedPhotos!!.size
            if (photoSize > 0) {
                run {
                    var i: Int = 0
                    val len: Int = selectedPhotos!!.size
                    while (i < len) {

                        val item: String = selectedPhotos!!.get(i)
                        val photoLayout = LayoutInflater.from(this@UploadFunPictureActivity).inflate(R.layout.item_upload_picture_new, null, false)
                        val ivPhoto = photoLayout.findViewById<NetworkImageView>(R.id.iv_product_image)
                        val ivDelete = photoLayout.findViewById<ImageView>(R.id.iv_product_del)
                        val op = BitmapFactory.Options()
                        // Decodes at a quarter of the width and height, so each bitmap has one
                        // sixteenth of the full pixel count.
                        op.inSampleSize = 4
                        ivPhoto.setImageUrl(null, null)
                        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(item, op))

                        // The delete listener captures this index. After it removes the index from
                        // both lists, the full rebuild reassigns indices, so photos after the
                        // deleted one get their new positions.
                        val position = i
                        ivDelete.setOnClickListener {
                            selectedPhotos!!.removeAt(position)
                            selectedPhotoIds!!.removeAt(position)

                            refreshPictures()
                        }

                        findCachedView(ViewIds.picture_mdf_ll).let {
                            (it as LinearLayout).addView(photoLayout)
                        }
                        i++
                    }
                }
            }

            if (photoSize < maxCount) {
                run {
                    val photoLayout = LayoutInflater.from(this@UploadFunPictureActivity).inflate(R.layout.item_photo_add_new, null, false)
                    findCachedView(ViewIds.picture_mdf_ll).let {
                        (it as LinearLayout).addView(photoLayout)
                    }
                    val flPhotoAdd = photoLayout.findViewById<View>(R.id.fl_photo_add) as FrameLayout
                    val tvPhotoAdd = photoLayout.findViewById<View>(R.id.tv_photo_add) as TextView

                    if (photoSize > 0) {
                        tvPhotoAdd.setText(photoSize.toString() + "/" + maxCount)
                    } else {
                        tvPhotoAdd.setText(getString(R.string.product_add_image))
                    }

                    // Sends the current selection to the picker so it opens with those photos
                    // chosen; the picker's answer comes back through onActivityResult under
                    // request code 79.
                    flPhotoAdd.setOnClickListener {
                        val photoPicker: Intent = Intent(activeActivity, PhotoPickerActivity::class.java)
                        photoPicker.putExtra("column", 4)
                        photoPicker.putExtra("MAX_COUNT", maxCount)
                        photoPicker.putExtra("SHOW_CAMERA", true)
                        photoPicker.putExtra("SHOW_GIF", true)
                        photoPicker.putExtra("SELECTED_PHOTOS", selectedPhotos)
                        photoPicker.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds)
                        startActivityForResult(photoPicker, 79)
                    }
                }
            }
        }
    }

    /**
     * Tags are added in a fixed order: the serial number if it is non-empty, then attribute 1 and
     * attribute 2, then one tag per entry of getTags.
     */
    private fun populateAttributes(product: Product) {
        findCachedView(ViewIds.attrs_pl).let {
            val pl = (it as PredicateLayout)
            pl.removeAllViews()

            if (StringUtil.isNotEmpty(product.productSn)) {
                addTag(product.productSn!!)
            }

            val attr1 = product.getSdkProduct().getAttribute1()
            val atr2 = product.getSdkProduct().getAttribute2()
            if (attr1 != null && !attr1.isEmpty()) {
                // A value of "y" or "n", in either case, gets no tag; any other non-empty value is
                // shown as it is.
                if (!attr1.equals("y", true) && !attr1.equals("n", true)) {
                    addTag(attr1)
                }
            }
            if (atr2 != null && !atr2.isEmpty()) {
                if (!atr2.equals("y", true) && !atr2.equals("n", true)) {
                    addTag(atr2)
                }
            }

            val attributes = product.getTags()
            if (ListUtil.isNotEmpty(attributes)) {
                run {
                    var i: Int = 0
                    val len: Int = attributes.size
                    while (i < len) {
                        val strBuilder: java.lang.StringBuilder = java.lang.StringBuilder(20)
                        val attr: SdkProductAttribute = attributes.get(i)

                        // Each tag is the name followed by the original value and its signed
                        // change in parentheses. With original 10 and current 12, the difference
                        // is 2 and "+" is added before it. With current 7 the difference is -3 and
                        // the formatted negative value is appended with no sign added here. When
                        // the values are equal, only the original value appears.
                        val aV: BigDecimal = NumberUtil2.parseDecimal(attr.getAttributeValue())
                        val oaV: BigDecimal = NumberUtil2.parseDecimal(attr.getOriginalAttributeValue())
                        val s: BigDecimal = aV.subtract(oaV)

                        val strDif: java.lang.StringBuilder = java.lang.StringBuilder(32)
                        strDif.append("(").append(NumberUtil2.formatDecimal(oaV))
                        if (s.compareTo(BigDecimal.ZERO) < 0) {
                            strDif.append(NumberUtil2.formatDecimal(s))
                        } else {
                            if (s.compareTo(BigDecimal.ZERO) > 0) {
                                strDif.append('+')
                                strDif.append(NumberUtil2.formatDecimal(s))
                            }
                        }
                        strDif.append(")")

                        strBuilder.append(attr.getAttributeName()).append(strDif.toString())
                        addTag(strBuilder.toString())
                        i++
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from this picker that comes back OK with data replaces both lists; a
        // cancelled pick leaves the current selection as it was.
        if (requestCode == 79 && resultCode == RESULT_OK && data != null) {
            selectedPhotos = data!!.getStringArrayListExtra("SELECTED_PHOTOS")
            selectedPhotoIds = data!!.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")

            refreshPictures()
        }
    }

    @SuppressWarnings("deprecation")
    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restoredState is true, the method stops right after the super call: no layout is
        // set, no bus registration is made and no extras are read.
        if (restoredState) {
            return
        }

        setContentView(R.layout.activity_upload_fun_picture)
        // Registration lets the @Subscribe method onImageGot receive posted ImageEvents.
        registerBus()

        val intent = getIntent()
        // Assigns the lateinit product before the name and attribute code below reads it.
        product = intent.getSerializableExtra("product") as Product
        selectedPhotos = intent.getStringArrayListExtra("SELECTED_PHOTOS")
        selectedPhotoIds = intent.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
        maxCount = intent.getIntExtra("MAX_COUNT", 9)

        findCachedView(ViewIds.name_tv).let {
            (it as TextView).text = product.getSdkProduct().getName()
        }
        populateAttributes(product)

        refreshPictures()
    }

    /**
     * Returns both lists with RESULT_OK every time, whether or not anything changed.
     */
    override fun onTitleLeftClick(view: View?) {
        var intent = Intent()
        intent.putExtra("SELECTED_PHOTOS", selectedPhotos)
        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds)
        setResult(RESULT_OK, intent)
        finish()
    }

    @SuppressWarnings("deprecation")
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The back key is consumed and returns the same result as the title button.
            KeyEvent.KEYCODE_BACK -> {
                run {
                    onTitleLeftClick(null)
                    return true
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    @Subscribe
    fun onImageGot(event: ImageEvent) {
        // For source type 2, the entry at getCurrentItem is removed from both lists, and the
        // event's path and id are placed at index 0 of new lists. For example, paths [a, b, c]
        // with current item 2 and path d become [d, a, b].
        if (event.getSourceType() == 2) {
            run {
                val positon: Int = event.getCurrentItem()
                val path: String = event.getPath()
                val photoId: Int = event.getId()

                // 先删除掉，再放到第一位置
                selectedPhotos!!.removeAt(positon)
                var newList: ArrayList<String> = ArrayList<String>()
                newList.add(0, path)
                newList.addAll(selectedPhotos!!)
                selectedPhotos = newList

                selectedPhotoIds!!.removeAt(positon)
                var newIds: ArrayList<Int> = ArrayList<Int>()
                newIds.add(0, photoId)
                newIds.addAll(selectedPhotoIds!!)
                selectedPhotoIds = newIds

                refreshPictures()
            }
        }
    }

    private lateinit var product: Product

    /**
     * Returns the cached view, otherwise the result of findViewById, which is null when the id is
     * not in the current layout.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }
}
