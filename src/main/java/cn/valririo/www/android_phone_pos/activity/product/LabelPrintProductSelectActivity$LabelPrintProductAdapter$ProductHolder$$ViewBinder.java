/*
 * Connects one product row's seven views to the fields of a LabelPrintProductAdapter.ProductHolder
 * by id, and clears them on unbind. Unlike the activity's binder it attaches no listeners: the
 * row's quantity click is set in ProductHolder.bind each time the row shows a product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

public class LabelPrintProductSelectActivity$LabelPrintProductAdapter$ProductHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity.LabelPrintProductAdapter.ProductHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * source is the row's itemView, passed by the holder constructor's ButterKnife.bind(this,
	 * itemView). Each id is therefore found inside that one row rather than across the whole
	 * screen, and every one of the seven views must be present in the row layout.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.radio_btn, "field 'radioBtn'");
		target.radioBtn = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.radio_btn, "field 'radioBtn'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.img, "field 'img'");
		target.img = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.img, "field 'img'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv, "field 'nameTv'");
		target.nameTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv, "field 'nameTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_edit_tv, "field 'qtyEditTv'");
		target.qtyEditTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_edit_tv, "field 'qtyEditTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_edit_ll, "field 'qtyEditLl'");
		target.qtyEditLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_edit_ll, "field 'qtyEditLl'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_tv, "field 'barcodeTv'");
		target.barcodeTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_tv, "field 'barcodeTv'");
		view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.ext_tv, "field 'extTv'");
		target.extTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.ext_tv, "field 'extTv'");
	}

	/**
	 * Nulls the same seven fields that bind set; the row's views themselves are left as they are.
	 */
	@Override public void unbind(T target) {
		target.radioBtn = null;
		target.img = null;
		target.nameTv = null;
		target.qtyEditTv = null;
		target.qtyEditLl = null;
		target.barcodeTv = null;
		target.extTv = null;
	}
}
