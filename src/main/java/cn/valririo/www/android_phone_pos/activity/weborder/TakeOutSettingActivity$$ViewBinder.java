/*
 * Wires the takeout-settings screen's views into the activity's fields and sends their clicks to
 * its single onClick method. bind looks up each id through the finder in source, casts the view
 * and stores it on target. For the ids that onClick handles, it also attaches a debouncing
 * listener that passes the clicked view on. unbind nulls each field that bind assigned, so the
 * activity's fields hold views only between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.refactor.library.SmoothCheckBox;

/**
 * Typed on T so the same binder serves the activity or any subclass of it; it keeps no state of
 * its own, and everything it sets lives on target.
 */
public class TakeOutSettingActivity$$ViewBinder<T extends TakeOutSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs the lookups in a fixed order and stops at the first failure. findRequiredView throws
     * when source has no view with the id, and castView throws when the view is not of the field's
     * type. Each uses the description string to name the field or method in its message, so
     * declaring a field here without the matching view in the layout makes the screen fail as soon
     * as it binds.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every view that also gets a listener; views bound only to a
        // field are looked up and cast inline instead.
        View view;
        view = (View) finder.findRequiredView(source, R.id.setting_auto_cb, "field 'settingAntuCb' and method 'onClick'");
        target.settingAntuCb = (CheckBox) finder.castView(view, R.id.setting_auto_cb, "field 'settingAntuCb'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main
        // thread has run the re-enable it posts after the previous click. A fast double tap on a
        // box therefore reaches onClick once instead of flipping the box twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here calls the same target.onClick, which tells views apart by
                // id; a clickable id needs both a listener here and a case in that switch to do
                // anything.
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_checkbox, "field 'receiveCb' and method 'onClick'");
        // For the SmoothCheckBox fields the checked state is flipped inside onClick, which calls
        // setChecked with the inverse of isChecked, so the listener set here is the path by which
        // a tap changes the box.
        target.receiveCb = (SmoothCheckBox) finder.castView(view, R.id.receive_checkbox, "field 'receiveCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.kds_checkbox, "field 'kdsCb' and method 'onClick'");
        target.kdsCb = (SmoothCheckBox) finder.castView(view, R.id.kds_checkbox, "field 'kdsCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.delivery_checkbox, "field 'deliveryCb' and method 'onClick'");
        target.deliveryCb = (SmoothCheckBox) finder.castView(view, R.id.delivery_checkbox, "field 'deliveryCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.checkout_checkbox, "field 'checkoutCb' and method 'onClick'");
        target.checkoutCb = (SmoothCheckBox) finder.castView(view, R.id.checkout_checkbox, "field 'checkoutCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.appointment_manual_cb, "field 'appointment_manual_cb' and method 'onClick'");
        target.appointment_manual_cb = (SmoothCheckBox) finder.castView(view, R.id.appointment_manual_cb, "field 'appointment_manual_cb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.takeout_setting_cb, "field 'takeoutSettingCb' and method 'onClick'");
        // takeoutSettingCb is a plain CheckBox. Android's CompoundButton toggles its state in
        // performClick before the click listener runs, so onClick reads the state the user just
        // chose; the same holds for settingAntuCb above.
        target.takeoutSettingCb = (CheckBox) finder.castView(view, R.id.takeout_setting_cb, "field 'takeoutSettingCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // orderPromptCb and printReceiptCb get no listener: as plain CheckBoxes they toggle on
        // their own and are only read back when the activity saves its settings.
        target.orderPromptCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.order_prompt_cb, "field 'orderPromptCb'"), R.id.order_prompt_cb, "field 'orderPromptCb'");
        target.printReceiptCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.print_receipt_cb, "field 'printReceiptCb'"), R.id.print_receipt_cb, "field 'printReceiptCb'");
        view = (View) finder.findRequiredView(source, R.id.receive_ele_cb, "field 'receiveEleCb' and method 'onClick'");
        target.receiveEleCb = (SmoothCheckBox) finder.castView(view, R.id.receive_ele_cb, "field 'receiveEleCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_meituan_cb, "field 'receiveMeituanCb' and method 'onClick'");
        target.receiveMeituanCb = (SmoothCheckBox) finder.castView(view, R.id.receive_meituan_cb, "field 'receiveMeituanCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_koubei_cb, "field 'receiveKoubeiCb' and method 'onClick'");
        target.receiveKoubeiCb = (SmoothCheckBox) finder.castView(view, R.id.receive_koubei_cb, "field 'receiveKoubeiCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_ziying_cb, "field 'receiveZiyingCb' and method 'onClick'");
        target.receiveZiyingCb = (SmoothCheckBox) finder.castView(view, R.id.receive_ziying_cb, "field 'receiveZiyingCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two LinearLayouts are bound only so the activity can show or hide their rows; the
        // boxes bound without a listener here are only read and written by the load and save code.
        target.fn_weight_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.fn_weight_ll, "field 'fn_weight_ll'"), R.id.fn_weight_ll, "field 'fn_weight_ll'");
        target.fn_weight_cb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.fn_weight_cb, "field 'fn_weight_cb'"), R.id.fn_weight_cb, "field 'fn_weight_cb'");
        target.instore_print_receipt_cb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.instore_print_receipt_cb, "field 'instore_print_receipt_cb'"), R.id.instore_print_receipt_cb, "field 'instore_print_receipt_cb'");
        // The sync button is bound both as a field and for clicks; its click starts an order sync
        // in onClick.
        view = (View) finder.findRequiredView(source, R.id.sync_web_order_btn, "field 'sync_web_order_btn' and method 'onClick'");
        target.sync_web_order_btn = (Button) finder.castView(view, R.id.sync_web_order_btn, "field 'sync_web_order_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.order_kds_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_kds_ll, "field 'order_kds_ll'"), R.id.order_kds_ll, "field 'order_kds_ll'");
        target.web_order_print_combo_detail_cb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb'"), R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb'");
        view = (View) finder.findRequiredView(source, R.id.receive_jingdong_cb, "field 'receiveJingdongCb' and method 'onClick'");
        target.receiveJingdongCb = (SmoothCheckBox) finder.castView(view, R.id.receive_jingdong_cb, "field 'receiveJingdongCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_douyin_hour_cb, "field 'receiveDouyinHourCb' and method 'onClick'");
        target.receiveDouyinHourCb = (SmoothCheckBox) finder.castView(view, R.id.receive_douyin_hour_cb, "field 'receiveDouyinHourCb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.receive_uber_cb, "field 'receive_uber_cb' and method 'onClick'");
        target.receive_uber_cb = (SmoothCheckBox) finder.castView(view, R.id.receive_uber_cb, "field 'receive_uber_cb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.autoAcceptIncludeSelfDeliveryCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.auto_accept_include_self_delivery_cb, "field 'autoAcceptIncludeSelfDeliveryCb'"), R.id.auto_accept_include_self_delivery_cb, "field 'autoAcceptIncludeSelfDeliveryCb'");
        // The help icon gets a click listener but no field, which is why unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.setting_auto_help_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls exactly the fields bind assigned, in the same order. Afterwards any field read on
     * target yields null, so this must come after the last use of the views.
     */
    @Override
    public void unbind(T target) {
        target.settingAntuCb = null;
        target.receiveCb = null;
        target.kdsCb = null;
        target.deliveryCb = null;
        target.checkoutCb = null;
        target.appointment_manual_cb = null;
        target.takeoutSettingCb = null;
        target.orderPromptCb = null;
        target.printReceiptCb = null;
        target.receiveEleCb = null;
        target.receiveMeituanCb = null;
        target.receiveKoubeiCb = null;
        target.receiveZiyingCb = null;
        target.fn_weight_ll = null;
        target.fn_weight_cb = null;
        target.instore_print_receipt_cb = null;
        target.sync_web_order_btn = null;
        target.order_kds_ll = null;
        target.web_order_print_combo_detail_cb = null;
        target.receiveJingdongCb = null;
        target.receiveDouyinHourCb = null;
        target.receive_uber_cb = null;
        target.autoAcceptIncludeSelfDeliveryCb = null;
    }
}
