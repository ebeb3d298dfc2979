/*
 * Binds the activity's view fields to their layout views and clears them again. bind looks up each
 * id in source with findRequiredView and casts it into the matching field of target. For
 * customer_pay_ll, cancel_btn and face_pay_ll it also attaches a DebouncingOnClickListener that
 * forwards the click to target.onClick, so the activity's switch on the view id handles all three.
 * unbind nulls the same eleven fields that bind filled.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HysNewPayQrcodeActivity$$ViewBinder<T extends HysNewPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Must run after the activity's layout is set, because every lookup is required: ButterKnife's
     * findRequiredView fails instead of returning null when an id is absent from source, so a
     * layout lacking any of the eleven ids stops the binding.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        
        view = finder.findRequiredView(source, R.id.remind_tv, "field 'remindTv'");
        target.remindTv = finder.castView(view, R.id.remind_tv, "field 'remindTv'");
        
        view = finder.findRequiredView(source, R.id.payment_gv, "field 'paymentGv'");
        target.paymentGv = finder.castView(view, R.id.payment_gv, "field 'paymentGv'");
        
        // The description names both the field and onClick, so an error for a missing view reports
        // both uses; the same view then receives the click listener below.
        view = finder.findRequiredView(source, R.id.customer_pay_ll, "field 'customerPayLl' and method 'onClick'");
        target.customerPayLl = finder.castView(view, R.id.customer_pay_ll, "field 'customerPayLl'");
        
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself,
        // so onClick sees at most one click of a quick burst; onClick then applies its own
        // ClickUtil.isFastClick check as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onClick(clicked);
            }
        });
        
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onClick(clicked);
            }
        });
        
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
        
        // Face pay is bound and wired for clicks like the others; the activity decides whether the
        // view is shown.
        view = finder.findRequiredView(source, R.id.face_pay_ll, "field 'facePayLl' and method 'onClick'");
        target.facePayLl = finder.castView(view, R.id.face_pay_ll, "field 'facePayLl'");
        
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onClick(clicked);
            }
        });
        
        view = finder.findRequiredView(source, R.id.face_pay_tv, "field 'facePayTv'");
        target.facePayTv = finder.castView(view, R.id.face_pay_tv, "field 'facePayTv'");
        
        view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
        target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
        
        view = finder.findRequiredView(source, R.id.customer_pay_tv, "field 'customerPayTv'");
        target.customerPayTv = finder.castView(view, R.id.customer_pay_tv, "field 'customerPayTv'");
        
        view = finder.findRequiredView(source, R.id.pay_ll, "field 'payLl'");
        target.payLl = finder.castView(view, R.id.pay_ll, "field 'payLl'");
        
        view = finder.findRequiredView(source, R.id.remind_iv, "field 'remindIv'");
        target.remindIv = finder.castView(view, R.id.remind_iv, "field 'remindIv'");
        
    }

    /**
     * Releases every view reference taken in bind so the views can be collected; any use of these
     * fields after unbind sees null.
     */
    @Override
    public void unbind(T target) {
        target.remindTv = null;
        target.paymentGv = null;
        target.customerPayLl = null;
        target.cancelBtn = null;
        target.rootRl = null;
        target.facePayLl = null;
        target.facePayTv = null;
        target.tvAmount = null;
        target.customerPayTv = null;
        target.payLl = null;
        target.remindIv = null;
    }
}
