/*
 * Connects the views of the activity's layout to UsePassProductActivity's fields and click
 * handler. bind looks up each required view in source by id, casts it into the matching target
 * field and, for the five clickable views, attaches a DebouncingOnClickListener that forwards to
 * target.onClick. unbind sets the eleven view fields back to null. bind must therefore run before
 * the activity reads those fields, and unbind leaves them unusable until bind runs again.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The generic bound lets the same binder fill subclasses of the activity, because every field and
 * onClick it touches is declared on UsePassProductActivity.
 */
public class UsePassProductActivity$$ViewBinder<T extends UsePassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.useTimeTv = finder.castView((View) finder.findRequiredView(source, R.id.use_time_tv, "field 'useTimeTv'"), R.id.use_time_tv, "field 'useTimeTv'");
        target.guiderTv = finder.castView((View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'"), R.id.guider_tv, "field 'guiderTv'");

        // One local view is reused for each clickable id, so the same found view is both cast into
        // its field and given the listener.
        View view;
        // The description string names the field and method, and appears in the error
        // findRequiredView raises when the id is absent from the layout.
        view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.printCb = finder.castView((View) finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");

        view = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = finder.castView(view, R.id.print_ll, "field 'printLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.keyboardFl = finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootLl = finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
        target.passProductNameTv = finder.castView((View) finder.findRequiredView(source, R.id.pass_product_name_tv, "field 'passProductNameTv'"), R.id.pass_product_name_tv, "field 'passProductNameTv'");
        target.bottom_btn_ll = finder.castView((View) finder.findRequiredView(source, R.id.bottom_btn_ll, "field 'bottom_btn_ll'"), R.id.bottom_btn_ll, "field 'bottom_btn_ll'");
        target.use_time_ll = finder.castView((View) finder.findRequiredView(source, R.id.use_time_ll, "field 'use_time_ll'"), R.id.use_time_ll, "field 'use_time_ll'");
        // The field is typed as a plain View, so the found view is assigned without castView.
        target.use_time_dv = (View) finder.findRequiredView(source, R.id.use_time_dv, "field 'use_time_dv'");
        // These three ids get only a listener and no field, so unbind has nothing to clear for
        // them.
        view = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only field references are cleared; the listeners set in bind stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.useTimeTv = null;
        target.guiderTv = null;
        target.guiderLl = null;
        target.printCb = null;
        target.printLl = null;
        target.keyboardFl = null;
        target.rootLl = null;
        target.passProductNameTv = null;
        target.bottom_btn_ll = null;
        target.use_time_ll = null;
        target.use_time_dv = null;
    }
}
