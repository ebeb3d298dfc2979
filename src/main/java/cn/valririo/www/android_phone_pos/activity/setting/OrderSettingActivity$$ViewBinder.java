/*
 * Copies views out of the inflated layout into OrderSettingActivity's @Bind fields, and later
 * clears them. bind looks up each id through the ButterKnife Finder from source, casts the view to
 * the field's declared type and stores it on the target. unbind sets the same thirty-two fields
 * back to null. OrderSettingActivity calls ButterKnife.bind right after setContentView and
 * ButterKnife.unbind in onDestroy, so every id listed here must exist in the
 * activity_setting_orders layout before bind runs.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

/**
 * T is bounded by OrderSettingActivity so each assignment can reach that class's package-private
 * fields directly. The binder must stay in the same package as the activity for those fields to be
 * reachable.
 */
public class OrderSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.OrderSettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Runs once per activity creation. Every field uses the same two-step pattern: findRequiredView
   * fails with the quoted field description if the id is absent from source, and castView converts
   * the view to the field type, failing with that description on a mismatch. The lookups are
   * sequential, so the first missing or mismatched view stops binding and leaves the later fields
   * unassigned.
   */
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Scratch holder reused for every lookup; only the cast result is kept on the target.
    View view;
    // Header row: the left and right icons sit around the title, which initView fills from a
    // string resource.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
    // The cast target type is inferred from the field being assigned, so changing a field's
    // declared type only requires the layout view to be compatible with it.
    target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
    // Order option checkboxes whose checked state initView loads from AppSettings and saveSettings
    // writes back.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.delivery_type_cb, "field 'deliveryTypeCb'");
    target.deliveryTypeCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.delivery_type_cb, "field 'deliveryTypeCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.table_no_cb, "field 'tableNoCb'");
    target.tableNoCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.table_no_cb, "field 'tableNoCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'");
    target.useDefaultMarknoCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'");
    // Mark number rows: each LinearLayout is the clickable row and each TextView shows its current
    // value. The min and max rows are hidden together while useDefaultMarknoCb is checked.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.start_num_tv, "field 'startNumTv'");
    target.startNumTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.start_num_tv, "field 'startNumTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.start_num_ll, "field 'startNumLl'");
    target.startNumLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.start_num_ll, "field 'startNumLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.min_markno_ll, "field 'minMarkNoLl'");
    target.minMarkNoLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.min_markno_ll, "field 'minMarkNoLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.min_markno_tv, "field 'minMarkNoTv'");
    target.minMarkNoTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.min_markno_tv, "field 'minMarkNoTv'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.max_markno_ll, "field 'maxMarkNoLl'");
    target.maxMarkNoLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.max_markno_ll, "field 'maxMarkNoLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.max_markno_tv, "field 'maxMarkNoTv'");
    target.maxMarkNoTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.max_markno_tv, "field 'maxMarkNoTv'");
    // More checkboxes persisted by saveSettings; paymentNeedMarkNoPopCb is enabled or disabled
    // from tableNoCb's listener.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'");
    target.paymentNeedMarkNoPopCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
    target.useReceiptRemarksCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.show_customer_set_cb, "field 'showCustomerSetCb'");
    target.showCustomerSetCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.show_customer_set_cb, "field 'showCustomerSetCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_markno_set_cb, "field 'hangMarkNoSetCb'");
    target.hangMarkNoSetCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_markno_set_cb, "field 'hangMarkNoSetCb'");
    // hang_wait_ll is shown only when AppConfig.waitType is 1, but hang_wait_cb is saved whatever
    // its row's visibility.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_wait_ll, "field 'hang_wait_ll'");
    target.hang_wait_ll = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_wait_ll, "field 'hang_wait_ll'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_wait_cb, "field 'hang_wait_cb'");
    target.hang_wait_cb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_wait_cb, "field 'hang_wait_cb'");
    // Bank row and its label. The label shows bankValues[bankIndex], and the row gets a click
    // listener for only one device model.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.select_bank_ll, "field 'selectBankLl'");
    target.selectBankLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.select_bank_ll, "field 'selectBankLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.bank_tv, "field 'bankTv'");
    target.bankTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.bank_tv, "field 'bankTv'");
    // Invoice and payment rows: twInvoiceLl is shown when ClickUtil reports the invoice feature
    // enabled, and paymentLl is hidden on one device model.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.tw_invoice_ll, "field 'twInvoiceLl'");
    target.twInvoiceLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.tw_invoice_ll, "field 'twInvoiceLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_ll, "field 'paymentLl'");
    target.paymentLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_ll, "field 'paymentLl'");
    // landiQueryConfirmCb is written by saveSettings on every stop, even while its row stays
    // hidden.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.landi_query_confirm_ll, "field 'landiQueryConfirmLl'");
    target.landiQueryConfirmLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.landi_query_confirm_ll, "field 'landiQueryConfirmLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.landi_query_confirm_cb, "field 'landiQueryConfirmCb'");
    target.landiQueryConfirmCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.landi_query_confirm_cb, "field 'landiQueryConfirmCb'");
    // Unique barcode row; its visibility and label are refreshed in onResume rather than in
    // initView.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.unique_barcode_ll, "field 'uniqueBarcodeLl'");
    target.uniqueBarcodeLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.unique_barcode_ll, "field 'uniqueBarcodeLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.unique_barcode_tv, "field 'uniqueBarcodeTv'");
    target.uniqueBarcodeTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.unique_barcode_tv, "field 'uniqueBarcodeTv'");
    // RFID cashier mode: the IP row and its EditText are shown only while the checkbox is on, and
    // the text is validated before it is saved.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ll, "field 'rfidCashierModeLl'");
    target.rfidCashierModeLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ll, "field 'rfidCashierModeLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_cb, "field 'rfidCashierModeCb'");
    target.rfidCashierModeCb = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_cb, "field 'rfidCashierModeCb'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ip_ll, "field 'rfidCashierModeIpLl'");
    target.rfidCashierModeIpLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ip_ll, "field 'rfidCashierModeIpLl'");
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ip_et, "field 'rfidCashierModeIpEt'");
    target.rfidCashierModeIpEt = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_cashier_mode_ip_et, "field 'rfidCashierModeIpEt'");
    // Held so the activity can scroll to the bottom after the IP row appears.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.scroll_view, "field 'scrollView'");
    // Row made visible and clickable only when the region and support checks in initView pass.
    view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.adyen_setting_ll, "field 'adyen_setting_ll'");
    target.adyen_setting_ll = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.adyen_setting_ll, "field 'adyen_setting_ll'");
  }

  /**
   * Drops every reference that bind set, so the destroyed activity no longer holds its views. This
   * method must list the same fields as bind; a field left out keeps its view after onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.deliveryTypeCb = null;
    target.tableNoCb = null;
    target.useDefaultMarknoCb = null;
    target.startNumTv = null;
    target.startNumLl = null;
    target.minMarkNoLl = null;
    target.minMarkNoTv = null;
    target.maxMarkNoLl = null;
    target.maxMarkNoTv = null;
    target.paymentNeedMarkNoPopCb = null;
    target.useReceiptRemarksCb = null;
    target.showCustomerSetCb = null;
    target.hangMarkNoSetCb = null;
    target.hang_wait_ll = null;
    target.hang_wait_cb = null;
    target.selectBankLl = null;
    target.bankTv = null;
    target.twInvoiceLl = null;
    target.paymentLl = null;
    target.landiQueryConfirmLl = null;
    target.landiQueryConfirmCb = null;
    target.uniqueBarcodeLl = null;
    target.uniqueBarcodeTv = null;
    target.rfidCashierModeLl = null;
    target.rfidCashierModeCb = null;
    target.rfidCashierModeIpLl = null;
    target.rfidCashierModeIpEt = null;
    target.scrollView = null;
    target.adyen_setting_ll = null;
  }
}
