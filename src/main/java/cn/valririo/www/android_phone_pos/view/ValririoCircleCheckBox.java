/*
 * Adds no behaviour to AppCompatCheckBox: both constructors, for creation in code and from a
 * layout, only pass through to it.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;

/** A check box drawn as a circle. */
public class ValririoCircleCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {
    public ValririoCircleCheckBox(Context context) {
        super(context);
    }

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
