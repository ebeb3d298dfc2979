/*
 * Shows a small popup with minus and plus controls for stepping a quantity and reports the final
 * value when the popup closes. The constructor inflates the layout, wires both buttons to onClick
 * and displays the starting value. show() measures the content, places the window above the anchor
 * and attaches a dismiss listener that hands the current quantity to the caller's
 * QtyChangeListener. Each click replaces the quantity with a new BigDecimal and redraws the text,
 * so the value reported on dismiss reflects every step taken while the popup was open.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

import log.Logger;

public class PopupQtyEditor implements View.OnClickListener {

    private View anchorView;
    private View contentView;
    private QtyChangeListener listener;
    /**
     * Upper bound for the plus button; the quantity only grows while it is strictly below this
     * value.
     */
    private BigDecimal maxQuantity;
    private BigDecimal quantity;

    private TextView qtyTextView;
    private View subtractView;
    private View addView;

    public PopupQtyEditor(View anchorView, BigDecimal quantity, BigDecimal maxQuantity, QtyChangeListener listener) {
        this.anchorView = anchorView;
        this.quantity = quantity;
        this.maxQuantity = maxQuantity;
        this.listener = listener;

        // Inflated with a null parent, so show() must set layout params itself before measuring.
        contentView = LayoutInflater.from((Activity) anchorView.getContext()).inflate(R.layout.pop_qty_edittor, null);
        Logger.debug("PopupNumberKeyboard contentView = " + contentView);

        subtractView = contentView.findViewById(R.id.subtract_v);
        addView = contentView.findViewById(R.id.add_v);
        qtyTextView = contentView.findViewById(R.id.qty_tv);

        subtractView.setOnClickListener(this);
        addView.setOnClickListener(this);

        qtyTextView.setText(NumberUtil2.format(this.quantity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_v:
                // Plus adds one only while below the maximum, e.g. max 5 and quantity 5 leaves it
                // at 5; the text is redrawn either way.
                if (quantity.compareTo(maxQuantity) < 0) {
                    quantity = quantity.add(BigDecimal.ONE);
                }
                qtyTextView.setText(NumberUtil2.format(quantity));
                break;
            case R.id.subtract_v:
                // Minus subtracts one only when the quantity is at least one, so 1 becomes 0 while
                // 0 or 0.5 stays unchanged.
                if (quantity.compareTo(BigDecimal.ONE) >= 0) {
                    quantity = quantity.subtract(BigDecimal.ONE);
                }
                qtyTextView.setText(NumberUtil2.format(quantity));
                break;
        }
    }

    public void show() {
        Logger.debug("PopupQtyEditor show contentView = " + contentView);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED specs yields the content's natural size, which is needed
        // before the window exists to compute the offsets below.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        Logger.debug("height = " + popupHeight);

        // Show above the anchor, horizontally centred
        int top = -popupHeight - anchorView.getHeight();
        // Example: anchor 100 wide and 40 tall, popup 60 wide and 80 tall gives left = 50 - 30 =
        // 20 and top = -80 - 40 = -120, lifting the popup from below the anchor to just above it.
        int left = anchorView.getWidth() / 2 - popupWidth / 2;
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that outside touches can dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener fires on every dismissal, even when no button was pressed, passing
                // the unchanged starting quantity in that case.
                listener.onQtyChanged(quantity);
            }
        });
        popupWindow.showAsDropDown(anchorView, left, top);
    }


    public interface QtyChangeListener {
        void onQtyChanged(BigDecimal quantity);
    }

}
