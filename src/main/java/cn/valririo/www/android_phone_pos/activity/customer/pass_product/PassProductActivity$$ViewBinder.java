/*
 * Wires PassProductActivity's views for ButterKnife. bind looks up each required view by id in the
 * source and casts it into the matching field of the target. It gives the buy, expired, used and
 * refund views a debouncing click listener that forwards to onViewClicked. Of those four clicked
 * views, only buyTv is also stored in a field. unbind clears the five view fields and leaves the
 * listeners attached.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

import me.grantland.widget.AutofitTextView;

public class PassProductActivity$$ViewBinder<T extends PassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing, so the layout
        // must contain every id named in this method.
        target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = finder.castView(finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.passProductLv = finder.castView(finder.findRequiredView(source, R.id.pass_product_lv, "field 'passProductLv'"), R.id.pass_product_lv, "field 'passProductLv'");
        View view;
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = finder.findRequiredView(source, R.id.buy_tv, "field 'buyTv' and method 'onViewClicked'");
        target.buyTv = finder.castView(view, R.id.buy_tv, "field 'buyTv'");
        // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap
        // reaches onViewClicked once rather than opening two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The expired, used and refund views are only looked up to attach listeners; no target
        // field holds them.
        view = finder.findRequiredView(source, R.id.expired_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.used_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refund_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.passProductLv = null;
        target.buyTv = null;
    }
}
