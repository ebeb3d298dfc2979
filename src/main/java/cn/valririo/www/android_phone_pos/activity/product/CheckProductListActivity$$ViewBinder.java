/*
 * Wires CheckProductListActivity's views to the fields and click handler it declares. bind looks
 * up each view by id in the given source, casts it to the field's widget type and stores it on the
 * target, and unbind clears the same seven fields. findRequiredView fails when an id is missing,
 * so the activity's layout must contain every id listed here.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckProductListActivity$$ViewBinder<T extends CheckProductListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        // The three tab labels and okBtn reuse one view variable because each needs both a field
        // and a click listener; all four route to the activity's single onClick, which switches on
        // the view id.
        view = (View) finder.findRequiredView(source, R.id.stock_correct_tv, "field 'stockCorrectTv' and method 'onClick'");
        target.stockCorrectTv = (TextView) finder.castView(view, R.id.stock_correct_tv, "field 'stockCorrectTv'");
        // DebouncingOnClickListener ignores a click that arrives before the previous one has
        // finished dispatching, so a quick double tap on a tab or the submit button runs onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.stock_error_tv, "field 'stockErrorTv' and method 'onClick'");
        target.stockErrorTv = (TextView) finder.castView(view, R.id.stock_error_tv, "field 'stockErrorTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.stock_has_not_check_tv, "field 'stockHasNotCheckTv' and method 'onClick'");
        target.stockHasNotCheckTv = (TextView) finder.castView(view, R.id.stock_has_not_check_tv, "field 'stockHasNotCheckTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // titleBar and productLs only get fields, with no click handling.
        target.titleBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.productLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (TextView) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the target's references to the layout's views; the click
        // listeners set in bind are not removed here.
        target.leftIv = null;
        target.stockCorrectTv = null;
        target.stockErrorTv = null;
        target.stockHasNotCheckTv = null;
        target.titleBar = null;
        target.productLs = null;
        target.okBtn = null;
    }
}
