/*
 * Puts a Volley image load result into one ImageView; load errors are ignored.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.widget.ImageView
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class ProductImageListener(private val imageView: ImageView) : ImageLoader.ImageListener {
    override fun onErrorResponse(error: VolleyError?) {
    }

    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        // A null response or bitmap, as on an immediate uncached callback, leaves the view with no
        // bitmap.
        val bitmap = response?.bitmap
        imageView.setImageBitmap(bitmap)
    }

}
