/*
 * Wires the buy-shopping-card screen to its layout. bind looks up each required view by resource
 * id, casts it and stores it in the matching field of the target activity, then attaches a click
 * listener to the confirm row that calls the target's onClick. unbind nulls the same seven fields
 * so the activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class BuyShoppingCardActivity$$ViewBinder<T extends BuyShoppingCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the
        // inflated layout, so every view bound here must exist in it.
        view = finder.castView(finder.findRequiredView(source, R.id.card_ls, "field 'cardLs'"), R.id.card_ls, "field 'cardLs'");
        target.cardLs = (ListView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        target.amountTv = (TextView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.buy_tv, "field 'buyTv'"), R.id.buy_tv, "field 'buyTv'");
        target.buyTv = (TextView) view;

        view = finder.castView(finder.findRequiredView(source, R.id.confirm_ll, "field 'confirmLl' and method 'onClick'"), R.id.confirm_ll, "field 'confirmLl'");
        target.confirmLl = (LinearLayout) view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a burst of
        // taps reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set on the confirm row stays attached to
        // that view.
        target.cardLs = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.amountTv = null;
        target.buyTv = null;
        target.confirmLl = null;
    }
}
