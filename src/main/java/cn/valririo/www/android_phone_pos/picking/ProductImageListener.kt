/*
 * Puts a bitmap loaded by Volley's ImageLoader into the given ImageView; load errors are ignored,
 * and a null response clears the image.
 */
package cn.valririo.www.android_phone_pos.picking

import android.widget.ImageView
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class ProductImageListener(
    private val imageView: ImageView
) : ImageLoader.ImageListener {

    override fun onErrorResponse(error: VolleyError?) {}

    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        imageView.setImageBitmap(response?.bitmap)
    }
}
