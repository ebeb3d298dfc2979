/*
 * Connects the unit picker's layout to its activity. bind looks up the list view and the empty
 * view by id, casts each into the target's field, and sends taps on the back and close controls to
 * the target's onClick through debouncing listeners. unbind sets only the two view fields back to
 * null; the click listeners stay attached to their views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopUnitSelectActivity$$ViewBinder<T extends PopUnitSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView is given a description of what the id is for, so a layout without this
        // id fails here with a message naming the field or method.
        view = finder.findRequiredView(source, R.id.unit_recycler_view, "field 'unitRecyclerView'");
        target.unitRecyclerView = (RecyclerView) finder.castView(view, R.id.unit_recycler_view, "field 'unitRecyclerView'");

        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = (EmptyView) finder.castView(view, R.id.empty_view, "field 'emptyView'");

        view = finder.findRequiredView(source, R.id.back_iv, "method 'onClick'");
        // A debouncing listener ignores a second tap that arrives before the first has been
        // handled, so a quick double tap cannot run onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.unitRecyclerView = null;
        target.emptyView = null;
    }
}
