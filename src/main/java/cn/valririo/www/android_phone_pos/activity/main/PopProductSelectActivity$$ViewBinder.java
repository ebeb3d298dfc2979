/*
 * Connects the product selection screen's views to its fields: it looks up the barcode label, the
 * list and the cancel button by id and stores them in the activity. Taps on cancel go to the
 * activity's onClick. unbind nulls the same three fields so the activity no longer holds those
 * views. findRequiredView throws if the inflated layout lacks one of these ids.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProductSelectActivity$$ViewBinder<T extends PopProductSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.data_ls, "field 'ls'");
        target.ls = finder.castView(view, R.id.data_ls, "field 'ls'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // The debouncing listener drops rapid repeat taps, so a burst of taps calls onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.barcodeTv = null;
        target.ls = null;
        target.cancelBtn = null;
    }
}
