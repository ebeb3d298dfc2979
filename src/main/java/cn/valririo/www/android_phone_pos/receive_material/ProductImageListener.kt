/*
 * Puts a bitmap delivered by Volley's ImageLoader into one ImageView; errors do nothing, so the
 * view keeps its current image, and a null response clears it.
 */
package cn.valririo.www.android_phone_pos.receive_material

import android.widget.ImageView
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class ProductImageListener(private val imageView: ImageView) : ImageLoader.ImageListener {
    override fun onErrorResponse(error: VolleyError?) {}

    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        imageView.setImageBitmap(response?.bitmap)
    }
}
