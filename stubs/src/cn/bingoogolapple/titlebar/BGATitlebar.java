// Stand-in for the BGATitlebar library's title bar (cn.bingoogolapple.titlebar, not served): only the
// members the app calls. A row with a left text (back), the title and a right text; tapping the left
// or right text tells the delegate (onClickLeftCtv, onClickRightCtv); hiddenRightCtv() hides the
// right text and showRightCtv() shows it.
package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BGATitlebar extends LinearLayout {
    private final TextView leftCtv;
    private final TextView titleCtv;
    private final TextView rightCtv;
    private BGATitlebarDelegate delegate;

    public BGATitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftCtv = new TextView(context);
        titleCtv = new TextView(context);
        rightCtv = new TextView(context);
        leftCtv.setText(text(context, attrs, "bgatitlebar_leftText"));
        titleCtv.setText(text(context, attrs, "bgatitlebar_titleText"));
        rightCtv.setText(text(context, attrs, "bgatitlebar_rightText"));
        titleCtv.setGravity(Gravity.CENTER);
        addView(leftCtv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleCtv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightCtv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftCtv.setOnClickListener(v -> {
            if (delegate != null) delegate.onClickLeftCtv();
        });
        rightCtv.setOnClickListener(v -> {
            if (delegate != null) delegate.onClickRightCtv();
        });
    }

    /** The layout's text for the attribute: a string resource or plain text. */
    private static CharSequence text(Context context, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        String ns = "http://schemas.android.com/apk/res-auto";
        int resId = attrs.getAttributeResourceValue(ns, name, 0);
        return resId != 0 ? context.getText(resId) : attrs.getAttributeValue(ns, name);
    }

    public void setDelegate(BGATitlebarDelegate delegate) {
        this.delegate = delegate;
    }

    public TextView getLeftCtv() {
        return leftCtv;
    }

    public TextView getRightCtv() {
        return rightCtv;
    }

    /** Hides the right text. */
    public void hiddenRightCtv() {
        rightCtv.setVisibility(View.GONE);
    }

    /** Shows the right text. */
    public void showRightCtv() {
        rightCtv.setVisibility(View.VISIBLE);
    }

    /** What the bar tells of taps: onClickLeftCtv() the left text, onClickRightCtv() the right text. */
    public static class BGATitlebarDelegate {
        public void onClickLeftCtv() {
        }

        public void onClickRightCtv() {
        }
    }
}
