/*
 * Wires the views of ReceiptPrinterActivity's settings layout into its fields and sends clicks on
 * seven row layouts to the activity's single onClick method. ButterKnife.bind(this) in the
 * activity's onCreate, called after setContentView, runs bind. bind finds each required id in the
 * source, casts it to the field's declared type and, for clickable rows, attaches a listener that
 * forwards the tapped view. unbind clears the same 27 fields that bind assigned.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * T is bounded by ReceiptPrinterActivity, so the generated code can write the activity's
 * package-private view fields and call its onClick directly.
 */
public class ReceiptPrinterActivity$$ViewBinder<T extends ReceiptPrinterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the source,
    // so every field named here must exist in the layout and none of them is left null after bind.
    view = finder.findRequiredView(source, R.id.receipt_ip_tv, "field 'receiptIpTv'");
    target.receiptIpTv = finder.castView(view, R.id.receipt_ip_tv, "field 'receiptIpTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    // The description names both the field and the method because this id also appears in the
    // activity's @OnClick list, so the view that is found receives the click listener below.
    view = finder.findRequiredView(source, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl' and method 'onClick'");
    target.bluetoothPrinterLl = finder.castView(view, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl'");
    // The debouncing listener drops rapid repeat taps. Every clickable row forwards to the same
    // target.onClick, which tells the rows apart by the view's id, so a new clickable row also
    // needs a case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.usb_state_tv, "field 'usbStateTv'");
    target.usbStateTv = finder.castView(view, R.id.usb_state_tv, "field 'usbStateTv'");
    view = finder.findRequiredView(source, R.id.usb_printer_ll, "field 'usbPrinterLl' and method 'onClick'");
    target.usbPrinterLl = finder.castView(view, R.id.usb_printer_ll, "field 'usbPrinterLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.receipt_ip_ll, "field 'receiptIpLl' and method 'onClick'");
    target.receiptIpLl = finder.castView(view, R.id.receipt_ip_ll, "field 'receiptIpLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.usb_arrow, "field 'usbArrow'");
    target.usbArrow = finder.castView(view, R.id.usb_arrow, "field 'usbArrow'");
    view = finder.findRequiredView(source, R.id.print_cnt_tv, "field 'printCntTv'");
    target.printCntTv = finder.castView(view, R.id.print_cnt_tv, "field 'printCntTv'");
    view = finder.findRequiredView(source, R.id.print_cnt_ll, "field 'printCntLl' and method 'onClick'");
    target.printCntLl = finder.castView(view, R.id.print_cnt_ll, "field 'printCntLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field name and the layout id differ here (printLogoCb and logo_cb). Only the id decides
    // which view is found, and the quoted text is used only in failure messages.
    view = finder.findRequiredView(source, R.id.logo_cb, "field 'printLogoCb'");
    target.printLogoCb = finder.castView(view, R.id.logo_cb, "field 'printLogoCb'");
    view = finder.findRequiredView(source, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
    target.ticketTemplateTv = finder.castView(view, R.id.ticket_template_tv, "field 'ticketTemplateTv'");
    view = finder.findRequiredView(source, R.id.ticket_template_ll, "field 'ticketTemplateLl' and method 'onClick'");
    target.ticketTemplateLl = finder.castView(view, R.id.ticket_template_ll, "field 'ticketTemplateLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pin_print_ll, "field 'pinPrintLl' and method 'onClick'");
    target.pinPrintLl = finder.castView(view, R.id.pin_print_ll, "field 'pinPrintLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These rows and checkboxes get no click listener here. Toggling the checkboxes is handled by
    // the change listeners that the activity attaches in loadSettingsView.
    view = finder.findRequiredView(source, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
    target.receipt_printer_enable_ll = finder.castView(view, R.id.receipt_printer_enable_ll, "field 'receipt_printer_enable_ll'");
    view = finder.findRequiredView(source, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
    target.receipt_printer_enable_cb = finder.castView(view, R.id.receipt_printer_enable_cb, "field 'receipt_printer_enable_cb'");
    view = finder.findRequiredView(source, R.id.disable_ping_ll, "field 'disable_ping_ll'");
    target.disable_ping_ll = finder.castView(view, R.id.disable_ping_ll, "field 'disable_ping_ll'");
    view = finder.findRequiredView(source, R.id.disable_ping_cb, "field 'disable_ping_cb'");
    target.disable_ping_cb = finder.castView(view, R.id.disable_ping_cb, "field 'disable_ping_cb'");
    view = finder.findRequiredView(source, R.id.print_as_image_cb, "field 'printAsImageCb'");
    target.printAsImageCb = finder.castView(view, R.id.print_as_image_cb, "field 'printAsImageCb'");
    view = finder.findRequiredView(source, R.id.force_print_as_image_ll, "field 'forcePrintAsImageLl'");
    target.forcePrintAsImageLl = finder.castView(view, R.id.force_print_as_image_ll, "field 'forcePrintAsImageLl'");
    view = finder.findRequiredView(source, R.id.force_print_as_image_cb, "field 'forcePrintAsImageCb'");
    target.forcePrintAsImageCb = finder.castView(view, R.id.force_print_as_image_cb, "field 'forcePrintAsImageCb'");
    view = finder.findRequiredView(source, R.id.receipt_main_language_ll, "field 'receiptMainLanguageLl' and method 'onClick'");
    target.receiptMainLanguageLl = finder.castView(view, R.id.receipt_main_language_ll, "field 'receiptMainLanguageLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receipt_main_language_tv, "field 'receiptMainLanguageTv'");
    target.receiptMainLanguageTv = finder.castView(view, R.id.receipt_main_language_tv, "field 'receiptMainLanguageTv'");
    view = finder.findRequiredView(source, R.id.close_inner_printer_ll, "field 'closeInnerPrinterLl'");
    target.closeInnerPrinterLl = finder.castView(view, R.id.close_inner_printer_ll, "field 'closeInnerPrinterLl'");
    view = finder.findRequiredView(source, R.id.close_inner_printer_cb, "field 'closeInnerPrinterCb'");
    target.closeInnerPrinterCb = finder.castView(view, R.id.close_inner_printer_cb, "field 'closeInnerPrinterCb'");
  }

  /**
   * unbind only nulls the field references and leaves the click listeners on the views, so any
   * code that reads these fields after unbind must expect null.
   */
  @Override
  public void unbind(T target) {
    target.receiptIpTv = null;
    target.stateTv = null;
    target.bluetoothPrinterLl = null;
    target.usbStateTv = null;
    target.usbPrinterLl = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.receiptIpLl = null;
    target.usbArrow = null;
    target.printCntTv = null;
    target.printCntLl = null;
    target.printLogoCb = null;
    target.ticketTemplateTv = null;
    target.ticketTemplateLl = null;
    target.pinPrintLl = null;
    target.receipt_printer_enable_ll = null;
    target.receipt_printer_enable_cb = null;
    target.disable_ping_ll = null;
    target.disable_ping_cb = null;
    target.printAsImageCb = null;
    target.forcePrintAsImageLl = null;
    target.forcePrintAsImageCb = null;
    target.receiptMainLanguageLl = null;
    target.receiptMainLanguageTv = null;
    target.closeInnerPrinterLl = null;
    target.closeInnerPrinterCb = null;
  }
}
