package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A pop-up's title bar: its title text. */
public class ValririoDialogTitleBar extends android.widget.LinearLayout {
    private final TextView titleTv;

    public ValririoDialogTitleBar(Context context) {
        this(context, null);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTv = new TextView(context);
        addView(titleTv);
    }

    public void setTitleName(String title) {
        titleTv.setText(title);
    }
}
