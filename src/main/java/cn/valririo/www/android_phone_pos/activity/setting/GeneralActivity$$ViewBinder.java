/*
 * Connects a GeneralActivity instance to the views of its layout. bind looks up each required view
 * by resource id, casts it to the field's widget type and stores it in the activity's field, then
 * attaches click listeners that forward to the activity's onClick. Seven rows get a listener: five
 * of them also fill a field, while notify_interval_ll and currency_symbol_ll get only the
 * listener. unbind clears the same 34 fields afterwards. bind must run after the layout has been
 * set, because every lookup is required and fails when its id is absent.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets one binder serve GeneralActivity or any subclass, because bind and
 * unbind only touch fields declared on GeneralActivity.
 */
public class GeneralActivity$$ViewBinder<T extends GeneralActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * obj is the source the finder searches for views; for an activity that is the activity
     * itself. t is final so the anonymous listeners below can capture it and call back into the
     * same instance that was bound.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        // findRequiredView fails with an error naming the quoted description when the id is
        // missing, and castView fails when the view found is not of the target type. A layout
        // change that drops or retypes one of these views therefore shows up at bind time, not
        // later as a null or a failed cast.
        t.useReceiptRemarksCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'"), R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'");
        t.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        t.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(obj, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        t.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        t.customerUseM1CardCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.customer_use_m1_card_cb, "field 'customerUseM1CardCb'"), R.id.customer_use_m1_card_cb, "field 'customerUseM1CardCb'");
        t.customerUseM1CardLl = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.customer_use_m1_card_ll, "field 'customerUseM1CardLl'"), R.id.customer_use_m1_card_ll, "field 'customerUseM1CardLl'");
        t.notifyIntervalTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.notify_interval_tv, "field 'notifyIntervalTv'"), R.id.notify_interval_tv, "field 'notifyIntervalTv'");
        // A row that is both a field and a click target is looked up once into a local. The same
        // View then receives both the cast field and the listener, and the description names both
        // uses for the error message.
        View view = (View) finder.findRequiredView(obj, R.id.check_mode_ll, "field 'checkModeLl' and method 'onClick'");
        t.checkModeLl = (LinearLayout) finder.castView(view, R.id.check_mode_ll, "field 'checkModeLl'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // dispatched, so a quick double tap opens only one selection screen. doClick runs for the
        // click it accepts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener calls the single onClick(View), and the activity tells rows apart
                // by view.getId(). Each id wired here therefore needs a case there, or the click
                // does nothing.
                t.onClick(view);
            }
        });
        t.checkModeTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.check_mode_tv, "field 'checkModeTv'"), R.id.check_mode_tv, "field 'checkModeTv'");
        t.combineCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.combine_cb, "field 'combineCb'"), R.id.combine_cb, "field 'combineCb'");
        t.guiderNoticeCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.guider_notice_cb, "field 'guiderNoticeCb'"), R.id.guider_notice_cb, "field 'guiderNoticeCb'");
        t.currencySymbolTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.currency_symbol_tv, "field 'currencySymbolTv'"), R.id.currency_symbol_tv, "field 'currencySymbolTv'");
        t.payVoiceLl = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.pay_voice_ll, "field 'payVoiceLl'"), R.id.pay_voice_ll, "field 'payVoiceLl'");
        t.payVoiceCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.pay_voice_cb, "field 'payVoiceCb'"), R.id.pay_voice_cb, "field 'payVoiceCb'");
        View view2 = (View) finder.findRequiredView(obj, R.id.ticket_save_time_ll, "field 'ticket_save_time_ll' and method 'onClick'");
        t.ticket_save_time_ll = (LinearLayout) finder.castView(view2, R.id.ticket_save_time_ll, "field 'ticket_save_time_ll'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.ticket_save_time_tv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.ticket_save_time_tv, "field 'ticket_save_time_tv'"), R.id.ticket_save_time_tv, "field 'ticket_save_time_tv'");
        t.add_customer_need_guider_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.add_customer_need_guider_ll, "field 'add_customer_need_guider_ll'"), R.id.add_customer_need_guider_ll, "field 'add_customer_need_guider_ll'");
        t.add_customer_need_guider_cb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.add_customer_need_guider_cb, "field 'add_customer_need_guider_cb'"), R.id.add_customer_need_guider_cb, "field 'add_customer_need_guider_cb'");
        t.rfid_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.rfid_ll, "field 'rfid_ll'"), R.id.rfid_ll, "field 'rfid_ll'");
        t.barcode_length_et = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.barcode_length_et, "field 'barcode_length_et'"), R.id.barcode_length_et, "field 'barcode_length_et'");
        t.checkNetPrinterByCmdCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.check_net_printer_by_cmd_cb, "field 'checkNetPrinterByCmdCb'"), R.id.check_net_printer_by_cmd_cb, "field 'checkNetPrinterByCmdCb'");
        // The replenish, RFID power and combo detail rows below repeat the field-plus-listener
        // pattern. Like the others they only forward to onClick, which decides what each row
        // opens.
        View view3 = (View) finder.findRequiredView(obj, R.id.replenish_ticket_model_ll, "field 'replenishTicketModelLl' and method 'onClick'");
        t.replenishTicketModelLl = (LinearLayout) finder.castView(view3, R.id.replenish_ticket_model_ll, "field 'replenishTicketModelLl'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.replenishTicketModelTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.replenish_ticket_model_tv, "field 'replenishTicketModelTv'"), R.id.replenish_ticket_model_tv, "field 'replenishTicketModelTv'");
        View view4 = (View) finder.findRequiredView(obj, R.id.rfid_power_ll, "field 'rfidPowerLl' and method 'onClick'");
        t.rfidPowerLl = (LinearLayout) finder.castView(view4, R.id.rfid_power_ll, "field 'rfidPowerLl'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.rfidPowerTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.rfid_power_tv, "field 'rfidPowerTv'"), R.id.rfid_power_tv, "field 'rfidPowerTv'");
        View view5 = (View) finder.findRequiredView(obj, R.id.combo_detail_setting_ll, "field 'comboDetailSettingLl' and method 'onClick'");
        t.comboDetailSettingLl = (LinearLayout) finder.castView(view5, R.id.combo_detail_setting_ll, "field 'comboDetailSettingLl'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        // From here on the bindings are plain fields only. The activity reads these trace code,
        // scanning, standard price and quick order widgets when saving, not through click
        // callbacks.
        t.fillTraceCodeLl = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.fill_trace_code_ll, "field 'fillTraceCodeLl'"), R.id.fill_trace_code_ll, "field 'fillTraceCodeLl'");
        t.fillTraceCodeCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.fill_trace_code_cb, "field 'fillTraceCodeCb'"), R.id.fill_trace_code_cb, "field 'fillTraceCodeCb'");
        t.scanning_code_order_cb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.scanning_code_order_cb, "field 'scanning_code_order_cb'"), R.id.scanning_code_order_cb, "field 'scanning_code_order_cb'");
        t.standard_price_cb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.standard_price_cb, "field 'standard_price_cb'"), R.id.standard_price_cb, "field 'standard_price_cb'");
        t.discardTraceCodeLl = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.discard_trace_code_ll, "field 'discardTraceCodeLl'"), R.id.discard_trace_code_ll, "field 'discardTraceCodeLl'");
        t.discardTraceCodeCb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.discard_trace_code_cb, "field 'discardTraceCodeCb'"), R.id.discard_trace_code_cb, "field 'discardTraceCodeCb'");
        t.quick_order_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.quick_order_ll, "field 'quick_order_ll'"), R.id.quick_order_ll, "field 'quick_order_ll'");
        t.quick_order_cb = (CheckBox) finder.castView((View) finder.findRequiredView(obj, R.id.quick_order_cb, "field 'quick_order_cb'"), R.id.quick_order_cb, "field 'quick_order_cb'");
        ((View) finder.findRequiredView(obj, R.id.notify_interval_ll, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // notify_interval_ll has no field in the activity, so only the listener is attached
            // and the looked-up View is not kept.
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.currency_symbol_ll, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // currency_symbol_ll is the same case: it gets a listener but no field.
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
    }

    /**
     * Sets each of the 34 fields that bind filled back to null, so the activity no longer holds
     * its views. The listeners stay on the views, and they still reference t through the variable
     * they captured.
     */
    @Override
    public void unbind(T t) {
        t.useReceiptRemarksCb = null;
        t.leftIv = null;
        t.titleTv = null;
        t.rightIv = null;
        t.customerUseM1CardCb = null;
        t.customerUseM1CardLl = null;
        t.notifyIntervalTv = null;
        t.checkModeLl = null;
        t.checkModeTv = null;
        t.combineCb = null;
        t.guiderNoticeCb = null;
        t.currencySymbolTv = null;
        t.payVoiceLl = null;
        t.payVoiceCb = null;
        t.ticket_save_time_ll = null;
        t.ticket_save_time_tv = null;
        t.add_customer_need_guider_ll = null;
        t.add_customer_need_guider_cb = null;
        t.rfid_ll = null;
        t.barcode_length_et = null;
        t.checkNetPrinterByCmdCb = null;
        t.replenishTicketModelLl = null;
        t.replenishTicketModelTv = null;
        t.rfidPowerLl = null;
        t.rfidPowerTv = null;
        t.comboDetailSettingLl = null;
        t.fillTraceCodeLl = null;
        t.fillTraceCodeCb = null;
        t.scanning_code_order_cb = null;
        t.standard_price_cb = null;
        t.discardTraceCodeLl = null;
        t.discardTraceCodeCb = null;
        t.quick_order_ll = null;
        t.quick_order_cb = null;
    }
}
