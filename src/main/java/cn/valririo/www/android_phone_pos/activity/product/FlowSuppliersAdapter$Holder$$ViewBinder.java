/*
 * Binds a supplier row's name text and check image to the holder's fields by id, and nulls both
 * fields in unbind so the holder releases its views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

public class FlowSuppliersAdapter$Holder$$ViewBinder<T extends FlowSuppliersAdapter.Holder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with this description if the row layout lacks name_tv.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.check_iv, "field 'checkIv'");
        target.checkIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.check_iv, "field 'checkIv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.checkIv = null;
    }
}
