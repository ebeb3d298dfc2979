/*
 * Shows the chosen colors or sizes as chips and lets the user remove them with a long press. It
 * reads from and removes from the caller's own list, so the caller sees every removal; each
 * removal also calls onDataChangedListener. When selectType is 1, each chip shows a thumbnail
 * taken from a server cover image or a local cover file. For any other selectType, a chip shows a
 * marker when the size is linked to a different number of colors than are selected. In that mode a
 * long press removes the size, or opens a screen listing its linked colors.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductColorSize
import com.android.volley.toolbox.NetworkImageView
import cn.valririo.www.view.CustomNetworkImageView
import com.google.android.flexbox.FlexboxLayoutManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

/**
 * selectColorSizes is the caller's list and is changed in place by removeColorSize; sizeColorsMap
 * maps each size to its linked colors and is only used when selectType is not 1.
 */
class SelectedColorSizeAdapter(
    private val selectColorSizes: MutableList<SdkProductColorSize>,
    private val selectType: Int,
    private val selectColors: List<*>?,
    private val sizeColorsMap: MutableMap<SdkProductColorSize, ArrayList<SdkProductColorSize>>?,
    private val remoteSizeSimple: Boolean,
    private val onDataChangedListener: (SdkProductColorSize) -> Unit
) : RecyclerView.Adapter<SelectedColorSizeAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemLayoutParams = holder.itemView.layoutParams
        if (itemLayoutParams is FlexboxLayoutManager.LayoutParams) {
            // Zero grow and shrink keep each chip at its natural width instead of stretching to
            // fill the flex line.
            itemLayoutParams.flexGrow = 0f
            itemLayoutParams.flexShrink = 0f
            // The layout manager keeps every item in its own order: Flexbox 3.0.0's setOrder throws there.
        }
        val colorSize = selectColorSizes[position]

        // Holders are recycled, so every bind resets the local flag, URL and placeholder images;
        // otherwise a chip would keep the previous item's picture.
        holder.productImageView.setLocalImage(false)
        holder.productImageView.setImageUrl(null, ManagerApp.getImageLoader())
        holder.productImageView.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        holder.productImageView.setDefaultImageResId(R.drawable.ic_no_picture)
        holder.productImageView.setImageResource(R.drawable.ic_no_picture)

        if (selectType == 1) {
            holder.productImageView.isVisible = true
            holder.coverImageView.isVisible = false

            // Counts server images plus newly added paths, e.g. 0 existing and 2 added gives 2, so
            // the have-picture placeholder shows even when no cover is found.
            val imageCount = colorSize.existImages.size + colorSize.addImagePaths.size
            if (imageCount > 0) {
                holder.productImageView.setDefaultImageResId(R.drawable.ic_have_picture)
                // 如果服务器上有照片优先使用服务器上的图片，优先使用封面图，一组规格可能有多张封面图，取其中一张即可
                val sdkProductImage = colorSize.existImages.find { it.isCover == 1 }
                if (sdkProductImage != null) {
                    val productImageUrl = ImageUrlUtil.resolvePath(sdkProductImage.path)
                    holder.productImageView.setImageUrl(productImageUrl, ManagerApp.getImageLoader())
                } else if (!TextUtils.isEmpty(colorSize.coverImagePath)) {
                    holder.productImageView.setLocalImage(true)
                    val options = BitmapFactory.Options().apply {
                        // A sample size of 4 decodes at a quarter of the width and height, a
                        // sixteenth of the pixels.
                        inSampleSize = 4
                    }
                    val bm = BitmapFactory.decodeFile(colorSize.coverImagePath, options)
                    holder.productImageView.setImageBitmap(bm)
                }
            }
        } else {
            holder.productImageView.isVisible = false
            val relatedColors = sizeColorsMap?.get(colorSize)
            // 尺寸未关联全部所选颜色时显示标志
            if (relatedColors?.size != selectColors?.size) {
                holder.coverImageView.isVisible = true
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so chip width does not
                // change.
                holder.coverImageView.visibility = View.INVISIBLE
            }
        }
        holder.colorSizeTextView.ellipsize = null
        holder.colorSizeTextView.isSingleLine = true
        holder.colorSizeTextView.setHorizontallyScrolling(false)
        holder.colorSizeTextView.text = colorSize.name

        // The lambda captures colorSize at bind time; returning true consumes the long press in
        // every branch.
        holder.itemView.setOnLongClickListener {
            val context = holder.itemView.context
            if (selectType == 1) {
                // Entries flagged isUnRemove ignore the long press.
                if (!colorSize.isUnRemove) {
                    removeColorSize(colorSize)
                }
            } else {
                // 如果远程规格简化，则直接删除
                if (remoteSizeSimple) {
                    // The map entry is dropped before the list entry so the map holds no key for a
                    // removed size.
                    sizeColorsMap?.remove(colorSize)
                    removeColorSize(colorSize)
                } else {
                    val relationColors = sizeColorsMap?.get(colorSize)
                    // With no linked colors the long press does nothing.
                    if (ListUtil.isNotEmpty(relationColors)) {
                        ActivityNavigator.startSizeColorsActivity(context, colorSize, relationColors!!)
                    }
                }
            }
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.select_color_size_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return selectColorSizes.size
    }

    /**
     * indexOf matches by equals and only the first match is removed; an entry not in the list is a
     * no-op and fires no callback.
     */
    private fun removeColorSize(colorSize: SdkProductColorSize) {
        val index = selectColorSizes.indexOf(colorSize)
        if (index != -1) {
            selectColorSizes.removeAt(index)
            notifyItemRemoved(index)
            onDataChangedListener(colorSize)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImageView: ImageView = view.findViewById(R.id.cover_iv)
        val productImageView: CustomNetworkImageView = view.findViewById(R.id.ivProductImage)
        val colorSizeTextView: TextView = view.findViewById(R.id.colorSizeTv)
    }

}
