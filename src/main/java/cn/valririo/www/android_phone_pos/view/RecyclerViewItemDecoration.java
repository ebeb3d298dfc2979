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

    public RecyclerViewItemDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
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
