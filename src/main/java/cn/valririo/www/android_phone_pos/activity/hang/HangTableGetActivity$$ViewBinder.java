/*
 * Connects HangTableGetActivity to its layout. bind finds each required view by id inside source,
 * casts it to the type of the matching field and stores it on the target. It also routes clicks on
 * six views (right_tv, search_tv, cancel_btn, exchange_btn, combine_btn and self_order_tv) to the
 * target's single onClick(View), which tells them apart by view id. unbind clears the same fields
 * afterwards but leaves the click listeners attached to the views.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HangTableGetActivity$$ViewBinder<T extends HangTableGetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from source, and the quoted text names
        // the field in the error message. A layout that lacks any of these ids therefore fails
        // here at bind time rather than later with a null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // The same view is both a stored field and a click target. DebouncingOnClickListener
        // ignores a click that arrives while a previous one is still being handled, and each
        // handler passes the clicked view on so onClick can switch on its id.
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
        target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
        target.searchTv = finder.castView(view, R.id.search_tv, "field 'searchTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.area_ls, "field 'areaLs'");
        target.areaLs = finder.castView(view, R.id.area_ls, "field 'areaLs'");
        view = finder.findRequiredView(source, R.id.table_ls, "field 'tableLs'");
        target.tableLs = finder.castView(view, R.id.table_ls, "field 'tableLs'");
        view = finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'");
        target.operaLl = finder.castView(view, R.id.opera_ll, "field 'operaLl'");
        // dv is assigned without castView because its field is declared as a plain View.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.tables_tv, "field 'tablesTv'");
        target.tablesTv = finder.castView(view, R.id.tables_tv, "field 'tablesTv'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
        target.exchangeBtn = finder.castView(view, R.id.exchange_btn, "field 'exchangeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onClick'");
        target.combineBtn = finder.castView(view, R.id.combine_btn, "field 'combineBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
        target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
        view = finder.findRequiredView(source, R.id.self_order_num_tv, "field 'selfOrderNumTv'");
        target.selfOrderNumTv = finder.castView(view, R.id.self_order_num_tv, "field 'selfOrderNumTv'");
        view = finder.findRequiredView(source, R.id.self_order_rl, "field 'selfOrderRl'");
        target.selfOrderRl = finder.castView(view, R.id.self_order_rl, "field 'selfOrderRl'");
        // self_order_tv is looked up only to attach the click handler. No field holds it, so
        // unbind has no matching line for it.
        view = finder.findRequiredView(source, R.id.self_order_tv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls every field that bind assigned so the target no longer holds the views; the order
     * follows bind and carries no meaning.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.searchTv = null;
        target.areaLs = null;
        target.tableLs = null;
        target.operaLl = null;
        target.dv = null;
        target.tablesTv = null;
        target.cancelBtn = null;
        target.exchangeBtn = null;
        target.combineBtn = null;
        target.bottomLl = null;
        target.selfOrderNumTv = null;
        target.selfOrderRl = null;
    }
}
