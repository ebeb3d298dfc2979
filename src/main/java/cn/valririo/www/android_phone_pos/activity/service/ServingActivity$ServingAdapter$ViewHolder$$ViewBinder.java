/*
 * Fills the three TextView fields of a ServingAdapter row holder from the row view by id, and bind
 * fails if any id is missing. unbind sets them back to null. ViewHolder's ButterKnife.bind(this,
 * view) call is what runs this binding.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ServingActivity$ServingAdapter$ViewHolder$$ViewBinder<T extends ServingActivity.ServingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
        target.tableTv = finder.castView(view, R.id.table_tv, "field 'tableTv'");
        view = finder.findRequiredView(source, R.id.product_tv, "field 'productTv'");
        target.productTv = finder.castView(view, R.id.product_tv, "field 'productTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    }

    @Override
    public void unbind(T target) {
        target.tableTv = null;
        target.productTv = null;
        target.timeTv = null;

    }
}
