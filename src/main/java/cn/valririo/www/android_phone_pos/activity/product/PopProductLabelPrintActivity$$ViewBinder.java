/*
 * Wires the label-print popup's views to its fields and sends clicks on the quantity row, the
 * content row and the close button to the activity's single onClick handler. unbind clears the
 * same fields so the finished activity's views are not held.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelPrintActivity$$ViewBinder<T extends PopProductLabelPrintActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required: a missing id raises an error that names the field from the
        // description string, so layout ids and these strings must stay in step.
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.cntTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'"), R.id.cnt_tv, "field 'cntTv'");
        View view = (View) finder.findRequiredView(source, R.id.cnt_ll, "field 'cntLl' and method 'onClick'");
        target.cntLl = (LinearLayout) finder.castView(view, R.id.cnt_ll, "field 'cntLl'");
        // Debouncing drops a second click that arrives before the first one has been handled, so a
        // quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.contentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'"), R.id.content_tv, "field 'contentTv'");
        view = (View) finder.findRequiredView(source, R.id.content_ll, "field 'contentLl' and method 'onClick'");
        target.contentLl = (LinearLayout) finder.castView(view, R.id.content_ll, "field 'contentLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The close button has no field, only a click listener, so unbind has nothing to clear for
        // it.
        target.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        ((View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.cntTv = null;
        target.cntLl = null;
        target.contentTv = null;
        target.contentLl = null;
        target.dv = null;
    }
}
