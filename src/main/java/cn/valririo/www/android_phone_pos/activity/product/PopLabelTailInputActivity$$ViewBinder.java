/*
 * Connects PopLabelTailInputActivity to its inflated layout. bind looks up the input field and the
 * commit text view by id and casts each into its field. Taps on the commit view go through a
 * debouncing listener to onClick. unbind nulls both fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopLabelTailInputActivity$$ViewBinder<T extends PopLabelTailInputActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted string only names the field in the error raised when the view is missing.
        target.inputEt = finder.castView(finder.findRequiredView(source, R.id.input_et, "field 'inputEt'"), R.id.input_et, "field 'inputEt'");
        View view;
        // One lookup stores commitTv and also attaches the listener that forwards taps to onClick.
        view = finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onClick'");
        target.commitTv = finder.castView(view, R.id.commit_tv, "field 'commitTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.inputEt = null;
        target.commitTv = null;
    }
}
