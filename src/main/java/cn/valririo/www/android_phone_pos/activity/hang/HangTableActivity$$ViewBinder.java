/*
 * Wires the views of the hang-table layout into the fields of a HangTableActivity and sends clicks
 * on five of them to the activity's single onClick handler. bind looks up each id under the source
 * with findRequiredView, so a missing id fails at bind time rather than leaving a null field to be
 * hit later. It then casts the view to the field's declared type. unbind sets the same thirteen
 * fields back to null. bind must run after the target's layout has been set.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HangTableActivity$$ViewBinder<T extends HangTableActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is used only in the error message raised when the id is absent;
        // it has no effect on which view is found.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.single_tv, "field 'singleTv' and method 'onClick'");
        target.singleTv = finder.castView(view, R.id.single_tv, "field 'singleTv'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap on a mode
        // tab or the confirm button does not run onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here passes the clicked view itself, so the target's onClick must
                // tell the five buttons apart by view id.
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.split_tv, "field 'splitTv' and method 'onClick'");
        target.splitTv = finder.castView(view, R.id.split_tv, "field 'splitTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_tv, "field 'combineTv' and method 'onClick'");
        target.combineTv = finder.castView(view, R.id.combine_tv, "field 'combineTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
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
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        // This view is stored as a plain View with no cast, which matches a field declared as
        // View.
        target.dv = view;
        view = finder.findRequiredView(source, R.id.tables_tv, "field 'tablesTv'");
        target.tablesTv = finder.castView(view, R.id.tables_tv, "field 'tablesTv'");
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_ll, "field 'combineLl'");
        target.combineLl = finder.castView(view, R.id.combine_ll, "field 'combineLl'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's view references. The click listeners set in bind
        // remain on the views and still hold the target.
        target.leftIv = null;
        target.singleTv = null;
        target.splitTv = null;
        target.combineTv = null;
        target.titleBar = null;
        target.searchTv = null;
        target.areaLs = null;
        target.tableLs = null;
        target.operaLl = null;
        target.dv = null;
        target.tablesTv = null;
        target.okBtn = null;
        target.combineLl = null;
    }
}
