/*
 * Binds the label printer settings screen's views to the activity's fields. bind looks up each
 * required view in source by id, casts it to the field's declared type and assigns it. For the
 * seven clickable rows it also attaches a debounced listener that forwards to target.onClick,
 * where the activity switches on the view id. unbind later nulls every field that bind assigned.
 * bind must run before the activity reads any of these fields, because they stay null until then.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Generic over the activity type so a subclass of LabelPrinterActivity can reuse the same binder.
 * Every assignment writes to that activity's package-visible fields directly.
 */
public class LabelPrinterActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity>
      implements ButterKnife.ViewBinder<T> {
  /**
   * Runs top to bottom. The first view that cannot be found stops the whole bind with an
   * exception, and the quoted description names the field and, where present, the click method. No
   * field after that point is set.
   */
  @Override public void bind(final ButterKnife.Finder finder,
      final T target,
      Object source) {
    // Reused for each lookup. After each assignment it still holds the view just found, which is
    // why the listener calls that follow can use it.
    View view;
    // findRequiredView fails instead of returning null, so every field below is non-null after a
    // successful bind. castView then checks that the view matches the field's type.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.ip_str_tv, "field 'ipStrTv'");
    target.ipStrTv = finder.castView(view, R.id.ip_str_tv, "field 'ipStrTv'");
    view = finder.findRequiredView(source, R.id.ip_tv, "field 'ipTv'");
    target.ipTv = finder.castView(view, R.id.ip_tv, "field 'ipTv'");
    view = finder.findRequiredView(source, R.id.printer_ip_ll, "field 'printerIpLl' and method 'onClick'");
    target.printerIpLl = finder.castView(view, R.id.printer_ip_ll, "field 'printerIpLl'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled. A quick double tap on a row therefore opens only one screen or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.size_tv, "field 'sizeTv'");
    target.sizeTv = finder.castView(view, R.id.size_tv, "field 'sizeTv'");
    // Same pattern as the printer IP row: the field is assigned and its clicks go to onClick. The
    // size, offset, type, Bluetooth, template and RFID rows are all wired this way.
    view = finder.findRequiredView(source, R.id.size_ll, "field 'sizeLl' and method 'onClick'");
    target.sizeLl = finder.castView(view, R.id.size_ll, "field 'sizeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.offset_tv, "field 'offsetTv'");
    target.offsetTv = finder.castView(view, R.id.offset_tv, "field 'offsetTv'");
    view = finder.findRequiredView(source, R.id.offset_ll, "field 'offsetLl' and method 'onClick'");
    target.offsetLl = finder.castView(view, R.id.offset_ll, "field 'offsetLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.label_print_barcode_cb, "field 'labelPrintBarcodeCb'");
    target.labelPrintBarcodeCb = finder.castView(view, R.id.label_print_barcode_cb, "field 'labelPrintBarcodeCb'");
    view = finder.findRequiredView(source, R.id.label_print_datetime_cb, "field 'labelPrintDatetimeCb'");
    target.labelPrintDatetimeCb = finder.castView(view, R.id.label_print_datetime_cb, "field 'labelPrintDatetimeCb'");
    view = finder.findRequiredView(source, R.id.label_shelf_life_cb, "field 'labelShelfLifeCb'");
    target.labelShelfLifeCb = finder.castView(view, R.id.label_shelf_life_cb, "field 'labelShelfLifeCb'");
    view = finder.findRequiredView(source, R.id.label_delivery_type_cb, "field 'labelDeliveryTypeCb'");
    target.labelDeliveryTypeCb = finder.castView(view, R.id.label_delivery_type_cb, "field 'labelDeliveryTypeCb'");
    view = finder.findRequiredView(source, R.id.label_print_end_cb, "field 'labelPrintEndCb'");
    target.labelPrintEndCb = finder.castView(view, R.id.label_print_end_cb, "field 'labelPrintEndCb'");
    view = finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.type_tv, "field 'typeTv'");
    view = finder.findRequiredView(source, R.id.type_ll, "field 'typeLl' and method 'onClick'");
    target.typeLl = finder.castView(view, R.id.type_ll, "field 'typeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl' and method 'onClick'");
    target.bluetoothPrinterLl = finder.castView(view, R.id.bluetooth_printer_ll, "field 'bluetoothPrinterLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.label_print_dayseq_cb, "field 'labelPrintDaySeqCb'");
    target.labelPrintDaySeqCb = finder.castView(view, R.id.label_print_dayseq_cb, "field 'labelPrintDaySeqCb'");
    view = finder.findRequiredView(source, R.id.template_tv, "field 'templateTv'");
    target.templateTv = finder.castView(view, R.id.template_tv, "field 'templateTv'");
    view = finder.findRequiredView(source, R.id.reverse_print_cb, "field 'reversePrintCb'");
    target.reversePrintCb = finder.castView(view, R.id.reverse_print_cb, "field 'reversePrintCb'");
    view = finder.findRequiredView(source, R.id.net_label_ll, "field 'netLabelLl'");
    target.netLabelLl = finder.castView(view, R.id.net_label_ll, "field 'netLabelLl'");
    view = finder.findRequiredView(source, R.id.net_label_dv, "field 'net_label_dv'");
    // No castView here, because the field is declared as a plain View. The view found is assigned
    // as is.
    target.net_label_dv = view;
    view = finder.findRequiredView(source, R.id.net_label_title_ll, "field 'net_label_title_ll'");
    target.net_label_title_ll = finder.castView(view, R.id.net_label_title_ll, "field 'net_label_title_ll'");
    // The template row is both a field and a click target. The activity hides this row when it is
    // opened from the product label flow, but the listener is still attached.
    view = finder.findRequiredView(source, R.id.template_ll, "field 'template_ll' and method 'onClick'");
    target.template_ll = finder.castView(view, R.id.template_ll, "field 'template_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rfid_bluetooth_printer_ll, "field 'rfidBluetoothPrinterLl' and method 'onClick'");
    target.rfidBluetoothPrinterLl = finder.castView(view, R.id.rfid_bluetooth_printer_ll, "field 'rfidBluetoothPrinterLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rfid_bluetooth_state_tv, "field 'rfidBluetoothStateTv'");
    target.rfidBluetoothStateTv = finder.castView(view, R.id.rfid_bluetooth_state_tv, "field 'rfidBluetoothStateTv'");
  }

  /**
   * Clears each field that bind set, so the binder keeps no reference to the views. The click
   * listeners stay attached to the views themselves. Reading any of these fields after unbind
   * gives null.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.ipStrTv = null;
    target.ipTv = null;
    target.printerIpLl = null;
    target.sizeTv = null;
    target.sizeLl = null;
    target.offsetTv = null;
    target.offsetLl = null;
    target.labelPrintBarcodeCb = null;
    target.labelPrintDatetimeCb = null;
    target.labelShelfLifeCb = null;
    target.labelDeliveryTypeCb = null;
    target.labelPrintEndCb = null;
    target.typeTv = null;
    target.typeLl = null;
    target.stateTv = null;
    target.bluetoothPrinterLl = null;
    target.labelPrintDaySeqCb = null;
    target.templateTv = null;
    target.reversePrintCb = null;
    target.netLabelLl = null;
    target.net_label_dv = null;
    target.net_label_title_ll = null;
    target.template_ll = null;
    target.rfidBluetoothPrinterLl = null;
    target.rfidBluetoothStateTv = null;
  }
}
