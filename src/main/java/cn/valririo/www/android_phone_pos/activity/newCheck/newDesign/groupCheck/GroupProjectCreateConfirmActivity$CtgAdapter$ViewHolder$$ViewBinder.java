/*
 * Binds the name and quantity text views of a category row in the confirm screen's list to its
 * holder, and nulls both on unbind; a missing id in the row layout makes binding fail.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class GroupProjectCreateConfirmActivity$CtgAdapter$ViewHolder$$ViewBinder<T extends GroupProjectCreateConfirmActivity.CtgAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // qtyTv later receives the summed category count written by the holder.
        view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.qtyTv = null;
    }
}
