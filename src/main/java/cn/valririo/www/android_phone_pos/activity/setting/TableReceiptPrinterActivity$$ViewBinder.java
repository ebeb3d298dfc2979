/*
 * Binds TableReceiptPrinterActivity's views: bind looks up each view by id in the given source,
 * casts it to the target field's type and assigns it, and unbind clears the same fields. Every
 * lookup is required, so a layout missing any of these ids makes bind fail with a message naming
 * the field. The table address row and the print count row also get debounced click listeners that
 * forward to the activity's onClick, which tells them apart by view id. bind has to run after the
 * layout is set and before any of these fields is read.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class TableReceiptPrinterActivity$$ViewBinder<T extends TableReceiptPrinterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup; it holds the current view only until the next assignment.
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.table_use_receipt_printer_cb, "field 'tableUseReceiptPrinterCb'");
        target.tableUseReceiptPrinterCb = finder.castView(view, R.id.table_use_receipt_printer_cb, "field 'tableUseReceiptPrinterCb'");
        view = finder.findRequiredView(source, R.id.need_table_cnt_ll, "field 'needTableCntLl'");
        target.needTableCntLl = finder.castView(view, R.id.need_table_cnt_ll, "field 'needTableCntLl'");
        view = finder.findRequiredView(source, R.id.receipt_ip_tv, "field 'receiptIpTv'");
        target.receiptIpTv = finder.castView(view, R.id.receipt_ip_tv, "field 'receiptIpTv'");
        // The description names both the field and the click method, for the error raised if this
        // view is missing.
        view = finder.findRequiredView(source, R.id.table_ip_ll, "field 'tableIpLl' and method 'onClick'");
        target.tableIpLl = finder.castView(view, R.id.table_ip_ll, "field 'tableIpLl'");
        // DebouncingOnClickListener drops repeat clicks arriving in quick succession, so a double
        // tap does not start the address input twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.w58_cb, "field 'w58Cb'");
        target.w58Cb = finder.castView(view, R.id.w58_cb, "field 'w58Cb'");
        view = finder.findRequiredView(source, R.id.width_et, "field 'widthEt'");
        target.widthEt = finder.castView(view, R.id.width_et, "field 'widthEt'");
        view = finder.findRequiredView(source, R.id.heigh_et, "field 'heighEt'");
        target.heighEt = finder.castView(view, R.id.heigh_et, "field 'heighEt'");
        view = finder.findRequiredView(source, R.id.usb_state_tv, "field 'usbStateTv'");
        target.usbStateTv = finder.castView(view, R.id.usb_state_tv, "field 'usbStateTv'");
        view = finder.findRequiredView(source, R.id.usb_arrow, "field 'usbArrow'");
        target.usbArrow = finder.castView(view, R.id.usb_arrow, "field 'usbArrow'");
        view = finder.findRequiredView(source, R.id.usb_printer_ll, "field 'usbPrinterLl'");
        target.usbPrinterLl = finder.castView(view, R.id.usb_printer_ll, "field 'usbPrinterLl'");
        view = finder.findRequiredView(source, R.id.usb_printer_dv, "field 'usbPrinterDv'");
        // Assigned without a cast because the field is a plain View.
        target.usbPrinterDv = view;
        view = finder.findRequiredView(source, R.id.print_cnt_tv, "field 'printCntTv'");
        target.printCntTv = finder.castView(view, R.id.print_cnt_tv, "field 'printCntTv'");
        view = finder.findRequiredView(source, R.id.print_cnt_ll, "field 'printCntLl' and method 'onClick'");
        target.printCntLl = finder.castView(view, R.id.print_cnt_ll, "field 'printCntLl'");
        // Same forwarding for the print count row; onClick opens the count picker for this id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.w58_ll, "field 'w58Ll'");
        target.w58Ll = finder.castView(view, R.id.w58_ll, "field 'w58Ll'");
        view = finder.findRequiredView(source, R.id.hang_table_print_cb, "field 'hangTablePrintCb'");
        target.hangTablePrintCb = finder.castView(view, R.id.hang_table_print_cb, "field 'hangTablePrintCb'");
    }

    @Override
    public void unbind(T target) {
        // Drops every reference set in bind, so after unbind any access to these fields sees null.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.tableUseReceiptPrinterCb = null;
        target.needTableCntLl = null;
        target.receiptIpTv = null;
        target.tableIpLl = null;
        target.w58Cb = null;
        target.widthEt = null;
        target.heighEt = null;
        target.usbStateTv = null;
        target.usbArrow = null;
        target.usbPrinterLl = null;
        target.usbPrinterDv = null;
        target.printCntTv = null;
        target.printCntLl = null;
        target.w58Ll = null;
        target.hangTablePrintCb = null;
    }
}
