/*
 * Connects PopIsCaseProduct to its inflated layout. bind looks up the title text, the info text
 * and the OK button by id, casts each one into its field, and routes button taps to onViewClicked.
 * unbind nulls those three fields again.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

public class PopIsCaseProduct$$ViewBinder<T extends PopIsCaseProduct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each quoted string only names the field in the error raised when a view with that id is
        // missing.
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.infoTv = finder.castView(finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'"), R.id.info_tv, "field 'infoTv'");
        // One lookup stores the OK button and also attaches its debounced click listener, so a
        // fast double tap is not forwarded twice.
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.infoTv = null;
        target.okBtn = null;
    }
}
