/*
 * Connects the activity's seven view fields to the layout's views by id and sends clicks on the
 * pay area to the activity's onViewClicked. bind looks up each view as required and casts it to
 * its field's type. unbind sets the same seven fields back to null. The fields hold views only
 * between a bind and the next unbind.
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

public class ShoppingCardPayActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted text names the field or method that a lookup serves, so a failed lookup or cast
     * reports which member it was for.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails with the quoted description when the layout has no view with
        // this id, instead of leaving the field null.
        view = (View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView)finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView)finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View)finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView)finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View)finder.findRequiredView(source, R.id.card_ls, "field 'cardLs'");
        target.cardLs = (ListView)finder.castView(view, R.id.card_ls, "field 'cardLs'");
        view = (View)finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'");
        target.totalAmountTv = (TextView)finder.castView(view, R.id.total_amount_tv, "field 'totalAmountTv'");
        view = (View)finder.findRequiredView(source, R.id.card_balance_tv, "field 'cardBalanceTv'");
        target.cardBalanceTv = (TextView)finder.castView(view, R.id.card_balance_tv, "field 'cardBalanceTv'");
        // One lookup serves both the payLl field and the click listener, which is why the
        // description names both.
        view = (View)finder.findRequiredView(source, R.id.pay_ll, "field 'payLl' and method 'onViewClicked'");
        target.payLl = (LinearLayout)finder.castView(view, R.id.pay_ll, "field 'payLl'");
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap on the pay area calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Only the fields are cleared. The click listener set in bind stays on the pay view.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.cardLs = null;
        target.totalAmountTv = null;
        target.cardBalanceTv = null;
        target.payLl = null;
    }
}
