/*
 * Attaches FunActivity's view fields and its shared click handler to the inflated layout for
 * ButterKnife. bind looks up each view by resource id in source, casts it to the field's declared
 * type and stores it on the target. For every row named in the activity's @OnClick list, it also
 * installs a debouncing listener that forwards the tapped view to target.onClick. unbind walks the
 * same fields in the same order and clears each reference.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * T may be FunActivity or a subclass, because every assignment goes through the T reference. The
 * target fields are package-private, and this class writes them directly, so it has to stay in the
 * same package as FunActivity.
 */
public class FunActivity$$ViewBinder<T extends FunActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind with the activity as source. Each step either completes or throws, so a
   * layout that lacks any of these ids fails here rather than leaving a null field to break later
   * code.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each setOnClickListener must therefore stay
    // directly after the findRequiredView of its own row; moved further down, it would attach to
    // whichever view was looked up last.
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error. castView then casts to the field's declared type and reports
    // the same name if the layout holds a different widget class.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.ip_tv, "field 'ipTv'");
    target.ipTv = finder.castView(view, R.id.ip_tv, "field 'ipTv'");
    view = finder.findRequiredView(source, R.id.fun_tv, "field 'funTv'");
    target.funTv = finder.castView(view, R.id.fun_tv, "field 'funTv'");
    // A row that is both a field and a click source gets a combined description, so a missing view
    // reports both uses at once.
    view = finder.findRequiredView(source, R.id.fun_ll, "field 'funLl' and method 'onClick'");
    target.funLl = finder.castView(view, R.id.fun_ll, "field 'funLl'");
    // DebouncingOnClickListener ignores a click that arrives before an earlier debounced click has
    // been re-enabled on the main thread, so a quick double tap opens one picker or screen rather
    // than two. The forwarded view is the one that was tapped, and onClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Checkbox fields get no listener from this binder. Any change handling for them is attached
    // by FunActivity itself in onCreate, after their starting states are set.
    view = finder.findRequiredView(source, R.id.host_print_client_cb, "field 'hostPrintClientCb'");
    target.hostPrintClientCb = finder.castView(view, R.id.host_print_client_cb, "field 'hostPrintClientCb'");
    view = finder.findRequiredView(source, R.id.host_print_client_table_ll, "field 'hostPrintClientTableLl'");
    target.hostPrintClientTableLl = finder.castView(view, R.id.host_print_client_table_ll, "field 'hostPrintClientTableLl'");
    view = finder.findRequiredView(source, R.id.host_ip_tv, "field 'hostIpTv'");
    target.hostIpTv = finder.castView(view, R.id.host_ip_tv, "field 'hostIpTv'");
    // Taps here reach onClick, which opens the IP input screen prefilled with hostIpTv's current
    // text.
    view = finder.findRequiredView(source, R.id.host_ip_ll, "field 'hostIpLl' and method 'onClick'");
    target.hostIpLl = finder.castView(view, R.id.host_ip_ll, "field 'hostIpLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The start-number row forwards to onClick, which opens the start-number screen with the
    // current startNumValue.
    view = finder.findRequiredView(source, R.id.start_num_ll, "field 'startNumLl' and method 'onClick'");
    target.startNumLl = finder.castView(view, R.id.start_num_ll, "field 'startNumLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Opens a single-choice picker over serialPortNames, with the stored index preselected.
    view = finder.findRequiredView(source, R.id.serial_port_ll, "field 'serialPortLl' and method 'onClick'");
    target.serialPortLl = finder.castView(view, R.id.serial_port_ll, "field 'serialPortLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Opens the promotion screen; the activity keeps no state for this row.
    view = finder.findRequiredView(source, R.id.promotion_ll, "field 'promotionLl' and method 'onClick'");
    target.promotionLl = finder.castView(view, R.id.promotion_ll, "field 'promotionLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_cb, "field 'checkoutCb'");
    target.checkoutCb = finder.castView(view, R.id.checkout_cb, "field 'checkoutCb'");
    view = finder.findRequiredView(source, R.id.checkout_ll, "field 'checkoutLl'");
    target.checkoutLl = finder.castView(view, R.id.checkout_ll, "field 'checkoutLl'");
    view = finder.findRequiredView(source, R.id.client_setting_ll, "field 'clientSettingLl'");
    target.clientSettingLl = finder.castView(view, R.id.client_setting_ll, "field 'clientSettingLl'");
    view = finder.findRequiredView(source, R.id.hys_no_dwdh_cb, "field 'hysNoDwdhCb'");
    target.hysNoDwdhCb = finder.castView(view, R.id.hys_no_dwdh_cb, "field 'hysNoDwdhCb'");
    view = finder.findRequiredView(source, R.id.start_num_tv, "field 'startNumTv'");
    target.startNumTv = finder.castView(view, R.id.start_num_tv, "field 'startNumTv'");
    // From here on, several ids and field names differ: hys_payment_cb feeds paymentTypeCb,
    // hys_mode_cb feeds modeCb, and hys_et feeds deliveryEt. The id selects the view; the quoted
    // name only feeds the error text.
    view = finder.findRequiredView(source, R.id.hys_payment_cb, "field 'paymentTypeCb'");
    target.paymentTypeCb = finder.castView(view, R.id.hys_payment_cb, "field 'paymentTypeCb'");
    view = finder.findRequiredView(source, R.id.hys_mode_cb, "field 'modeCb'");
    target.modeCb = finder.castView(view, R.id.hys_mode_cb, "field 'modeCb'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.hys_et, "field 'deliveryEt'");
    target.deliveryEt = finder.castView(view, R.id.hys_et, "field 'deliveryEt'");
    view = finder.findRequiredView(source, R.id.hys_delivery_cb, "field 'deliveryCb'");
    target.deliveryCb = finder.castView(view, R.id.hys_delivery_cb, "field 'deliveryCb'");
    view = finder.findRequiredView(source, R.id.ll_takeout, "field 'llTakeout'");
    target.llTakeout = finder.castView(view, R.id.ll_takeout, "field 'llTakeout'");
    // The field is spelled rvClolor here, in FunActivity and in unbind, and all three must change
    // together if it is renamed.
    view = finder.findRequiredView(source, R.id.rv_color, "field 'rvClolor'");
    target.rvClolor = finder.castView(view, R.id.rv_color, "field 'rvClolor'");
    view = finder.findRequiredView(source, R.id.hys_customer_cb, "field 'hysCustomerCb'");
    target.hysCustomerCb = finder.castView(view, R.id.hys_customer_cb, "field 'hysCustomerCb'");
    view = finder.findRequiredView(source, R.id.hys_print_based_clound_cb, "field 'hysPrintBaseCloundCb'");
    target.hysPrintBaseCloundCb = finder.castView(view, R.id.hys_print_based_clound_cb, "field 'hysPrintBaseCloundCb'");
    view = finder.findRequiredView(source, R.id.hys_nets_cb, "field 'hysNetsCb'");
    target.hysNetsCb = finder.castView(view, R.id.hys_nets_cb, "field 'hysNetsCb'");
    // Opens the port picker over devicePaths. FunActivity shows or hides this row and netsCreditLl
    // together, according to hysNetsCb.
    view = finder.findRequiredView(source, R.id.nets_serial_port_ll, "field 'netsSerialPortLl' and method 'onClick'");
    target.netsSerialPortLl = finder.castView(view, R.id.nets_serial_port_ll, "field 'netsSerialPortLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.nets_credit_ll, "field 'netsCreditLl'");
    target.netsCreditLl = finder.castView(view, R.id.nets_credit_ll, "field 'netsCreditLl'");
    view = finder.findRequiredView(source, R.id.nets_serial_port_tv, "field 'netsSerialPortTv'");
    target.netsSerialPortTv = finder.castView(view, R.id.nets_serial_port_tv, "field 'netsSerialPortTv'");
    view = finder.findRequiredView(source, R.id.hys_food_card_cb, "field 'hysFoodCardCb'");
    target.hysFoodCardCb = finder.castView(view, R.id.hys_food_card_cb, "field 'hysFoodCardCb'");
    view = finder.findRequiredView(source, R.id.serial_port_tv, "field 'serialPortTv'");
    target.serialPortTv = finder.castView(view, R.id.serial_port_tv, "field 'serialPortTv'");
    view = finder.findRequiredView(source, R.id.hys_nets_credit_cb, "field 'hysNetsCreditCb'");
    target.hysNetsCreditCb = finder.castView(view, R.id.hys_nets_credit_cb, "field 'hysNetsCreditCb'");
    view = finder.findRequiredView(source, R.id.auto_login_et, "field 'autoLoginEt'");
    target.autoLoginEt = finder.castView(view, R.id.auto_login_et, "field 'autoLoginEt'");
    view = finder.findRequiredView(source, R.id.boot_auto_login_cb, "field 'bootAutoLoginCb'");
    target.bootAutoLoginCb = finder.castView(view, R.id.boot_auto_login_cb, "field 'bootAutoLoginCb'");
    // This scroll container holds the mode-specific option rows that updateFunView shows or hides
    // as a whole.
    view = finder.findRequiredView(source, R.id.hys_scrollview, "field 'hysScrollview'");
    target.hysScrollview = finder.castView(view, R.id.hys_scrollview, "field 'hysScrollview'");
    view = finder.findRequiredView(source, R.id.hys_other_ll, "field 'hysOtherLl'");
    target.hysOtherLl = finder.castView(view, R.id.hys_other_ll, "field 'hysOtherLl'");
    view = finder.findRequiredView(source, R.id.hys_discount_cb, "field 'hysDiscountCb'");
    target.hysDiscountCb = finder.castView(view, R.id.hys_discount_cb, "field 'hysDiscountCb'");
    view = finder.findRequiredView(source, R.id.hys_discount_ll, "field 'hysDiscountLl'");
    target.hysDiscountLl = finder.castView(view, R.id.hys_discount_ll, "field 'hysDiscountLl'");
    view = finder.findRequiredView(source, R.id.retail_voice_ll, "field 'retailVoiceLl'");
    target.retailVoiceLl = finder.castView(view, R.id.retail_voice_ll, "field 'retailVoiceLl'");
    view = finder.findRequiredView(source, R.id.retail_voice_cb, "field 'retailVoiceCb'");
    target.retailVoiceCb = finder.castView(view, R.id.retail_voice_cb, "field 'retailVoiceCb'");
    // Opens the picker over CurrencyConfig.scaleBarcodeOptions; this row is shown only in the
    // advanced branch of updateFunView.
    view = finder.findRequiredView(source, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl' and method 'onClick'");
    target.scaleBarcodeSetLl = finder.castView(view, R.id.scale_barcode_set_ll, "field 'scaleBarcodeSetLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    target.scaleBarcodeTv = finder.castView(view, R.id.scale_barcode_tv, "field 'scaleBarcodeTv'");
    view = finder.findRequiredView(source, R.id.hys_wxfacelogin_cb, "field 'hysWxfaceloginCb'");
    target.hysWxfaceloginCb = finder.castView(view, R.id.hys_wxfacelogin_cb, "field 'hysWxfaceloginCb'");
    view = finder.findRequiredView(source, R.id.hys_weebopay_cb, "field 'hysWeeboPayCb'");
    target.hysWeeboPayCb = finder.castView(view, R.id.hys_weebopay_cb, "field 'hysWeeboPayCb'");
    // Opens the settings screen reached through LoginNavigator. Its visibility follows
    // hysWeeboPayCb.
    view = finder.findRequiredView(source, R.id.hys_weebopay_setting_ll, "field 'hysWeeboPaySettingLl' and method 'onClick'");
    target.hysWeeboPaySettingLl = finder.castView(view, R.id.hys_weebopay_setting_ll, "field 'hysWeeboPaySettingLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sunmi_pay_ll, "field 'sunmiPayLl'");
    target.sunmiPayLl = finder.castView(view, R.id.sunmi_pay_ll, "field 'sunmiPayLl'");
    view = finder.findRequiredView(source, R.id.sunmi_pay_cb, "field 'sunmiPayCb'");
    target.sunmiPayCb = finder.castView(view, R.id.sunmi_pay_cb, "field 'sunmiPayCb'");
    // This is only the text that shows the chosen entry; its clickable row, hys_no_input_ll, is
    // bound for clicks at the end of bind.
    view = finder.findRequiredView(source, R.id.hys_no_input_tv, "field 'hys_no_input_tv'");
    target.hys_no_input_tv = finder.castView(view, R.id.hys_no_input_tv, "field 'hys_no_input_tv'");
    view = finder.findRequiredView(source, R.id.check_out_in_main_ll, "field 'checkOutInMainLl'");
    target.checkOutInMainLl = finder.castView(view, R.id.check_out_in_main_ll, "field 'checkOutInMainLl'");
    view = finder.findRequiredView(source, R.id.check_out_in_main_cb, "field 'checkOutInMainCb'");
    target.checkOutInMainCb = finder.castView(view, R.id.check_out_in_main_cb, "field 'checkOutInMainCb'");
    view = finder.findRequiredView(source, R.id.shengsida_pay_ll, "field 'shengsida_pay_ll'");
    target.shengsida_pay_ll = finder.castView(view, R.id.shengsida_pay_ll, "field 'shengsida_pay_ll'");
    view = finder.findRequiredView(source, R.id.hys_shengsida_cb, "field 'hys_shengsida_cb'");
    target.hys_shengsida_cb = finder.castView(view, R.id.hys_shengsida_cb, "field 'hys_shengsida_cb'");
    // Opens a picker over devicePaths, with the current shengsidaSerialPort preselected.
    view = finder.findRequiredView(source, R.id.shengsida_serial_port_ll, "field 'shengsida_serial_port_ll' and method 'onClick'");
    target.shengsida_serial_port_ll = finder.castView(view, R.id.shengsida_serial_port_ll, "field 'shengsida_serial_port_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.shengsida_serial_port_tv, "field 'shengsida_serial_port_tv'");
    target.shengsida_serial_port_tv = finder.castView(view, R.id.shengsida_serial_port_tv, "field 'shengsida_serial_port_tv'");
    view = finder.findRequiredView(source, R.id.customer_login_by_face_ll, "field 'customerLoginByFaceLl'");
    target.customerLoginByFaceLl = finder.castView(view, R.id.customer_login_by_face_ll, "field 'customerLoginByFaceLl'");
    view = finder.findRequiredView(source, R.id.customer_login_by_face_cb, "field 'customerLoginByFaceCb'");
    target.customerLoginByFaceCb = finder.castView(view, R.id.customer_login_by_face_cb, "field 'customerLoginByFaceCb'");
    // Opens an input dialog whose callback writes the device name straight to AppSettings, instead
    // of waiting for setResultOk.
    view = finder.findRequiredView(source, R.id.device_name_ll, "field 'device_name_ll' and method 'onClick'");
    target.device_name_ll = finder.castView(view, R.id.device_name_ll, "field 'device_name_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_name_tv, "field 'device_name_tv'");
    target.device_name_tv = finder.castView(view, R.id.device_name_tv, "field 'device_name_tv'");
    // This row and adyen_setting_ll below each start a separate settings activity by class name.
    // FunActivity makes both visible only for one device model.
    view = finder.findRequiredView(source, R.id.tyro_setting_ll, "field 'tyro_setting_ll' and method 'onClick'");
    target.tyro_setting_ll = finder.castView(view, R.id.tyro_setting_ll, "field 'tyro_setting_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.adyen_setting_ll, "field 'adyen_setting_ll' and method 'onClick'");
    target.adyen_setting_ll = finder.castView(view, R.id.adyen_setting_ll, "field 'adyen_setting_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tyro_customer_pay_ll, "field 'tyro_customer_pay_ll'");
    target.tyro_customer_pay_ll = finder.castView(view, R.id.tyro_customer_pay_ll, "field 'tyro_customer_pay_ll'");
    view = finder.findRequiredView(source, R.id.tyro_customer_pay_cb, "field 'tyro_customer_pay_cb'");
    target.tyro_customer_pay_cb = finder.castView(view, R.id.tyro_customer_pay_cb, "field 'tyro_customer_pay_cb'");
    // This row has no field, so only its listener is installed and unbind has nothing to clear for
    // it. Its description therefore mentions the method alone.
    view = finder.findRequiredView(source, R.id.hys_no_input_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every reference that bind stored, in the same order, so the activity no longer points
   * at the views afterwards. The listeners installed in bind stay on the views themselves, and the
   * field for hys_no_input_ll does not exist, so it is absent here.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.ipTv = null;
    target.funTv = null;
    target.funLl = null;
    target.hostPrintClientCb = null;
    target.hostPrintClientTableLl = null;
    target.hostIpTv = null;
    target.hostIpLl = null;
    target.startNumLl = null;
    target.serialPortLl = null;
    target.promotionLl = null;
    target.checkoutCb = null;
    target.checkoutLl = null;
    target.clientSettingLl = null;
    target.hysNoDwdhCb = null;
    target.startNumTv = null;
    target.paymentTypeCb = null;
    target.modeCb = null;
    target.ivArrow = null;
    target.deliveryEt = null;
    target.deliveryCb = null;
    target.llTakeout = null;
    target.rvClolor = null;
    target.hysCustomerCb = null;
    target.hysPrintBaseCloundCb = null;
    target.hysNetsCb = null;
    target.netsSerialPortLl = null;
    target.netsCreditLl = null;
    target.netsSerialPortTv = null;
    target.hysFoodCardCb = null;
    target.serialPortTv = null;
    target.hysNetsCreditCb = null;
    target.autoLoginEt = null;
    target.bootAutoLoginCb = null;
    target.hysScrollview = null;
    target.hysOtherLl = null;
    target.hysDiscountCb = null;
    target.hysDiscountLl = null;
    target.retailVoiceLl = null;
    target.retailVoiceCb = null;
    target.scaleBarcodeSetLl = null;
    target.scaleBarcodeTv = null;
    target.hysWxfaceloginCb = null;
    target.hysWeeboPayCb = null;
    target.hysWeeboPaySettingLl = null;
    target.sunmiPayLl = null;
    target.sunmiPayCb = null;
    target.hys_no_input_tv = null;
    target.checkOutInMainLl = null;
    target.checkOutInMainCb = null;
    target.shengsida_pay_ll = null;
    target.hys_shengsida_cb = null;
    target.shengsida_serial_port_ll = null;
    target.shengsida_serial_port_tv = null;
    target.customerLoginByFaceLl = null;
    target.customerLoginByFaceCb = null;
    target.device_name_ll = null;
    target.device_name_tv = null;
    target.tyro_setting_ll = null;
    target.adyen_setting_ll = null;
    target.tyro_customer_pay_ll = null;
    target.tyro_customer_pay_cb = null;
  }
}
