package cn.valririo.www.android_phone_pos.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size between the items of a list: below each item but the last for a
 * vertical list (RecyclerView.VERTICAL, 1), to its right for a horizontal one (0).
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;
    private android.graphics.Paint paint;
    private int margin;

    public RecyclerViewItemDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
        this.paint = null;
    }

    /**
     * A vertical list with a line of the colour, height (px) between its items, indented by margin (px) at
     * both ends (the label list passes 0: a plain line under each row).
     */
    public RecyclerViewItemDecoration(int color, int height, int margin) {
        this(RecyclerView.VERTICAL, height);
        this.paint = new android.graphics.Paint();
        this.paint.setColor(color);
        this.margin = margin;
    }

    @Override
    public void onDraw(android.graphics.Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - margin, child.getBottom() + space, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }
}
