/*
 * Binds the edit screen's three views from the source into the target's fields and sends clicks on
 * the action text through a debouncing listener to the target's onClick; unbind clears the same
 * three fields so the target stops holding those views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.PredicateLayout;

public class CustomerTagEditActivity$$ViewBinder<T extends CustomerTagEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tag_rcv = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.tag_rcv, "field 'tag_rcv'"), R.id.tag_rcv, "field 'tag_rcv'");
        // The action view is looked up once and kept in a local because it serves both as the
        // field value and as the owner of the click listener.
        View view = (View)finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
        target.actionTv = (TextView)finder.castView(view, R.id.action_tv, "field 'actionTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.selected_tag_pl = (PredicateLayout)finder.castView((View)finder.findRequiredView(source, R.id.selected_tag_pl, "field 'selected_tag_pl'"), R.id.selected_tag_pl, "field 'selected_tag_pl'");
    }

    @Override
    public void unbind(T target) {
        target.tag_rcv = null;
        target.actionTv = null;
        target.selected_tag_pl = null;
    }
}
