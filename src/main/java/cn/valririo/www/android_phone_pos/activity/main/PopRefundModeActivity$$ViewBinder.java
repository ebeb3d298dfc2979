/*
 * Connects the two refund-mode buttons to the activity's fields. A tap on either button goes
 * through a debouncing listener to onViewClicked, which receives the tapped view and tells the
 * buttons apart by its id. unbind clears both fields. findRequiredView throws if either id is
 * absent from the inflated layout.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

public class PopRefundModeActivity$$ViewBinder<T extends PopRefundModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.not_customer_btn, "field 'notCustomerBtn' and method 'onViewClicked'");
        target.notCustomerBtn = finder.castView(view, R.id.not_customer_btn, "field 'notCustomerBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The second button shares the same handler; only its view id differs.
        view = finder.findRequiredView(source, R.id.customer_btn, "field 'customerBtn' and method 'onViewClicked'");
        target.customerBtn = finder.castView(view, R.id.customer_btn, "field 'customerBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.notCustomerBtn = null;
        target.customerBtn = null;
    }
}
