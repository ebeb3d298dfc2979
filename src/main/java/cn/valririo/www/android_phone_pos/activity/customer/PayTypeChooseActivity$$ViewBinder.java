/*
 * Connects the pay type popup's close button, list and back button to views in its inflated
 * layout, and sends clicks on both buttons to the popup's onClick. bind runs after onCreate has
 * set the content view, and unbind nulls the same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PayTypeChooseActivity$$ViewBinder<T extends PayTypeChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the bind when the id is missing instead of returning null, so
        // every field set here is non-null afterwards.
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.payTypeLs = finder.castView((View) finder.findRequiredView(source, R.id.pay_type_ls, "field 'payTypeLs'"), R.id.pay_type_ls, "field 'payTypeLs'");

        view = finder.findRequiredView(source, R.id.back_ib, "field 'back_ib' and method 'onClick'");
        target.back_ib = finder.castView(view, R.id.back_ib, "field 'back_ib'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.closeIb = null;
        target.payTypeLs = null;
        target.back_ib = null;
    }
}
