// Stand-in for the BGATitlebar library's title bar (cn.bingoogolapple.titlebar, not served): only the
// members the app calls, under the short names it calls them by. A row with a left text (back), the
// title and a right text; tapping the left or right text tells the delegate (a, b); e() hides the
// right text and l() shows it.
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
    private a_2 delegate;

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
            if (delegate != null) delegate.a();
        });
        rightCtv.setOnClickListener(v -> {
            if (delegate != null) delegate.b();
        });
    }

    /** The layout's text for the attribute: a string resource or plain text. */
    private static CharSequence text(Context context, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        String ns = "http://schemas.android.com/apk/res-auto";
        int resId = attrs.getAttributeResourceValue(ns, name, 0);
        return resId != 0 ? context.getText(resId) : attrs.getAttributeValue(ns, name);
    }

    public void setDelegate(a_2 delegate) {
        this.delegate = delegate;
    }

    public TextView getLeftCtv() {
        return leftCtv;
    }

    public TextView getRightCtv() {
        return rightCtv;
    }

    /** Hides the right text. */
    public void e() {
        rightCtv.setVisibility(View.GONE);
    }

    /** Shows the right text. */
    public void l() {
        rightCtv.setVisibility(View.VISIBLE);
    }

    /** What the bar tells of taps: a() the left text, b() the right text. */
    public static class a_2 {
        public void a() {
        }

        public void b() {
        }
    }
}
