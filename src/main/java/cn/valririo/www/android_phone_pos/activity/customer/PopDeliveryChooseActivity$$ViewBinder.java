/*
 * Wires the delivery popup's close button and list view to views in its inflated layout and routes
 * close clicks to the popup's onClick; unbind nulls both fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopDeliveryChooseActivity$$ViewBinder<T extends PopDeliveryChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The list field is looked up by the id lv, not by an id named after the field, so any
        // layout used with this popup needs that id.
        target.deliveryTypeLs = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'deliveryTypeLs'"), R.id.lv, "field 'deliveryTypeLs'");
    }

    @Override public void unbind(T target) {
        target.closeIb = null;
        target.deliveryTypeLs = null;
    }
}
