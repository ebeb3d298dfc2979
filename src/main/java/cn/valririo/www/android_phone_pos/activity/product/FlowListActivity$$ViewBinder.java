/*
 * Binds the views of FlowListActivity to its fields and wires its click handlers. bind looks up
 * each view by id in the source and casts it to the field's type. It attaches debouncing listeners
 * to five views: four call onViewClicked and the search row calls onClick. unbind clears all 17
 * fields again so the views are no longer held after the activity is torn down.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * T may be FlowListActivity or a subclass; the fields and handlers are reached directly on target,
 * so they must stay non-private in the activity.
 */
public class FlowListActivity$$ViewBinder<T extends FlowListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each click listener must be attached before the
        // next lookup overwrites it.
        View view;
        // findRequiredView throws when the id is absent from the layout, and the quoted text names
        // the field in that error; castView does the same when the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = (ListView) finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = (View) finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
        target.nullTv = (TextView) finder.castView(view, R.id.null_tv, "field 'nullTv'");
        view = (View) finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
        target.nullLl = (LinearLayout) finder.castView(view, R.id.null_ll, "field 'nullLl'");
        view = (View) finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
        target.discardAmountTv = (TextView) finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
        // The description names both the field and the handler, since this view feeds both.
        view = (View) finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onViewClicked'");
        target.fun1Btn = (Button) finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
        // DebouncingOnClickListener suppresses rapid repeat clicks before doClick forwards the
        // view to the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fun2_btn, "field 'fun2Btn' and method 'onViewClicked'");
        target.fun2Btn = (Button) finder.castView(view, R.id.fun2_btn, "field 'fun2Btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The search row is routed to onClick, not onViewClicked, matching the two separate
        // @OnClick methods in the activity.
        view = (View) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClick'");
        target.llSearch = (LinearLayout) finder.castView(view, R.id.ll_search, "field 'llSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
        target.discardSubtotalTv = (TextView) finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
        view = (View) finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
        target.flowNtfMsgTv = (TextView) finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
        view = (View) finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
        target.flowNtfLl = (LinearLayout) finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
        // The field is a plain View, so the found view is assigned without castView.
        view = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = (View) view;
        view = (View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.photoMdfLl = (LinearLayout) finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
        view = (View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        target.photoMdfHsv = (HorizontalScrollView) finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        // The merge checkbox also gets a click listener here, but the activity's own touch
        // listener consumes its touches and forwards them to productMergeLl.
        view = (View) finder.findRequiredView(source, R.id.product_merge_rb, "field 'productMergeRb' and method 'onViewClicked'");
        target.productMergeRb = (CheckBox) finder.castView(view, R.id.product_merge_rb, "field 'productMergeRb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.product_merge_ll, "field 'productMergeLl' and method 'onViewClicked'");
        target.productMergeLl = (LinearLayout) finder.castView(view, R.id.product_merge_ll, "field 'productMergeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.photo_mdf_root, "field 'photoMdfRoot'");
        target.photoMdfRoot = (LinearLayout) finder.castView(view, R.id.photo_mdf_root, "field 'photoMdfRoot'");
        view = (View) finder.findRequiredView(source, R.id.photo_mdf_tv, "field 'photoMdfTv'");
        target.photoMdfTv = (TextView) finder.castView(view, R.id.photo_mdf_tv, "field 'photoMdfTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field releases the view references; any handler that runs after this would
        // see null views.
        target.productLs = null;
        target.nullTv = null;
        target.nullLl = null;
        target.discardAmountTv = null;
        target.fun1Btn = null;
        target.fun2Btn = null;
        target.llSearch = null;
        target.discardSubtotalTv = null;
        target.flowNtfMsgTv = null;
        target.flowNtfLl = null;
        target.dv = null;
        target.photoMdfLl = null;
        target.photoMdfHsv = null;
        target.productMergeRb = null;
        target.productMergeLl = null;
        target.photoMdfRoot = null;
        target.photoMdfTv = null;
    }
}
