/*
 * Connects LabelPrintProductSelectActivity's ten view fields to the views with matching ids and
 * sends clicks on three views (select_all_btn, select_all_tv, print_btn) to the activity's
 * onClick. bind looks up each view under source, casts it to the field's declared type and stores
 * it. unbind then sets those same ten fields back to null. The activity must be bound before it
 * touches any of these fields, and it must tell the three clicks apart itself by view id.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by the activity type, so this binder also serves subclasses of the activity, which
 * inherit the same fields and onClick.
 */
public class LabelPrintProductSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView is used for every id, so each of these views must exist in the layout under
	 * source. The quoted description names the field or method that needed the view, for the
	 * finder to use if one is missing.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
		target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_ls, "field 'productLs'");
		target.productLs = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_ls, "field 'productLs'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.select_all_btn, "field 'selectAllBtn' and method 'onClick'");
		target.selectAllBtn = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.select_all_btn, "field 'selectAllBtn'");
		// This listener goes on the same select_all_btn view just stored in the field. A tap on it
		// and a tap on select_all_tv both reach onClick, which separates them by id.
		// DebouncingOnClickListener suppresses a rapid repeat click, so a double tap does not
		// toggle select-all twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.selected_count_tv, "field 'selectedCountTv'");
		target.selectedCountTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.selected_count_tv, "field 'selectedCountTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_show_bar, "field 'dateShowBarRl'");
		target.dateShowBarRl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_show_bar, "field 'dateShowBarRl'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_range_tv, "field 'dateRangeTv'");
		target.dateRangeTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_range_tv, "field 'dateRangeTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.total_add_tv, "field 'totalAddTv'");
		target.totalAddTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.total_add_tv, "field 'totalAddTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_view, "field 'emptyView'");
		target.emptyView = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_view, "field 'emptyView'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_list_ll, "field 'productListLl'");
		target.productListLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_list_ll, "field 'productListLl'");
		// select_all_tv and print_btn have no field on the activity; they are looked up only to
		// attach click listeners.
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.select_all_tv, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.print_btn, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Only the field references are cleared; the click listeners attached in bind remain on their
	 * views.
	 */
	@Override public void unbind(T target) {
		target.leftIv = null;
		target.titleTv = null;
		target.productLs = null;
		target.selectAllBtn = null;
		target.selectedCountTv = null;
		target.dateShowBarRl = null;
		target.dateRangeTv = null;
		target.totalAddTv = null;
		target.emptyView = null;
		target.productListLl = null;
	}
}
