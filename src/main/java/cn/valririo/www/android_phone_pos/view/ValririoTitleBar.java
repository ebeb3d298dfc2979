package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;

/** A screen's title bar: its back button, title and right-hand buttons, laid out in the layout. */
public class ValririoTitleBar extends android.widget.LinearLayout {
    public ValririoTitleBar(Context context) {
        super(context);
    }

    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
