/*
 * Connects the six annotated view fields of FlowSyncListActivity to the views with matching ids
 * inside source, and sends clicks on right_iv to target.onclick. unbind clears the same six fields
 * so the activity stops referencing its views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class FlowSyncListActivity$$ViewBinder<T extends FlowSyncListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from source, and the quoted field
        // description goes into the error message. castView then checks that the view has the
        // field's type.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.orderLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.order_ls, "field 'orderLs'"), R.id.order_ls, "field 'orderLs'");
        target.nullLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'"), R.id.null_ll, "field 'nullLl'");
        // The right_iv view is looked up once and reused, both for the rightIv field and for the
        // click listener below.
        View view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onclick'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        // The debouncing listener suppresses rapid repeat clicks before they reach onclick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclick(clickedView);
            }
        });
        target.searchInputEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_et, "field 'searchInputEt'"), R.id.input_et, "field 'searchInputEt'");
        target.clearIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv'"), R.id.clear_iv, "field 'clearIv'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here. The click listener set in bind stays attached to the
        // view.
        target.leftIv = null;
        target.orderLs = null;
        target.nullLl = null;
        target.rightIv = null;
        target.searchInputEt = null;
        target.clearIv = null;
    }
}
