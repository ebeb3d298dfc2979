package cn.valririo.www.view

import android.content.Context
import android.util.AttributeSet
import com.android.volley.toolbox.NetworkImageView

/** Product image loaded from the image host through the app's Volley ImageLoader. */
class CustomNetworkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NetworkImageView(context, attrs, defStyle)
