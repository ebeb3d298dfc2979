/*
 * Connects the views of PopShoppingCarListActivity's layout to its eight fields and releases them
 * in unbind. Each view is looked up by id as a required view and cast to its field's type. Four of
 * them also get a debouncing click listener: the empty area, the clear text, the checkout
 * container and the bottom bar. These listeners forward to the activity's single onClick, which
 * tells them apart by view id. checkoutBtn is only bound; the checkout click handler sits on its
 * container ll_checkout_btn.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopShoppingCarListActivity$$ViewBinder<T extends PopShoppingCarListActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// view is reused for each clickable lookup, so the listener goes on the same view that was
		// just assigned to the field.
		view = finder.findRequiredView(source, R.id.empty_ll, "field 'emptyLl' and method 'onClick'");
		target.emptyLl = finder.castView(view, R.id.empty_ll, "field 'emptyLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onClick'");
		target.clearTv = finder.castView(view, R.id.clear_tv, "field 'clearTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The list and the two total text views are only bound and get no listener.
		target.dataLs = finder.castView(finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'"), R.id.data_ls, "field 'dataLs'");
		target.amountTv = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
		target.checkoutBtn = finder.castView(finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn'"), R.id.checkout_btn, "field 'checkoutBtn'");
		view = finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
		target.llCheckoutBtn = finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
		target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.allQtyTv = finder.castView(finder.findRequiredView(source, R.id.all_qty_tv, "field 'allQtyTv'"), R.id.all_qty_tv, "field 'allQtyTv'");
	}

	/**
	 * Clears every field bound above, including those without listeners; the listeners set in bind
	 * are not removed from the views.
	 */
	@Override public void unbind(T target) {
		target.emptyLl = null;
		target.clearTv = null;
		target.dataLs = null;
		target.amountTv = null;
		target.checkoutBtn = null;
		target.llCheckoutBtn = null;
		target.rlBottom = null;
		target.allQtyTv = null;
	}
}
