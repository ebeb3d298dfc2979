/*
 * ButterKnife binder for CustomerHistoryOrderListActivity. bind looks up four required views by id
 * in the given source and casts each one into the matching activity field. unbind sets the same
 * four fields to null so the activity stops holding the views. Each lookup uses findRequiredView,
 * so a layout missing any of these ids fails during bind.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CustomerHistoryOrderListActivity$$ViewBinder<T extends CustomerHistoryOrderListActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = finder.findRequiredView(source, R.id.order_ls, "field 'orderLs'");
        target.orderLs = finder.castView(view, R.id.order_ls, "field 'orderLs'");
        view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
        target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
        view = finder.findRequiredView(source, R.id.swipe_pfl, "field 'swipePfl'");
        target.swipePfl = finder.castView(view, R.id.swipe_pfl, "field 'swipePfl'");
    }

    @Override
    public void unbind(T target) {
        target.rightTv = null;
        target.orderLs = null;
        target.nullLl = null;
        target.swipePfl = null;
    }
}
