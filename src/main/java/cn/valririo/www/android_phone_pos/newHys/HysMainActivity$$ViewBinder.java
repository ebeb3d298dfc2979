/*
 * Connects HysMainActivity's view fields and click handling to its inflated layout through
 * ButterKnife's Finder-based ViewBinder interface. bind walks thirty-two ids in turn. For each,
 * findRequiredView fails if the view is absent, and castView converts the view to the field's type
 * before it is written straight into the target. Five of those views also get a debouncing click
 * listener that forwards to target.onClick. unbind clears every field that bind set, so bind must
 * come first. The listeners stay on the views after unbind.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * T may be HysMainActivity or a subclass. Because fields are assigned directly, every bound field
 * must be visible from this package.
 */
public class HysMainActivity$$ViewBinder<T extends HysMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. Each view is used only until its field, and any
    // listener, have been set.
    View view;
    // The description string is used only in the error raised when the id cannot be found, so the
    // failure names the field that needs the view.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    // castView checks the found view against the field's declared type and reports a mismatch with
    // the same description.
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'");
    target.operaLl = finder.castView(view, R.id.opera_ll, "field 'operaLl'");
    view = finder.findRequiredView(source, R.id.car_iv, "field 'carIv'");
    target.carIv = finder.castView(view, R.id.car_iv, "field 'carIv'");
    view = finder.findRequiredView(source, R.id.qty_amount_tv, "field 'qtyAmountTv'");
    target.qtyAmountTv = finder.castView(view, R.id.qty_amount_tv, "field 'qtyAmountTv'");
    view = finder.findRequiredView(source, R.id.my_orderitem_ll, "field 'myOrderItemLl'");
    target.myOrderItemLl = finder.castView(view, R.id.my_orderitem_ll, "field 'myOrderItemLl'");
    // This description names the onClick method as well, because this view is also wired to a
    // click handler.
    view = finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
    target.customerLl = finder.castView(view, R.id.customer_ll, "field 'customerLl'");
    // The listener is set on the uncast view, which is the same object now stored in customerLl.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener passes a click on to doClick and ignores rapid repeats, so a
      // double tap does not run onClick twice.
      @Override
      public void doClick(View v) {
        // All five listeners call the same onClick and pass the clicked view, which is how the
        // handler can tell the controls apart.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onClick'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
    target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
    target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
    view = finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLsHeaderTv = finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    view = finder.findRequiredView(source, R.id.product_gv, "field 'productGv'");
    target.productGv = finder.castView(view, R.id.product_gv, "field 'productGv'");
    view = finder.findRequiredView(source, R.id.customer_avatar, "field 'customerAvatar'");
    target.customerAvatar = finder.castView(view, R.id.customer_avatar, "field 'customerAvatar'");
    view = finder.findRequiredView(source, R.id.my_order_ll, "field 'myOrderLl'");
    target.myOrderLl = finder.castView(view, R.id.my_order_ll, "field 'myOrderLl'");
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'");
    target.rlMain = finder.castView(view, R.id.rl_main, "field 'rlMain'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.order_list_rv, "field 'orderListRv'");
    target.orderListRv = finder.castView(view, R.id.order_list_rv, "field 'orderListRv'");
    view = finder.findRequiredView(source, R.id.ll_original_price, "field 'llOriginalPrice'");
    target.llOriginalPrice = finder.castView(view, R.id.ll_original_price, "field 'llOriginalPrice'");
    view = finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'");
    target.originalPriceTv = finder.castView(view, R.id.original_price_tv, "field 'originalPriceTv'");
    view = finder.findRequiredView(source, R.id.ll_discount, "field 'llDiscount'");
    target.llDiscount = finder.castView(view, R.id.ll_discount, "field 'llDiscount'");
    view = finder.findRequiredView(source, R.id.left_bottom_tv, "field 'leftBottomTv'");
    target.leftBottomTv = finder.castView(view, R.id.left_bottom_tv, "field 'leftBottomTv'");
    view = finder.findRequiredView(source, R.id.customer_name_tv, "field 'customerNameTv'");
    target.customerNameTv = finder.castView(view, R.id.customer_name_tv, "field 'customerNameTv'");
    view = finder.findRequiredView(source, R.id.customer_balance_tv, "field 'customerBalanceTv'");
    target.customerBalanceTv = finder.castView(view, R.id.customer_balance_tv, "field 'customerBalanceTv'");
    // Wired the same way as customerLl: the field holds the cast view, and the listener forwards
    // clicks to the shared onClick.
    view = finder.findRequiredView(source, R.id.ll_discount_btn, "field 'llDiscountBtn' and method 'onClick'");
    target.llDiscountBtn = finder.castView(view, R.id.ll_discount_btn, "field 'llDiscountBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hys_ctg_ll, "field 'hysCtgLl'");
    target.hysCtgLl = finder.castView(view, R.id.hys_ctg_ll, "field 'hysCtgLl'");
    view = finder.findRequiredView(source, R.id.hys_ctg_ls, "field 'hysCtgLs'");
    target.hysCtgLs = finder.castView(view, R.id.hys_ctg_ls, "field 'hysCtgLs'");
    view = finder.findRequiredView(source, R.id.hys_product_ls, "field 'hysProductLs'");
    target.hysProductLs = finder.castView(view, R.id.hys_product_ls, "field 'hysProductLs'");
    view = finder.findRequiredView(source, R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'");
    target.hysProductLsHeaderTv = finder.castView(view, R.id.hys_product_ls_header_tv, "field 'hysProductLsHeaderTv'");
    // The checkout control also routes into the shared onClick, so no binding-level logic
    // distinguishes it from the other four.
    view = finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
    target.llCheckoutBtn = finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_detail_ll, "field 'customerDetailLl'");
    target.customerDetailLl = finder.castView(view, R.id.customer_detail_ll, "field 'customerDetailLl'");
    view = finder.findRequiredView(source, R.id.customer_login_tv, "field 'customerLoginTv'");
    target.customerLoginTv = finder.castView(view, R.id.customer_login_tv, "field 'customerLoginTv'");
    view = finder.findRequiredView(source, R.id.hys_opera_ll, "field 'hysOperaLl'");
    target.hysOperaLl = finder.castView(view, R.id.hys_opera_ll, "field 'hysOperaLl'");
  }

  /**
   * Nulls the same thirty-two fields, in the same order as bind, so the activity stops holding the
   * views. Listeners set in bind stay attached and still reference target.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.operaLl = null;
    target.carIv = null;
    target.qtyAmountTv = null;
    target.myOrderItemLl = null;
    target.customerLl = null;
    target.leftIv = null;
    target.rightTv = null;
    target.ctgLl = null;
    target.ctgLs = null;
    target.productLsHeaderTv = null;
    target.productGv = null;
    target.customerAvatar = null;
    target.myOrderLl = null;
    target.rlMain = null;
    target.titleTv = null;
    target.orderListRv = null;
    target.llOriginalPrice = null;
    target.originalPriceTv = null;
    target.llDiscount = null;
    target.leftBottomTv = null;
    target.customerNameTv = null;
    target.customerBalanceTv = null;
    target.llDiscountBtn = null;
    target.hysCtgLl = null;
    target.hysCtgLs = null;
    target.hysProductLs = null;
    target.hysProductLsHeaderTv = null;
    target.llCheckoutBtn = null;
    target.customerDetailLl = null;
    target.customerLoginTv = null;
    target.hysOperaLl = null;
  }
}
