/*
 * Builds a horizontal row whose name takes all spare width and whose value sits at the right edge
 * at its natural width. Both style setters go through one shared helper, and getView returns the
 * row for a caller to add to its list.
 */
package helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One "name ... value" row of a detail list (fees, payments). */
public class DetailRow {
    private final LinearLayout view;
    private final TextView keyTv;
    private final TextView valueTv;

    public DetailRow(Context context, String key, String value) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        keyTv = new TextView(context);
        keyTv.setText(key);
        valueTv = new TextView(context);
        valueTv.setText(value);
        valueTv.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the name fill whatever the value leaves, which pushes the
        // value to the end.
        view.addView(keyTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(valueTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** The name's text size (sp; 0 keeps it) and colour. */
    public void setKeyStyle(float textSize, int color) {
        style(keyTv, textSize, color);
    }

    /** The value's text size (sp; 0 keeps it) and colour. */
    public void setValueStyle(float textSize, int color) {
        style(valueTv, textSize, color);
    }

    private static void style(TextView tv, float textSize, int color) {
        // A size of 0 or less keeps the current text size, while the colour is set in every case.
        if (textSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        tv.setTextColor(color);
    }

    public View getView() {
        return view;
    }
}
