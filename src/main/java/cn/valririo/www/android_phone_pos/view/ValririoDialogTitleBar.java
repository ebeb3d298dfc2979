/*
 * Builds its two children in code: a title text view, then a button with the close_ib id, which a
 * pop-up finds by that id. The title has width 0 and weight 1, so it takes whatever room the
 * button leaves.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A pop-up's title bar: its title text and a close button (close_ib) the pop-up wires. */
public class ValririoDialogTitleBar extends android.widget.LinearLayout {
    private final TextView titleTv;

    public ValririoDialogTitleBar(Context context) {
        // Delegates so that creation in code and from a layout both build the same children.
        this(context, null);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTv = new TextView(context);
        titleTv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleTv);
        android.widget.Button close = new android.widget.Button(context);
        close.setId(cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_ib);
        close.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.close);
        addView(close);
    }

    public void setTitleName(String title) {
        titleTv.setText(title);
    }
}
