/*
 * Forwards each scroll-position change to one listener, passing itself along with the new and old
 * offsets, after the base class has handled the scroll.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that tells a listener each time it scrolled. */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollListener {
        void onScrollChanged(MyHorizontalScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnHorizontalScrollListener onHorizontalScrollListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        // Holds one listener; a new one replaces the old, and null stops the calls.
        this.onHorizontalScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls super first, so the view's own scroll handling is done before the listener reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onHorizontalScrollListener != null) {
            onHorizontalScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
