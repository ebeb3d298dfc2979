package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the SmoothCheckBox library (an animated round check box; no registry serves it): a
 * plain check box with the calls the app makes (isChecked, setChecked, performClick toggles it).
 */
public class SmoothCheckBox extends android.widget.CheckBox {

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state; the library animates the change when animate is true. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    /** The library's own listener of the box's state. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
