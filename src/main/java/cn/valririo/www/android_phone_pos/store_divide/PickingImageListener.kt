/*
 * Volley image listener that puts the loaded bitmap into the given ImageView; errors are ignored,
 * so the view keeps its current image.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.widget.ImageView

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class PickingImageListener(private val imageView: ImageView) : ImageLoader.ImageListener {

    override fun onErrorResponse(volleyError: VolleyError?) {
    }

    override fun onResponse(imageContainer: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        imageView.setImageBitmap(imageContainer?.bitmap)
    }
}
