/*
 * Connects each widget of the discard popup layout to its field on PopProductDiscardActivity and
 * sends clicks to that activity's single onClick handler. bind looks up every id in source through
 * the finder, casts the view to the field's declared type and stores it on target. Nine ids also
 * get a debouncing click listener that forwards the clicked view. unbind clears the same
 * thirty-two fields again. The fields stay null until bind has run, so the activity can only use
 * them after binding.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProductDiscardActivity$$ViewBinder<T extends PopProductDiscardActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source, so every id listed here must exist
   * in the inflated layout. The quoted text names the field or method in that failure message, and
   * in castView's failure when the view's type does not match the field.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTV'");
    target.barcodeTV = finder.castView(view, R.id.barcode_tv, "field 'barcodeTV'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    // Views bound to both a field and a click are stored first and then given their listener.
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one has been
    // processed, so a quick double tap reaches onClick once.
    view = finder.findRequiredView(source, R.id.discard_qty_ll, "field 'discardQtyLl' and method 'onClick'");
    target.discardQtyLl = finder.castView(view, R.id.discard_qty_ll, "field 'discardQtyLl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener calls the same target.onClick, which tells the views apart by id. Any id
        // that gets a listener here needs a matching case there, or its clicks do nothing.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_qty_tv, "field 'discardQtyTv'");
    target.discardQtyTv = finder.castView(view, R.id.discard_qty_tv, "field 'discardQtyTv'");
    view = finder.findRequiredView(source, R.id.discard_reason_ll, "field 'discardReasonLl' and method 'onClick'");
    target.discardReasonLl = finder.castView(view, R.id.discard_reason_ll, "field 'discardReasonLl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_reason_tv, "field 'discardReasonTv'");
    target.discardReasonTv = finder.castView(view, R.id.discard_reason_tv, "field 'discardReasonTv'");
    view = finder.findRequiredView(source, R.id.discard_arrow_down, "field 'discardArrowDown'");
    target.discardArrowDown = finder.castView(view, R.id.discard_arrow_down, "field 'discardArrowDown'");
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    // The three divider fields are declared as plain View, so the found view is stored directly
    // without castView.
    view = finder.findRequiredView(source, R.id.discard_dv, "field 'discard_dv'");
    target.discard_dv = view;
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
    target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
    view = finder.findRequiredView(source, R.id.unit_arrow_down, "field 'unitArrowDown'");
    target.unitArrowDown = finder.castView(view, R.id.unit_arrow_down, "field 'unitArrowDown'");
    view = finder.findRequiredView(source, R.id.unit_dv, "field 'unitDv'");
    target.unitDv = view;
    view = finder.findRequiredView(source, R.id.fun_desc_tv, "field 'funDescTv'");
    target.funDescTv = finder.castView(view, R.id.fun_desc_tv, "field 'funDescTv'");
    view = finder.findRequiredView(source, R.id.discard_iv, "field 'discardIv' and method 'onClick'");
    target.discardIv = finder.castView(view, R.id.discard_iv, "field 'discardIv'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.del_discard, "field 'delDiscard' and method 'onClick'");
    target.delDiscard = finder.castView(view, R.id.del_discard, "field 'delDiscard'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_no_ll, "field 'batchNoLl' and method 'onClick'");
    target.batchNoLl = finder.castView(view, R.id.batch_no_ll, "field 'batchNoLl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_no_dv, "field 'batchNoDv'");
    target.batchNoDv = view;
    view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
    target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
    view = finder.findRequiredView(source, R.id.case_product_down_arrow_iv, "field 'caseProductDownArrowIv'");
    target.caseProductDownArrowIv = finder.castView(view, R.id.case_product_down_arrow_iv, "field 'caseProductDownArrowIv'");
    view = finder.findRequiredView(source, R.id.case_product_ll, "field 'caseProductLl'");
    target.caseProductLl = finder.castView(view, R.id.case_product_ll, "field 'caseProductLl'");
    view = finder.findRequiredView(source, R.id.case_product_barcode_tv, "field 'caseProductBarcodeTv'");
    target.caseProductBarcodeTv = finder.castView(view, R.id.case_product_barcode_tv, "field 'caseProductBarcodeTv'");
    view = finder.findRequiredView(source, R.id.case_product_name_tv, "field 'caseProductNameTv'");
    target.caseProductNameTv = finder.castView(view, R.id.case_product_name_tv, "field 'caseProductNameTv'");
    view = finder.findRequiredView(source, R.id.case_product_qty_tv, "field 'caseProductQtyTv'");
    target.caseProductQtyTv = finder.castView(view, R.id.case_product_qty_tv, "field 'caseProductQtyTv'");
    view = finder.findRequiredView(source, R.id.number_ll, "field 'numberLl'");
    target.numberLl = finder.castView(view, R.id.number_ll, "field 'numberLl'");
    view = finder.findRequiredView(source, R.id.trace_code_ll, "field 'traceCodeLl'");
    target.traceCodeLl = finder.castView(view, R.id.trace_code_ll, "field 'traceCodeLl'");
    view = finder.findRequiredView(source, R.id.trace_code_tv, "field 'traceCodeTv'");
    target.traceCodeTv = finder.castView(view, R.id.trace_code_tv, "field 'traceCodeTv'");
    view = finder.findRequiredView(source, R.id.trace_date_tv, "field 'traceDateTv'");
    target.traceDateTv = finder.castView(view, R.id.trace_date_tv, "field 'traceDateTv'");
    // This id comes from the lottie library's R class rather than the app's own, matching the
    // @Bind on the activity's actionBar field.
    view = finder.findRequiredView(source, com.airbnb.lottie.R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, com.airbnb.lottie.R.id.action_bar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view = finder.findRequiredView(source, R.id.discard_ll, "field 'discardLl'");
    target.discardLl = finder.castView(view, R.id.discard_ll, "field 'discardLl'");
    // close_ib, sub_iv and add_iv have no field on the activity; only their click listeners are
    // installed.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_iv, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_iv, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every view field that bind set, so the activity no longer holds references to the views.
   * The click listeners stay attached to the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.barcodeTV = null;
    target.nameTv = null;
    target.discardQtyLl = null;
    target.discardQtyTv = null;
    target.discardReasonLl = null;
    target.discardReasonTv = null;
    target.discardArrowDown = null;
    target.keyboardFl = null;
    target.discard_dv = null;
    target.unitLl = null;
    target.unitTv = null;
    target.unitArrowDown = null;
    target.unitDv = null;
    target.funDescTv = null;
    target.discardIv = null;
    target.delDiscard = null;
    target.batchNoLl = null;
    target.batchNoDv = null;
    target.batchNoTv = null;
    target.caseProductDownArrowIv = null;
    target.caseProductLl = null;
    target.caseProductBarcodeTv = null;
    target.caseProductNameTv = null;
    target.caseProductQtyTv = null;
    target.numberLl = null;
    target.traceCodeLl = null;
    target.traceCodeTv = null;
    target.traceDateTv = null;
    target.actionBar = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.discardLl = null;
  }
}
