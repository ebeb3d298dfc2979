/*
 * Draws a divider strip under each list row of a RecyclerView, sized by the constructor's height
 * and indented on the left by the given inset. getItemOffsets reserves the strip's space under a
 * row, and onDraw paints a rectangle into that space for every attached child on each pass.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.ui.ResourceUtil;

public class OrderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Anti-aliased fill whose colour comes from the listDivider colour resource; it is created
     * once in the constructor and reused on every draw.
     */
    private Paint dividerPaint;
    private int dividerHeight;
    /**
     * Extra pixels added to the parent's left padding, so the divider starts further right than
     * the row content.
     */
    private int leftInset;

    public OrderItemDecoration(int dividerHeight, int leftInset) {
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ResourceUtil.getColor(R.color.listDivider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);

        // Reserves dividerHeight pixels below the row, with no space on the other sides; onDraw
        // paints into exactly this gap.
        if (adapterPosition != state.getItemCount()) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Divider spans from the left padding plus the inset to the right padding edge, so it
        // stays inside the parent's padded area.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the child's bottom margin and its rounded vertical translation, so the divider
            // follows a row while it slides during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
