/*
 * Connects HangTableSearchActivity to its layout. bind looks up each required view by id from
 * source, casts it and stores it in the activity's field, and routes taps on the clear icon and
 * the three buttons to the activity's single onClick. unbind nulls the same eight fields so the
 * activity stops holding its views. bind must run before any of those fields is read, and after
 * unbind they are null again.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HangTableSearchActivity$$ViewBinder<T extends HangTableSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so binding stops at that view instead of leaving a null field behind.
        view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
        target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick once. All four listeners pass the tapped view so that onClick can tell
        // them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.table_lv, "field 'tableLv'");
        target.tableLv = finder.castView(view, R.id.table_lv, "field 'tableLv'");
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        // The divider is stored as a plain View, so it needs no cast.
        target.dv = view;
        view = finder.findRequiredView(source, R.id.tables_tv, "field 'tablesTv'");
        target.tablesTv = finder.castView(view, R.id.tables_tv, "field 'tablesTv'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
        target.exchangeBtn = finder.castView(view, R.id.exchange_btn, "field 'exchangeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onClick'");
        target.combineBtn = finder.castView(view, R.id.combine_btn, "field 'combineBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.keywordEt = null;
        target.clearIv = null;
        target.tableLv = null;
        target.dv = null;
        target.tablesTv = null;
        target.cancelBtn = null;
        target.exchangeBtn = null;
        target.combineBtn = null;
    }
}
