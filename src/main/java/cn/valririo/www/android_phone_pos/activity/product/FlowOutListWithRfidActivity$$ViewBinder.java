/*
 * Binds the activity's layout views to its fields and click handlers, and later releases them.
 * bind finds each required view by id in the source, casts it to the field's type and stores it on
 * the target. The two function buttons are wired to onViewClicked and the search row to onClick,
 * each through a debouncing listener. unbind nulls the same fifteen fields that bind fills.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class FlowOutListWithRfidActivity$$ViewBinder<T extends FlowOutListWithRfidActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws, naming the quoted field, when the id is not in the inflated
		// layout, so every view listed here has to exist in the layout.
		view = finder.findRequiredView(source, R.id.more_iv, "field 'moreIv'");
		target.moreIv = finder.castView(view, R.id.more_iv, "field 'moreIv'");
		view = finder.findRequiredView(source, R.id.title_edit_tv, "field 'titleEditTv'");
		target.titleEditTv = finder.castView(view, R.id.title_edit_tv, "field 'titleEditTv'");
		view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
		target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
		view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
		target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
		view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
		target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
		view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
		target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
		view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onViewClicked'");
		target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
		// The debouncing listener ignores a repeat click until the current one has been
		// dispatched, then hands the clicked view to onViewClicked, which tells the two buttons
		// apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.fun2_btn, "field 'fun2Btn' and method 'onViewClicked'");
		target.fun2Btn = finder.castView(view, R.id.fun2_btn, "field 'fun2Btn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The search row goes to onClick instead of onViewClicked, so it skips the fast-click
		// guard and the remark flow that the function buttons share.
		view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClick'");
		target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
		target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
		view = finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
		target.flowNtfMsgTv = finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
		view = finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
		target.flowNtfLl = finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
		// dv is stored as a plain View, so it needs no cast.
		view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
		target.dv = view;
		view = finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
		target.photoMdfLl = finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
		view = finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
		target.photoMdfHsv = finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
	}

	@Override
	public void unbind(T target) {
		// Dropping every reference lets the views be collected while the activity object is still
		// alive.
		target.moreIv = null;
		target.titleEditTv = null;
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
	}
}
