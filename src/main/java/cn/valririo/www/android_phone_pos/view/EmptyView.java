/*
 * Builds itself in code as a vertical, centered layout with an image above a text line, both sized
 * to their content. Nothing is set at creation, so it shows neither picture nor text until the
 * setters are called.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows while it has no rows: a picture above a line of text.
 */
public class EmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public EmptyView(Context context) {
        // Passes null attrs so that both constructors build the same two children.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyText(CharSequence text) {
        textView.setText(text);
    }

    public void setEmptyTextSize(float sizeSp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setEmptyImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
