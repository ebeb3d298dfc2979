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

    private android.widget.TextView titleView;

    /** The title shown in the bar (a text view the bar adds the first time). */
    public void setTitleName(CharSequence name) {
        if (titleView == null) {
            titleView = new android.widget.TextView(getContext());
            addView(titleView);
        }
        titleView.setText(name);
    }

    public void setTitleName(int resId) {
        setTitleName(getContext().getString(resId));
    }
}
