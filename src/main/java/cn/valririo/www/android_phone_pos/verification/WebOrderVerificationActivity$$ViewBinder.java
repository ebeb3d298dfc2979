/*
 * Wires the verification screen's views to its fields and clicks. bind looks up each view by id in
 * the given source, casts it to the field's type and stores it on the target. It then attaches
 * click listeners to three views, and all of them forward to the target's onViewClicked. unbind
 * clears the same twelve fields so the activity stops holding the views. ButterKnife.bind in the
 * activity's onCreate leads here, and ButterKnife.unbind in onDestroy leads to unbind, so the
 * fields hold views only between those two calls.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by the activity type so the binder can write the activity's package-private fields
 * directly, which is why it sits in the same package.
 */
public class WebOrderVerificationActivity$$ViewBinder<T extends WebOrderVerificationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is stored in a field or given a listener
        // before the next lookup overwrites it.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the layout, so removing or renaming an id in the layout breaks binding at startup
        // instead of leaving a null field.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.root_cl, "field 'root_cl'");
        // castView converts the view to the field's declared type, ConstraintLayout here; an
        // element of another type fails here with the same description.
        target.root_cl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.root_cl, "field 'root_cl'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_num_tv, "field 'orderNumTv'");
        target.orderNumTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_num_tv, "field 'orderNumTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_time_tv, "field 'orderTimeTv'");
        target.orderTimeTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_time_tv, "field 'orderTimeTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_content_tv, "field 'orderContentTv'");
        target.orderContentTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_content_tv, "field 'orderContentTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.confirm_tv, "field 'confirmTv'");
        target.confirmTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.confirm_tv, "field 'confirmTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.money_tv, "field 'money_tv'");
        target.money_tv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.money_tv, "field 'money_tv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_state_ll, "field 'pay_state_ll'");
        target.pay_state_ll = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_state_ll, "field 'pay_state_ll'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_state_tv, "field 'payStateTv'");
        target.payStateTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_state_tv, "field 'payStateTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_type_tv, "field 'payTypeTv'");
        target.payTypeTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.pay_type_tv, "field 'payTypeTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_ll, "field 'customer_ll'");
        target.customer_ll = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_ll, "field 'customer_ll'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_name_tv, "field 'customerNameTv'");
        target.customerNameTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_name_tv, "field 'customerNameTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_tel_tv, "field 'customerTelTv'");
        target.customerTelTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_tel_tv, "field 'customerTelTv'");
        // close_ib, confirm_ll and empty_v have no fields; they are looked up only to receive
        // listeners, and the description names the method that depends on them.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_ib, "method 'onViewClicked'");
        // The debouncing listener drops a click that comes right after another accepted click,
        // guarding confirm against double submission on top of the activity's own fast-click
        // check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.confirm_ll, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_v, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners set in bind stay on the views and keep referring
     * to the target until the views themselves are released.
     */
    @Override
    public void unbind(T target) {
        target.root_cl = null;
        target.orderNumTv = null;
        target.orderTimeTv = null;
        target.orderContentTv = null;
        target.confirmTv = null;
        target.money_tv = null;
        target.pay_state_ll = null;
        target.payStateTv = null;
        target.payTypeTv = null;
        target.customer_ll = null;
        target.customerNameTv = null;
        target.customerTelTv = null;
    }
}
