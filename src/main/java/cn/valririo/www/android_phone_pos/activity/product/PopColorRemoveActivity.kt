/*
 * Lists the colors chosen for one product size and lets the user remove colors one by one or drop
 * the whole size, then reports the outcome to the caller. The size and the color list arrive as
 * intent extras. Each row's delete icon edits that list in place and refreshes the adapter. Close
 * cancels. The delete button returns the size with action 1. OK returns the remaining colors with
 * action 0, or action 1 when none are left. A color cannot be removed when both it and the size
 * are marked isUnRemove.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import cn.valririo.www.view.CustomNetworkImageView
import app.ids.ViewIds
import app.ui.ResourceUtil

class PopColorRemoveActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * The list shown in the adapter and edited by the row delete icons; the same list is put into
     * the result on OK.
     */
    private lateinit var sizeColors: ArrayList<SdkProductColorSize>
    /**
     * The size being edited, returned in every RESULT_OK intent.
     */
    private lateinit var selectSize: SdkProductColorSize
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Adapts sizeColors to rows, one per color, with position used as the item id.
     */
    inner class ColorAdapter : BaseAdapter() {

        override fun getCount(): Int = sizeColors.size

        override fun getItem(position: Int): Any = sizeColors[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_color_remove, parent, false)

            // Uses a ColorViewHolder found in the view's tag, otherwise wraps the view in a new
            // one.
            val holder = view.tag as? ColorViewHolder ?: ColorViewHolder(view)
            val productColor = sizeColors[position]

            // Rebinds only when the holder's color is not equal to this position's color.
            if (holder.color != productColor){
                holder.bind(productColor)
            }

            return view
        }
    }

    inner class ColorViewHolder(private val itemView: View) {
        var color: cn.valririo.www.vo.SdkProductColorSize? = null
            private set

        fun bind(productColor: SdkProductColorSize) {
            color = productColor
            itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setErrorImageResId(ResourceUtil.getDefaultImageResId())
            itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setDefaultImageResId(R.drawable.ic_no_picture)
            // Counts stored plus newly added images: any gives the have-picture placeholder, none
            // keeps the no-picture one and clears the URL.
            if (productColor.existImages.size + productColor.addImagePaths.size > 0) {
                itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setDefaultImageResId(R.drawable.ic_have_picture)
                var cover: SdkProductImage? = null
                // The first stored image flagged isCover == 1 is used.
                for (image in productColor.existImages) {
                    if (image.isCover == 1) {
                        cover = image
                        break
                    }
                }
                if (cover != null) {
                    itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setImageUrl(ImageUrlUtil.resolvePath(cover.path), ManagerApp.getImageLoader())
                } else if (!TextUtils.isEmpty(productColor.coverImagePath)) {
                    itemView.findViewById<CustomNetworkImageView>(ViewIds.ivProductImage).setLocalImage(true)
                    val option: BitmapFactory.Options
                    option = BitmapFactory.Options()
                    // A sample size of 4 shrinks each side to a quarter, e.g. 4000x3000 decodes as
                    // 1000x750.
                    option.inSampleSize = 4
                    val bmp: Bitmap? = BitmapFactory.decodeFile(productColor.coverImagePath, option)
                    itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setImageBitmap(bmp)
                } else {
                    itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setImageUrl(null, ManagerApp.getImageLoader())
                }
            } else {
                itemView.findViewById<NetworkImageView>(ViewIds.ivProductImage).setImageUrl(null, ManagerApp.getImageLoader())
            }
            itemView.findViewById<TextView>(ViewIds.nameTv).text = productColor.name

            itemView.findViewById<ImageView>(ViewIds.deleteIv).setOnClickListener { view ->
                if (selectSize.isUnRemove && productColor.isUnRemove) {
                    showToastById(R.string.unable_to_delete_product)
                } else {
                    // Removes the item from the shared list, then notifyDataSetChanged redraws the
                    // rows from it.
                    sizeColors.remove(productColor)
                    showToast(getString(R.string.color_has_remove, productColor.name, selectSize.name))
                    colorAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Set in onCreate before the list is attached, and used by the row delete handlers.
     */
    private lateinit var colorAdapter: ColorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_color_remove)
        // The cast throws if "intentCurrentSize" is missing or of another type.
        selectSize = intent.getSerializableExtra("intentCurrentSize") as SdkProductColorSize
        val serializable = intent.getSerializableExtra("intentColorSelected")
        // If the color extra is absent or not an ArrayList, onCreate returns here, before the
        // adapter and click listeners are set.
        sizeColors = serializable as? ArrayList<SdkProductColorSize> ?: return

        colorAdapter = ColorAdapter()
        (findCachedView(ViewIds.listview) as ListView).adapter = colorAdapter

        (findCachedView(ViewIds.title_tv) as TextView).text = selectSize.name
        // A size marked unremovable gets no delete button.
        if (selectSize.isUnRemove) {
            (findCachedView(ViewIds.delete_btn) as Button).visibility = View.GONE
        }
        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findCachedView(ViewIds.delete_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            // Drops the whole size: the result carries the size and action 1 but no color list.
            R.id.delete_btn -> {
                showToast(getString(R.string.size_delete_desc, selectSize.name))
                val intent = Intent()
                intent.putExtra("intentCurrentSize", selectSize)
                intent.putExtra("intentAction", 1)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.ok_btn -> {
                val intent = Intent()
                intent.putExtra("intentCurrentSize", selectSize)
                // Action 0 with the remaining list, or action 1 and no list once every color is
                // gone, e.g. 3 colors all removed gives action 1.
                intent.putExtra("intentAction", if (sizeColors.size > 0) 0 else 1)
                if (sizeColors.size > 0) {
                    intent.putExtra("intentColorSelected", sizeColors)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // Looks up a view by id once and keeps it for later calls
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
