/*
 * Wires the setting screen's title field and its three option rows, none, single and multi, to the
 * activity. Each row gets a debouncing listener that forwards to the activity's one onClick, which
 * tells the rows apart by id. unbind clears only titleTv, since no field holds the rows.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FlowSupplierSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        // The row is looked up only to attach the listener, so no castView or field assignment
        // follows.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_none_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_single_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_multi_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
    }
}
