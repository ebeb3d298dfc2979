/*
 * A Volley image listener that puts each loaded bitmap into one ImageView and ignores load errors.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.widget.ImageView
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class ProductImageListener(private val view: ImageView) : ImageLoader.ImageListener {
    override fun onErrorResponse(error: VolleyError) = Unit

    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        // A null container gives a null bitmap, which clears the view's image.
        view.setImageBitmap(response?.bitmap)
    }
}
