/*
 * Wires the category-choosing screen's views to its fields. bind finds each required view by id in
 * the source, casts it into the matching field of the target, and gives the right icon a debounced
 * click listener that forwards to target.onClick. unbind clears the same four fields, so the
 * binding no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ChooseProductCategoryActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
        target.ctgLs = (ListView) finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
        // The description names both the field and the click method, so an error for a missing
        // right_iv view mentions both uses.
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps on the right
        // icon reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.onClick(v);
            }
        });
    }


    /**
     * Mirrors bind: the same four fields are set to null, releasing the views after the screen is
     * done with them.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.ctgLs = null;
        target.rightIv = null;
    }
}
