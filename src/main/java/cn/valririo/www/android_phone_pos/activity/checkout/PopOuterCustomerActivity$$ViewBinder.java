/*
 * Binds the views of PopOuterCustomerActivity by id into its fields, as required lookups with a
 * cast to each field's type. Clicks on the cancel and clear views are routed through debouncing
 * listeners to onViewClicked. unbind nulls every bound field.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopOuterCustomerActivity$$ViewBinder<T extends PopOuterCustomerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // ButterKnife's debouncing listener drops repeat clicks until the pending one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'");
        target.telTv = (TextView) finder.castView(view, R.id.tel_tv, "field 'telTv'");
        view = finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'");
        target.markNoLl = (LinearLayout) finder.castView(view, R.id.mark_no_ll, "field 'markNoLl'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
        target.numTv = (TextView) finder.castView(view, R.id.num_tv, "field 'numTv'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
        // The clear icon shares onViewClicked with the cancel button, which tells them apart by
        // view id.
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the same eight fields that bind set.
        target.cancelBtn = null;
        target.telTv = null;
        target.markNoLl = null;
        target.nameTv = null;
        target.numTv = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.clearIv = null;
    }
}
