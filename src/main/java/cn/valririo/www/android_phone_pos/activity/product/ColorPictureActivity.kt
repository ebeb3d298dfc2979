/*
 * Lets the user manage the pictures of each product color. The activity receives a list of
 * SdkProductColorSize under "intentSelected" and edits it in place. It shows one row per color,
 * with thumbnails of its existing images, then its local image paths, then an add tile. Taps on
 * thumbnails move the cover mark, delete icons drop images, and the add tile opens
 * PhotoPickerActivity with request code 79. The activity field adapterPosition remembers which row
 * opened the picker, so onActivityResult and onImageGot update that color. The OK button returns
 * the edited list.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.view.CustomNetworkImageView
import cn.valririo.www.vo.SdkProductColorSize
import com.android.volley.toolbox.NetworkImageView
import deadline.statebutton.StateButton
import log.Logger
import me.grantland.widget.AutofitTextView
import com.squareup.otto.Subscribe
import app.ui.ResourceUtil

class ColorPictureActivity : BaseActivity() {
    /**
     * The list being edited; every listener mutates these objects directly, and the OK button
     * sends the same list back.
     */
    private var selectColors = ArrayList<SdkProductColorSize>()

    private val adapter by lazy { PictureAdapter() }
    /**
     * Stays -1 until an add tile is tapped; onActivityResult and onImageGot index selectColors
     * with it, so they rely on a tile having been tapped first.
     */
    private var adapterPosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_picture)

        // Registers for the event bus so that onImageGot receives ImageEvent posts.
        registerBus()

        // The caller must supply this extra; if it is missing, the cast throws.
        selectColors = intent.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>
        initViews()
    }

    private fun initViews() {
        findViewById<AutofitTextView>(R.id.title_tv).apply { text = getString(R.string.product_picture) }
        findViewById<RecyclerView>(R.id.pictureRv).apply {
            layoutManager = LinearLayoutManager(this@ColorPictureActivity)
            adapter = this@ColorPictureActivity.adapter
        }
        // Returns the list under the same key it arrived with, so the caller reads it back the
        // same way.
        findViewById<StateButton>(R.id.okBtn).setOnClickListener {
            val intent = Intent()
            intent.putExtra("intentSelected", selectColors)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    inner class PictureAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.item_color_picture, parent, false))

        /**
         * bind takes no position argument and reads the holder's own position instead.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind()
        override fun getItemCount() = selectColors.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {

            // Inside this inner class, adapterPosition resolves to RecyclerView.ViewHolder's own
            // property, not the activity field.
            val pos = adapterPosition
            val color = selectColors[adapterPosition]
            // The row icon depends only on whether the color has any image at all, existing or
            // local.
            if (color.existImages.size + color.addImagePaths.size == 0) {
                itemView.findViewById<ImageView>(R.id.colorIv).setImageResource(R.drawable.icon_no_picture)
            } else {
                itemView.findViewById<ImageView>(R.id.colorIv).setImageResource(R.drawable.color_icon)
            }
            itemView.findViewById<TextView>(R.id.colorTv).text = color.name
            refreshColorLayout(pos, itemView.findViewById(R.id.colorLl))
        }
    }

    /**
     * Rebuilds one row from scratch: existing images first, then local paths, then the add tile.
     * Delete and existing-image taps call it again with the same pos and layout for an immediate
     * redraw. Existing images carry the cover through isCover, and local images through a path
     * match with coverImagePath.
     */
    private fun refreshColorLayout(pos: Int, colorLayout: LinearLayout) {
        val color = selectColors[pos]
        colorLayout.removeAllViews()
        val count = color.existImages.size + color.addImagePaths.size
        if (count > 0) {
            for (image in color.existImages) {
                val imageView = LayoutInflater.from(this).inflate(R.layout.item_color_picture_edit, null)
                val productIv = imageView.findViewById<NetworkImageView>(R.id.iv_product_image)
                val productDelIv = imageView.findViewById<ImageView>(R.id.iv_product_del)
                val tvCover = imageView.findViewById<TextView>(R.id.tv_cover)
                productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
                productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
                productIv.setImageUrl(ImageUrlUtil.resolvePath(image.path), ManagerApp.getImageLoader())
                // Tapping a non-cover existing image clears the local cover path and sets isCover
                // to 1 only on the image with the matching uid, so only one image is marked as
                // cover.
                productIv.setOnClickListener { _ ->
                    if (image.isCover != 1) {
                        color.coverImagePath = null
                        for (existImage in color.existImages) {
                            existImage.isCover = if (existImage.uid == image.uid) 1 else 0
                        }
                        refreshColorLayout(pos, colorLayout)
                    }
                }
                // A deleted existing image is moved into delImages. If it was the cover, the first
                // local path becomes cover when there is one; otherwise no image stays marked.
                productDelIv.setOnClickListener { _ ->
                    color.delImages.add(image)
                    color.existImages.remove(image)
                    if (image.isCover == 1) {
                        if (color.addImagePaths.isNotEmpty()) {
                            color.coverImagePath = color.addImagePaths[0]
                        }
                    }
                    refreshColorLayout(pos, colorLayout)
                }
                // The cover label is shown only on the cover image.
                if (image.isCover == 1) {
                    tvCover.visibility = View.VISIBLE
                }
                colorLayout.addView(imageView)
            }
            for (imagePath in color.addImagePaths) {
                val imageView = LayoutInflater.from(this).inflate(R.layout.item_color_picture_edit, null)
                val productIv = imageView.findViewById<NetworkImageView>(R.id.iv_product_image)
                val productDelIv = imageView.findViewById<ImageView>(R.id.iv_product_del)
                val tvCover = imageView.findViewById<TextView>(R.id.tv_cover)
                // A local image counts as cover when its path equals coverImagePath exactly.
                if (imagePath == selectColors[pos].coverImagePath) {
                    tvCover.visibility = View.VISIBLE
                }

                (productIv as CustomNetworkImageView).setLocalImage(true)
                val options = BitmapFactory.Options()
                // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
                // photo becomes 1000x750.
                options.inSampleSize = 4
                productIv.setImageBitmap(BitmapFactory.decodeFile(imagePath, options))

                // Tapping a local image makes it the cover and clears isCover on every existing
                // image. The redraw goes through notifyItemChanged, so bind runs again.
                productIv.setOnClickListener {
                    selectColors[pos].coverImagePath = imagePath
                    for (image in selectColors[pos].existImages) {
                        image.isCover = 0
                    }
                    adapter.notifyItemChanged(pos)
                }
                productDelIv.setOnClickListener { _ ->
                    val index = color.addImagePaths.indexOf(imagePath)
                    color.addImagePaths.remove(imagePath)
                    // image ids are kept in the same order as the image paths
                    if (index >= 0 && index < color.addImageIds.size) {
                        color.addImageIds.removeAt(index)
                    }
                    // If the deleted path was the cover, the first remaining local path takes
                    // over. With none left, the cover is cleared and existing images are not
                    // re-marked.
                    if (imagePath == color.coverImagePath) {
                        if (color.addImagePaths.isNotEmpty()) {
                            color.coverImagePath = color.addImagePaths[0]
                        } else {
                            color.coverImagePath = null
                        }
                    }
                    refreshColorLayout(pos, colorLayout)
                }

                colorLayout.addView(imageView)
            }

        }
        // The add tile appears only while the row holds fewer than five images.
        if (count == 0 || count < 5) {
            val imageView = LayoutInflater.from(this).inflate(R.layout.item_color_picture_add, null)

            // Shows the current total, for example "3/5".
            imageView.findViewById<TextView>(R.id.tv_photo_add).text = "$count/5"
            // The activity field is set to this row so the picker result lands on the right color.
            imageView.setOnClickListener { _ ->

                adapterPosition = pos
                // With 2 existing images, this gives 5 - 2 = 3.
                val max = 5 - color.existImages.size
                // Current local paths and ids are passed in, so the picker opens with them already
                // selected.
                val intent = Intent(this@ColorPictureActivity, PhotoPickerActivity::class.java).apply {
                    putExtra("column", 5)
                    putExtra("MAX_COUNT", max)
                    putExtra("SHOW_CAMERA", true)
                    putExtra("SHOW_GIF", true)
                    putExtra("SELECTED_PHOTOS", color.addImagePaths)
                    putExtra("SELECTED_PHOTO_IDS", color.addImageIds)
                }
                // Request code 79 is matched in onActivityResult.
                startActivityForResult(intent, 79)
            }
            colorLayout.addView(imageView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            79 -> {
                // A null data intent leaves the row unchanged.
                if (data != null) {
                    // Both lists are replaced wholesale by the picker's selection. The !! makes a
                    // missing extra throw.
                    val paths = data.getStringArrayListExtra("SELECTED_PHOTOS")!!
                    selectColors[adapterPosition].addImagePaths.clear()
                    selectColors[adapterPosition].addImagePaths.addAll(paths)
                    val ids = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")!!
                    selectColors[adapterPosition].addImageIds.clear()
                    selectColors[adapterPosition].addImageIds.addAll(ids)
                    Logger.info("dev", "======addImagePaths===size ===" + selectColors[adapterPosition].addImagePaths.size)
                    // The picker's cover path wins when present. Otherwise, with no existing
                    // cover, the first path becomes cover; for example, [a, b] gives a, and an
                    // empty selection leaves coverImagePath as it was.
                    val coverPath = data.getStringExtra("COVER_PHOTO_PATH")
                    if (coverPath == null || coverPath.isEmpty()) {
                        if (!hasCoverImage(selectColors[adapterPosition])) {
                            if (paths.size > 0) {
                                selectColors[adapterPosition].coverImagePath = paths[0]
                            }
                        } else {
                            // Here coverPath is null or empty, so no local path matches it and the
                            // existing image keeps the cover.
                            selectColors[adapterPosition].coverImagePath = coverPath
                        }
                    } else {
                        selectColors[adapterPosition].coverImagePath = coverPath
                    }

                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * Handles only events with sourceType 2. The chosen local image is moved to the front of
     * addImagePaths and made the cover, and its id is moved to the front of addImageIds. For
     * example, paths [a, b, c] with currentItem 1 and path b become [a, c] and then [b, a, c].
     * Like onActivityResult, this writes to the row stored in adapterPosition.
     */
    @Subscribe
    fun onImageGot(event: ImageEvent) {
        if (event.sourceType == 2) {
            val index = event.currentItem
            val path = event.path
            val id = event.id

            selectColors[adapterPosition].coverImagePath = path
            for (image in selectColors[adapterPosition].existImages) {
                image.isCover = 0
            }
            if (selectColors[adapterPosition].addImagePaths != null) {
                selectColors[adapterPosition].addImagePaths.removeAt(index)
            }
            val paths = ArrayList<String>()
            paths.add(0, path)
            if (selectColors[adapterPosition].addImagePaths != null) {
                paths.addAll(selectColors[adapterPosition].addImagePaths)
            }//把所选的图片路径放到第一个
            selectColors[adapterPosition].addImagePaths = paths
            if (selectColors[adapterPosition].addImageIds != null) {
                selectColors[adapterPosition].addImageIds.removeAt(index)
            }
            val ids = ArrayList<Int>()
            ids.add(0, id)
            if (selectColors[adapterPosition].addImageIds != null) {
                ids.addAll(selectColors[adapterPosition].addImageIds)
            }//把所选图片id添加到第一个
            selectColors[adapterPosition].addImageIds = ids
            adapter.notifyItemChanged(adapterPosition)
        }
    }

    /**
     * Checks only existing images; a cover among local paths is not counted.
     */
    fun hasCoverImage(sdkProductColorSize: SdkProductColorSize): Boolean {
        for (productImage in sdkProductColorSize.existImages) {
            if (productImage.isCover == 1) return true
        }
        return false
    }

    companion object
}
