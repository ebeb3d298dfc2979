/*
 * Connects the scan activity's layout views to its fields for ButterKnife. bind finds each view by
 * id with findRequiredView, casts it to the field's type with castView and assigns it. unbind
 * nulls the same nine fields so the activity no longer holds the views. Only the manual-input icon
 * and the floating button get click listeners, and both forward to the activity's single onClick,
 * which tells them apart by view id. The description string passed to each lookup names the field
 * and the click method that the binding serves.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

public class FlowScanSearchActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.FlowScanSearchActivity> implements butterknife.ButterKnife.ViewBinder<T> {


  @Override
  public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.input_manual_iv, "field 'inputManualIv' and method 'onClick'");
    target.inputManualIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.input_manual_iv, "field 'inputManualIv'");
    // The debouncing wrapper ignores a repeated click that arrives before the previous one has
    // been processed, so a quick double tap triggers onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'right_iv'");
    target.right_iv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'right_iv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_recycler, "field 'productRecyclerView'");
    target.productRecyclerView = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_recycler, "field 'productRecyclerView'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.fab, "field 'fab'");
    // The floating button has the same debounced forwarding, so one tap adds one to the head
    // product's quantity, not two.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_v, "field 'barcodeV'");
    target.barcodeV = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_v, "field 'barcodeV'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_rl, "field 'barcodeRl'");
    target.barcodeRl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_rl, "field 'barcodeRl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.scan_rect_iv, "field 'scan_rect_iv'");
    target.scan_rect_iv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.scan_rect_iv, "field 'scan_rect_iv'");
  }


  /**
   * unbind must clear every field that bind assigns. A view added to bind needs its matching null
   * here, or the activity keeps a reference to it after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.inputManualIv = null;
    target.right_iv = null;
    target.productRecyclerView = null;
    target.fab = null;
    target.barcodeV = null;
    target.barcodeRl = null;
    target.scan_rect_iv = null;
  }
}
