/*
 * Connects the fields of the popup that shows an already-counted product to the views in its
 * layout. bind looks up each view by id through findRequiredView, casts it and stores it in the
 * matching field on the target. It also attaches debounced click listeners to the OK button and
 * the batch-number text, and both listeners call onViewClicked. unbind sets every field back to
 * null so the activity stops holding its views. ButterKnife.bind in the activity's onCreate runs
 * this binder, so the fields are set only after that call.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

public class PopProductHasChecked$$ViewBinder<T extends PopProductHasChecked> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(final T t) {
        // Only the field references are cleared here; the listeners stay attached to the views
        // themselves.
        t.barcodeTv = null;
        t.nameTv = null;
        t.categoryTv = null;
        t.stockTv = null;
        t.okBtn = null;
        t.stockStrTv = null;
        t.batch_no_tv = null;
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T t, Object obj) {
        t.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        t.nameTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        t.categoryTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.category_tv, "field 'categoryTv'"), R.id.category_tv, "field 'categoryTv'");
        t.stockTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
        // One lookup serves both the field and the click handler, so the error text names both if
        // the view is missing from the layout.
        View view = (View) finder.findRequiredView(obj, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        t.okBtn = (StateButton) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // The debouncing listener drops a second tap that arrives before the first one has been
        // handled, so a double tap cannot finish the popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onViewClicked(view);
            }
        });
        t.stockStrTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.stock_str_tv, "field 'stockStrTv'"), R.id.stock_str_tv, "field 'stockStrTv'");
        // The batch-number view is wired the same way as the OK button, and the handler tells the
        // two apart by view id.
        View view2 = (View) finder.findRequiredView(obj, R.id.batch_no_tv, "field 'batch_no_tv' and method 'onViewClicked'");
        t.batch_no_tv = (TextView) finder.castView(view2, R.id.batch_no_tv, "field 'batch_no_tv'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onViewClicked(view);
            }
        });
    }
}
