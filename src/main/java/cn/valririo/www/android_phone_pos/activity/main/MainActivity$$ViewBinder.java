/*
 * Connects MainActivity's view fields to the views of its layout and sends the clicks of many of
 * them to the activity's single onClick method. bind walks a fixed list of ids: for each one it
 * finds the view through the finder in source, casts it to the field's type and stores it on
 * target. For views tied to onClick it also attaches a DebouncingOnClickListener. unbind later
 * sets every field that bind assigned back to null, in the same order. bind has to run before the
 * activity reads any of these fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Writes straight into target's fields, so each field named here must be visible from this
 * package; T may be MainActivity or a subclass of it.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, or its view cannot be cast to the
   * field's type, the finder fails with an error naming the field. bind stops at that point, so
   * the fields bound before it stay set and the rest remain unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The listeners never read it; they use target and the
    // clicked view passed in, so overwriting it later does not change which view a listener
    // serves.
    View view;
    // The quoted text only goes into the error message when the view is missing or has the wrong
    // type; it has no effect once binding succeeds.
    view = finder.findRequiredView(source, R.id.count_ll, "field 'count_ll'");
    target.count_ll = finder.castView(view, R.id.count_ll, "field 'count_ll'");
    // These amount and quantity views are only stored as fields and get no listener, so taps on
    // them do not reach onClick.
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_amount_tv, "field 'qtyAmountTv'");
    target.qtyAmountTv = finder.castView(view, R.id.qty_amount_tv, "field 'qtyAmountTv'");
    view = finder.findRequiredView(source, R.id.all_qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.all_qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    target.amountSymbolTv = finder.castView(view, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    // rightTv is the first view tied to both a field and onClick. The same found view is stored
    // and given the listener, so the field and the listener refer to one object.
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv' and method 'onClick'");
    // ButterKnife's DebouncingOnClickListener ignores a further click that comes right after one
    // it has just passed on, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked. Every listener here calls the same onClick, so the
        // activity has to tell the views apart by this argument, for example by its id.
        target.onClick(p0);
      }
    });
    // count_tv is clickable, while count_ll above it is only a field.
    view = finder.findRequiredView(source, R.id.count_tv, "field 'count_tv' and method 'onClick'");
    target.count_tv = finder.castView(view, R.id.count_tv, "field 'count_tv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // searchIv, noCodeIv, discount_rules_select_iv, hangGetIv and scan_mode_iv below all follow
    // the same pattern: each is stored, then wired to onClick.
    view = finder.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onClick'");
    target.searchIv = finder.castView(view, R.id.search_iv, "field 'searchIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_code_iv, "field 'noCodeIv' and method 'onClick'");
    target.noCodeIv = finder.castView(view, R.id.no_code_iv, "field 'noCodeIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discount_rules_select_iv, "field 'discount_rules_select_iv' and method 'onClick'");
    target.discount_rules_select_iv = finder.castView(view, R.id.discount_rules_select_iv, "field 'discount_rules_select_iv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hang_get_iv, "field 'hangGetIv' and method 'onClick'");
    target.hangGetIv = finder.castView(view, R.id.hang_get_iv, "field 'hangGetIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_mode_iv, "field 'scan_mode_iv' and method 'onClick'");
    target.scan_mode_iv = finder.castView(view, R.id.scan_mode_iv, "field 'scan_mode_iv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // servingIv and servingQtyTv are fields only; of the serving views, just servingLl receives
    // the click listener.
    view = finder.findRequiredView(source, R.id.serving_iv, "field 'servingIv'");
    target.servingIv = finder.castView(view, R.id.serving_iv, "field 'servingIv'");
    view = finder.findRequiredView(source, R.id.serving_ll, "field 'servingLl' and method 'onClick'");
    target.servingLl = finder.castView(view, R.id.serving_ll, "field 'servingLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.serving_qty_tv, "field 'servingQtyTv'");
    target.servingQtyTv = finder.castView(view, R.id.serving_qty_tv, "field 'servingQtyTv'");
    view = finder.findRequiredView(source, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
    target.shoppingCardLl = finder.castView(view, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // carInfoRl and mainCarIv get no listener; among the car views, only carLl, next, passes
    // clicks to onClick.
    view = finder.findRequiredView(source, R.id.car_info_rl, "field 'carInfoRl'");
    target.carInfoRl = finder.castView(view, R.id.car_info_rl, "field 'carInfoRl'");
    view = finder.findRequiredView(source, R.id.main_car_iv, "field 'mainCarIv'");
    target.mainCarIv = finder.castView(view, R.id.main_car_iv, "field 'mainCarIv'");
    view = finder.findRequiredView(source, R.id.car_ll, "field 'carLl' and method 'onClick'");
    target.carLl = finder.castView(view, R.id.car_ll, "field 'carLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_info_rl, "field 'cart_info_rl'");
    target.cart_info_rl = finder.castView(view, R.id.cart_info_rl, "field 'cart_info_rl'");
    // messageLl takes the clicks, while messageIv and messageQtyTv that follow are display fields
    // only.
    view = finder.findRequiredView(source, R.id.message_ll, "field 'messageLl' and method 'onClick'");
    target.messageLl = finder.castView(view, R.id.message_ll, "field 'messageLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.message_iv, "field 'messageIv'");
    target.messageIv = finder.castView(view, R.id.message_iv, "field 'messageIv'");
    view = finder.findRequiredView(source, R.id.message_qty_tv, "field 'messageQtyTv'");
    target.messageQtyTv = finder.castView(view, R.id.message_qty_tv, "field 'messageQtyTv'");
    // From hang_rl down to titleBarLeftDv, every view is a field without a listener. The hang
    // views reach onClick through hangGetIv above and hangTv further down instead.
    view = finder.findRequiredView(source, R.id.hang_rl, "field 'hang_rl'");
    target.hang_rl = finder.castView(view, R.id.hang_rl, "field 'hang_rl'");
    view = finder.findRequiredView(source, R.id.left_shadow_iv, "field 'leftShadowIv'");
    target.leftShadowIv = finder.castView(view, R.id.left_shadow_iv, "field 'leftShadowIv'");
    view = finder.findRequiredView(source, R.id.right_shadow_iv, "field 'rightShadowIv'");
    target.rightShadowIv = finder.castView(view, R.id.right_shadow_iv, "field 'rightShadowIv'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLsHeaderTv = finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
    target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view = finder.findRequiredView(source, R.id.title_bar_left_dv, "field 'titleBarLeftDv'");
    target.titleBarLeftDv = finder.castView(view, R.id.title_bar_left_dv, "field 'titleBarLeftDv'");
    // checkoutBtn is stored without a listener, unlike llCheckoutBtn and checkoutTv further down,
    // which both call onClick.
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    // rlBottom is clickable as a whole, while bottomLl and discardBottomLl further down are only
    // stored.
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
    target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fun1Btn is wired to onClick like the others; the discard subtotal and amount views after it
    // are fields only.
    view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
    target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
    target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
    view = finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
    target.llCheckoutBtn = finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // menuHsv and the quick display views are fields only; of the quick views, only
    // quickCheckoutRl is clickable.
    view = finder.findRequiredView(source, R.id.menu_hsv, "field 'menuHsv'");
    target.menuHsv = finder.castView(view, R.id.menu_hsv, "field 'menuHsv'");
    view = finder.findRequiredView(source, R.id.quick_amount_tv, "field 'quickAmountTv'");
    target.quickAmountTv = finder.castView(view, R.id.quick_amount_tv, "field 'quickAmountTv'");
    view = finder.findRequiredView(source, R.id.quick_checkout_rl, "field 'quickCheckoutRl' and method 'onClick'");
    target.quickCheckoutRl = finder.castView(view, R.id.quick_checkout_rl, "field 'quickCheckoutRl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.quick_currency_tv, "field 'quickCurrencyTv'");
    target.quickCurrencyTv = finder.castView(view, R.id.quick_currency_tv, "field 'quickCurrencyTv'");
    view = finder.findRequiredView(source, R.id.quick_bottom_rl, "field 'quickBottomRl'");
    target.quickBottomRl = finder.castView(view, R.id.quick_bottom_rl, "field 'quickBottomRl'");
    view = finder.findRequiredView(source, R.id.quick_qty_tv, "field 'quickQtyTv'");
    target.quickQtyTv = finder.castView(view, R.id.quick_qty_tv, "field 'quickQtyTv'");
    // netStatusIv and hysSetting both pass clicks to onClick; hysTitleBar after them is only
    // stored.
    view = finder.findRequiredView(source, R.id.net_status_iv, "field 'netStatusIv' and method 'onClick'");
    target.netStatusIv = finder.castView(view, R.id.net_status_iv, "field 'netStatusIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hys_setting, "field 'hysSetting' and method 'onClick'");
    target.hysSetting = finder.castView(view, R.id.hys_setting, "field 'hysSetting' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hys_title_bar, "field 'hysTitleBar'");
    target.hysTitleBar = finder.castView(view, R.id.hys_title_bar, "field 'hysTitleBar'");
    // The message text views of the notice bars are fields only. The bars themselves take the
    // clicks: selfOrderNtfLl here, and ntfLl and takeoutNtfLl further down. flowNtfLl, unlike
    // them, gets no listener.
    view = finder.findRequiredView(source, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    target.flowNtfMsgTv = finder.castView(view, R.id.flow_ntf_msg_tv, "field 'flowNtfMsgTv'");
    view = finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'ntfMsgTv'");
    target.ntfMsgTv = finder.castView(view, R.id.ntf_msg_tv, "field 'ntfMsgTv'");
    view = finder.findRequiredView(source, R.id.self_order_ntf_ll, "field 'selfOrderNtfLl' and method 'onClick'");
    target.selfOrderNtfLl = finder.castView(view, R.id.self_order_ntf_ll, "field 'selfOrderNtfLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.self_order_ntf_msg_tv, "field 'selfOrderNtfMsgTv'");
    target.selfOrderNtfMsgTv = finder.castView(view, R.id.self_order_ntf_msg_tv, "field 'selfOrderNtfMsgTv'");
    // ntfCloseIv is both stored and clickable, unlike the two other close views at the end, which
    // get a listener but no field.
    view = finder.findRequiredView(source, R.id.ntf_close_iv, "field 'ntfCloseIv' and method 'onClick'");
    target.ntfCloseIv = finder.castView(view, R.id.ntf_close_iv, "field 'ntfCloseIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rightIv is only a field, whereas rightTv at the top and moreIv next pass clicks to onClick.
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = finder.castView(view, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // checkZeroLogIv, discardBottomLl, leftIv and bottomLl are stored without listeners.
    view = finder.findRequiredView(source, R.id.check_zero_log_iv, "field 'checkZeroLogIv'");
    target.checkZeroLogIv = finder.castView(view, R.id.check_zero_log_iv, "field 'checkZeroLogIv'");
    view = finder.findRequiredView(source, R.id.discard_bottom_ll, "field 'discardBottomLl'");
    target.discardBottomLl = finder.castView(view, R.id.discard_bottom_ll, "field 'discardBottomLl'");
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    // checkoutTv calls onClick. operaLl and the category and product lists after it are only
    // stored, so item taps in those lists are not wired here.
    view = finder.findRequiredView(source, R.id.checkout_tv, "field 'checkoutTv' and method 'onClick'");
    target.checkoutTv = finder.castView(view, R.id.checkout_tv, "field 'checkoutTv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'");
    target.operaLl = finder.castView(view, R.id.opera_ll, "field 'operaLl'");
    view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
    target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.hys_title_bar_rv, "field 'hysTitleBarRv'");
    target.hysTitleBarRv = finder.castView(view, R.id.hys_title_bar_rv, "field 'hysTitleBarRv'");
    view = finder.findRequiredView(source, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    target.flowNtfLl = finder.castView(view, R.id.flow_ntf_ll, "field 'flowNtfLl'");
    // hangTv passes clicks to onClick; carIv, rfid_title_tv, rlMain and titleTv after it are plain
    // fields.
    view = finder.findRequiredView(source, R.id.hang_tv, "field 'hangTv' and method 'onClick'");
    target.hangTv = finder.castView(view, R.id.hang_tv, "field 'hangTv' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_iv, "field 'carIv'");
    target.carIv = finder.castView(view, R.id.car_iv, "field 'carIv'");
    view = finder.findRequiredView(source, R.id.rfid_title_tv, "field 'rfid_title_tv'");
    target.rfid_title_tv = finder.castView(view, R.id.rfid_title_tv, "field 'rfid_title_tv'");
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'");
    target.rlMain = finder.castView(view, R.id.rl_main, "field 'rlMain'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // rightTvClear has its own id but shares the single onClick with rightTv, so onClick has to
    // check which of the two was tapped.
    view = finder.findRequiredView(source, R.id.right_tv_clear, "field 'rightTvClear' and method 'onClick'");
    target.rightTvClear = finder.castView(view, R.id.right_tv_clear, "field 'rightTvClear' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.takeout_ntf_ll, "field 'takeoutNtfLl' and method 'onClick'");
    target.takeoutNtfLl = finder.castView(view, R.id.takeout_ntf_ll, "field 'takeoutNtfLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.takeout_ntf_msg_tv, "field 'takeoutNtfMsgTv'");
    target.takeoutNtfMsgTv = finder.castView(view, R.id.takeout_ntf_msg_tv, "field 'takeoutNtfMsgTv'");
    // ntfLl is the last clickable notice bar. Each bar and each close view calls the same onClick,
    // which can only tell them apart by the view passed in.
    view = finder.findRequiredView(source, R.id.ntf_ll, "field 'ntfLl' and method 'onClick'");
    target.ntfLl = finder.castView(view, R.id.ntf_ll, "field 'ntfLl' and method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // productGv, the last field bound, gets no listener; it is also the last one cleared in
    // unbind.
    view = finder.findRequiredView(source, R.id.product_gv, "field 'productGv'");
    target.productGv = finder.castView(view, R.id.product_gv, "field 'productGv'");
    // This close view gets a listener but no field. Its lookup is still required, so a layout
    // without it makes bind fail, and unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.self_order_ntf_close_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same as the view above: listener only, no field, and a required lookup.
    view = finder.findRequiredView(source, R.id.takeout_ntf_close_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, so the activity drops
   * these view references. The click listeners set in bind stay on their views and keep referring
   * to target. The two listener-only close views are not touched.
   */
  @Override
  public void unbind(T target) {
    // Any field added to bind needs a matching line here, or unbind leaves that field pointing at
    // the old view.
    target.count_ll = null;
    target.amountTv = null;
    target.qtyAmountTv = null;
    target.qtyTv = null;
    target.amountSymbolTv = null;
    target.rightTv = null;
    target.count_tv = null;
    target.searchIv = null;
    target.noCodeIv = null;
    target.discount_rules_select_iv = null;
    target.hangGetIv = null;
    target.scan_mode_iv = null;
    target.servingIv = null;
    target.servingLl = null;
    target.servingQtyTv = null;
    target.shoppingCardLl = null;
    target.carInfoRl = null;
    target.mainCarIv = null;
    target.carLl = null;
    target.cart_info_rl = null;
    target.messageLl = null;
    target.messageIv = null;
    target.messageQtyTv = null;
    target.hang_rl = null;
    target.leftShadowIv = null;
    target.rightShadowIv = null;
    target.titleBar = null;
    target.productLsHeaderTv = null;
    target.ctgLl = null;
    target.titleBarLeftDv = null;
    target.checkoutBtn = null;
    target.rlBottom = null;
    target.fun1Btn = null;
    target.discardSubtotalTv = null;
    target.discardAmountTv = null;
    target.llCheckoutBtn = null;
    target.menuHsv = null;
    target.quickAmountTv = null;
    target.quickCheckoutRl = null;
    target.quickCurrencyTv = null;
    target.quickBottomRl = null;
    target.quickQtyTv = null;
    target.netStatusIv = null;
    target.hysSetting = null;
    target.hysTitleBar = null;
    target.flowNtfMsgTv = null;
    target.ntfMsgTv = null;
    target.selfOrderNtfLl = null;
    target.selfOrderNtfMsgTv = null;
    target.ntfCloseIv = null;
    target.rightIv = null;
    target.moreIv = null;
    target.checkZeroLogIv = null;
    target.discardBottomLl = null;
    target.leftIv = null;
    target.bottomLl = null;
    target.checkoutTv = null;
    target.operaLl = null;
    target.ctgLs = null;
    target.productLs = null;
    target.hysTitleBarRv = null;
    target.flowNtfLl = null;
    target.hangTv = null;
    target.carIv = null;
    target.rfid_title_tv = null;
    target.rlMain = null;
    target.titleTv = null;
    target.rightTvClear = null;
    target.takeoutNtfLl = null;
    target.takeoutNtfMsgTv = null;
    target.ntfLl = null;
    target.productGv = null;
  }
}
