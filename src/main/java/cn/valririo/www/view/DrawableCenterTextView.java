package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/** A text view whose drawable sits centred with its text. */
public class DrawableCenterTextView extends androidx.appcompat.widget.AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
