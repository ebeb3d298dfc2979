/*
 * Binds the label-collect screen's title, search icon, product list and count views from the
 * layout into the activity's fields. It also sends clicks on the clear and confirm views to the
 * activity's onClick. unbind nulls the four fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintCollectProductActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintCollectProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the layout, and castView fails when
        // the view is not of the field's type. The description strings name the target in those
        // errors.
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(source, R.id.product_lv, "field 'productLv'");
        target.productLv = (ListView) finder.castView(view, R.id.product_lv, "field 'productLv'");
        view = (View) finder.findRequiredView(source, R.id.number_tv, "field 'numberTv'");
        target.numberTv = (TextView) finder.castView(view, R.id.number_tv, "field 'numberTv'");
        view = (View) finder.findRequiredView(source, R.id.clear_tv, "method 'onClick'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.rightIv = null;
        target.productLv = null;
        target.numberTv = null;
    }
}
