package cn.valririo.www.view

import android.content.Context
import android.util.AttributeSet
import com.android.volley.toolbox.NetworkImageView

/** Product image loaded from the image host through the app's Volley ImageLoader. */
class CustomNetworkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NetworkImageView(context, attrs, defStyle) {

    /** Whether the view shows a local bitmap set on it, which no url loading may replace. */
    private var localImage = false

    fun setLocalImage(local: Boolean) {
        localImage = local
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (localImage) {
            return
        }
        super.onLayout(changed, left, top, right, bottom)
    }
}
