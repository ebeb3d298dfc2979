/*
 * Stand-in for the recyclerview-flexibledivider library's VerticalDividerItemDecoration (not served by
 * any registry): the builder members the code calls, drawing a line of the given colour and width
 * between the items of a horizontal list, kept clear of its top and bottom by the margins.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int topMargin;
    private final int bottomMargin;

    private VerticalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        topMargin = builder.topMargin;
        bottomMargin = builder.bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one too, gets the line's width on its right; the library by default
        // leaves the last one out.
        outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A line is drawn after each child, the last included; the library by default draws none
        // after the last item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getRight();
            c.drawRect(left, child.getTop() + topMargin, left + size, child.getBottom() - bottomMargin, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size = 1;
        private int topMargin;
        private int bottomMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(int topMargin, int bottomMargin) {
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder colorResId(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
