package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/** An image view with rounded corners, loaded from a URL. */
public class RoundAngleImageView2 extends com.android.volley.toolbox.NetworkImageView {
    public RoundAngleImageView2(Context context) {
        super(context);
    }

    public RoundAngleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
