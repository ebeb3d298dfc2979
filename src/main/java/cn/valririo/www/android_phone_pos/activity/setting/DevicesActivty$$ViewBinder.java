/*
 * Connects each view in the inflated layout to its matching field in DevicesActivty, looking each
 * one up by resource id and casting it to the field's declared type. Every clickable row gets a
 * debouncing listener that forwards to the activity's single onClick method. bind must run before
 * the activity touches any of these fields. unbind later clears the same set of fields so the
 * activity no longer holds view references.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets the same binder fill any subclass of DevicesActivty, because it only
 * touches fields declared on DevicesActivty itself.
 */
public class DevicesActivty$$ViewBinder<T extends DevicesActivty> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever ButterKnife.bind was given, here the activity, and finder hides how views
   * are located inside it; each lookup is independent, so the order only matters for the shared
   * local variable view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so a renamed or removed id shows up as a bind-time error naming the field instead of a later
    // null dereference.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    // castView converts the found view to the field's type; if the layout declares a different
    // widget class, the error again names the field.
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    // The description mentions both the field and the method because this view is stored and also
    // gets a click listener, so a missing view breaks both bindings.
    view = finder.findRequiredView(source, R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl' and method 'onClick'");
    target.receiptPrinterAddLl = finder.castView(view, R.id.receipt_printer_add_ll, "field 'receiptPrinterAddLl'");
    // DebouncingOnClickListener drops a tap that arrives too soon after the previous one, so a
    // quick double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Every listener calls the same target.onClick; the activity tells the rows apart by the
        // id of the view passed in.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'");
    target.receiptPrinterAddTv = finder.castView(view, R.id.receipt_printer_add_tv, "field 'receiptPrinterAddTv'");
    view = finder.findRequiredView(source, R.id.label_printer_add_ll, "field 'labelPrinterAddLl' and method 'onClick'");
    target.labelPrinterAddLl = finder.castView(view, R.id.label_printer_add_ll, "field 'labelPrinterAddLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.label_printer_add_tv, "field 'labelPrinterAddTv'");
    target.labelPrinterAddTv = finder.castView(view, R.id.label_printer_add_tv, "field 'labelPrinterAddTv'");
    view = finder.findRequiredView(source, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    target.scaleBarcodeTv = finder.castView(view, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    view = finder.findRequiredView(source, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl' and method 'onClick'");
    target.scaleBarcodeSetLl = finder.castView(view, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.card_read_type_ll, "field 'cardReadTypeLl' and method 'onClick'");
    target.cardReadTypeLl = finder.castView(view, R.id.card_read_type_ll, "field 'cardReadTypeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.card_read_type_tv, "field 'cardReadTypeTv'");
    target.cardReadTypeTv = finder.castView(view, R.id.card_read_type_tv, "field 'cardReadTypeTv'");
    view = finder.findRequiredView(source, R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'");
    target.bluetoothScaleAddTv = finder.castView(view, R.id.bluetooth_scale_add_tv, "field 'bluetoothScaleAddTv'");
    view = finder.findRequiredView(source, R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl' and method 'onClick'");
    target.bluetoothScaleAddLl = finder.castView(view, R.id.bluetooth_scale_add_ll, "field 'bluetoothScaleAddLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scale_type_tv, "field 'scaleTypeTv'");
    target.scaleTypeTv = finder.castView(view, R.id.scale_type_tv, "field 'scaleTypeTv'");
    view = finder.findRequiredView(source, R.id.serial_scale_port_tv, "field 'serialScalePortTv'");
    target.serialScalePortTv = finder.castView(view, R.id.serial_scale_port_tv, "field 'serialScalePortTv'");
    view = finder.findRequiredView(source, R.id.scale_type_ll, "field 'scaleTypeLl' and method 'onClick'");
    target.scaleTypeLl = finder.castView(view, R.id.scale_type_ll, "field 'scaleTypeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The posTernimal spelling must stay identical to the resource ids and the activity's field
    // names, or the lookups stop resolving.
    view = finder.findRequiredView(source, R.id.posTernimal_address_tv, "field 'posTernimalAddressTv'");
    target.posTernimalAddressTv = finder.castView(view, R.id.posTernimal_address_tv, "field 'posTernimalAddressTv'");
    view = finder.findRequiredView(source, R.id.posTernimal_address_item_ll, "field 'posTernimalAddressItemLl' and method 'onClick'");
    target.posTernimalAddressItemLl = finder.castView(view, R.id.posTernimal_address_item_ll, "field 'posTernimalAddressItemLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.posTernimal_symbol_tv, "field 'posTernimalSymbolTv'");
    target.posTernimalSymbolTv = finder.castView(view, R.id.posTernimal_symbol_tv, "field 'posTernimalSymbolTv'");
    view = finder.findRequiredView(source, R.id.posTernimal_symbol_ll, "field 'posTernimalSymbolLl' and method 'onClick'");
    target.posTernimalSymbolLl = finder.castView(view, R.id.posTernimal_symbol_ll, "field 'posTernimalSymbolLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.serial_charging_machine_port_ll, "field 'serialChargingMachinePortLl' and method 'onClick'");
    target.serialChargingMachinePortLl = finder.castView(view, R.id.serial_charging_machine_port_ll, "field 'serialChargingMachinePortLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.serial_charging_machine_port_tv, "field 'serialChargingMachinePortTv'");
    target.serialChargingMachinePortTv = finder.castView(view, R.id.serial_charging_machine_port_tv, "field 'serialChargingMachinePortTv'");
    // This row gets only a listener and no field, so the description names just the method and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.serial_scale_port_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls exactly the fields assigned in bind so the views can be released; listeners set in bind
   * stay on the views, and any later use of these fields in the activity would hit null.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.receiptPrinterAddLl = null;
    target.receiptPrinterAddTv = null;
    target.labelPrinterAddLl = null;
    target.labelPrinterAddTv = null;
    target.scaleBarcodeTv = null;
    target.scaleBarcodeSetLl = null;
    target.cardReadTypeLl = null;
    target.cardReadTypeTv = null;
    target.bluetoothScaleAddTv = null;
    target.bluetoothScaleAddLl = null;
    target.scaleTypeTv = null;
    target.serialScalePortTv = null;
    target.scaleTypeLl = null;
    target.posTernimalAddressTv = null;
    target.posTernimalAddressItemLl = null;
    target.posTernimalSymbolTv = null;
    target.posTernimalSymbolLl = null;
    target.serialChargingMachinePortLl = null;
    target.serialChargingMachinePortTv = null;
  }
}
