/*
 * Supplies square image pages for a product, one per URL, with the URL list built once in init and
 * never changed afterwards. Server images attached to the product take priority. Otherwise, local
 * image rows for the product's barcode are used with the cover first, and if that yields nothing a
 * single SPU image is tried. Each holder sizes its card, loads its URL through the app image
 * loader and reports taps by position to the onClick callback.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import repo.ProductImageDao
import app.repo.SpuImageFinder
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.CustomNetworkImageView

class ProductImageAdapter(
    private val activity: BaseActivity,
    private val product: Product,
    private val onClick: (Int) -> Unit
) :
    RecyclerView.Adapter<ProductImageAdapter.PagerViewHolder>() {

    private val inflater = activity.layoutInflater
    private val imageUrls = ArrayList<String>()

    private val errorImageResId = ResourceUtil.getDefaultImageResId()
    /**
     * The side is 60% of the screen width, multiplying before dividing so that integer division
     * loses less; a 1080-pixel width gives 1080 * 6 / 10 = 648.
     */
    private val imageSize = ClickUtil.getScreenSize(activity).x * 6 / 10

    init {
        if (product.images != null && product.images.isNotEmpty()) {
            for (image in product.images) {
                imageUrls.add(ApiConfig.getImageUrlPrefix() + image.imageUrl)
            }
        } else {
            var cover: String? = null
            ProductImageDao.getInstance()
                .query("barcode=?", arrayOf(product.sdkProduct.barcode))
                .forEach { model ->
                    if (model.isCover == 1) {
                        // Only the last cover row is kept. It is inserted at index 0 after the
                        // loop so the cover comes before the other rows, which keep their query
                        // order.
                        cover = ApiConfig.getImageUrlPrefix() + model.path
                    } else {
                        imageUrls.add(ApiConfig.getImageUrlPrefix() + model.path)
                    }
                }
            cover?.let {
                imageUrls.add(0, it)
            }
            // The SPU lookup is a fallback used only when the barcode query gave no URLs; if it
            // also returns null, getItemCount stays 0.
            if (imageUrls.isEmpty()) {
                SpuImageFinder.getInstance().findSpuImage(product.sdkProduct)?.let { model ->
                    imageUrls.add(ApiConfig.getImageUrlPrefix() + model.path)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val view = inflater.inflate(R.layout.adapter_product_detail_image, parent, false)
        return PagerViewHolder(view)
    }

    override fun getItemCount(): Int = imageUrls.size

    inner class PagerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind() {
            val lp = itemView.findViewById<CardView>(R.id.img_cv).layoutParams
            lp.width = imageSize
            lp.height = imageSize
            itemView.findViewById<CardView>(R.id.img_cv).layoutParams = lp

            itemView.findViewById<CustomNetworkImageView>(R.id.image)
                .setErrorImageResId(errorImageResId)
            itemView.findViewById<CustomNetworkImageView>(R.id.image)
                .setDefaultImageResId(errorImageResId)
            itemView.findViewById<CustomNetworkImageView>(R.id.image).setImageUrl(
                imageUrls[adapterPosition], ManagerApp.getImageLoader()
            )

            // adapterPosition is read at click time, so the callback gets the holder's current
            // position rather than the one it had at binding.
            itemView.findViewById<CardView>(R.id.img_cv).setOnClickListener {
                onClick(adapterPosition)
            }
        }
    }
}
