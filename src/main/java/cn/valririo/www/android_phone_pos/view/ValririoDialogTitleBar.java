package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;

/** A pop-up's title bar: its title and close button, laid out in the layout. */
public class ValririoDialogTitleBar extends android.widget.LinearLayout {
    public ValririoDialogTitleBar(Context context) {
        super(context);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
