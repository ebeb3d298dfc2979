package adapter

import android.widget.ImageView
import java.math.BigDecimal

/** What a row of a product list reports, by product uid. */
interface ProductItemListener {
    /** The row's product itself was asked for (long press on its picture): its detail. */
    fun onProductScanned(productItemId: Long)

    /** The row's picture was tapped: the product goes into the cart; image is the row's picture, ivTo its cart badge. */
    fun onImageClick(productItemId: Long, image: ImageView?, ivTo: ImageView?)

    /** The row's cart badge was tapped: the product's cart lines are picked. */
    fun onProductChosen(productItemId: Long)

    fun onQtyChanged(productItemId: Long, it: BigDecimal?)

    fun onItemRemoved(productItemId: Long)
}
