/*
 * Binds HistoryOrderDetailActivity's view fields for ButterKnife. bind looks up each view by id in
 * the source, casts it to its field's type and stores it on the target, and gives six of the views
 * a click handler that forwards to target.onClick. unbind sets the same fields back to null. Each
 * quoted description names the field, and the click method where one is wired. ButterKnife uses
 * these descriptions in the error it raises when a required view is missing or has the wrong type,
 * so a renamed field needs its description changed to keep those errors readable.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import me.grantland.widget.AutofitTextView;

/**
 * T is the detail screen or a subclass of it. The binder writes the fields directly, so they must
 * stay visible to this class and cannot be private.
 */
public class HistoryOrderDetailActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call must come right after
    // its own view's findRequiredView.
    View view;
    // Every view here is required: if the layout lacks any of these ids, bind fails at the first
    // missing one instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl'");
    target.customerLl = (LinearLayout) finder.castView(view, R.id.customer_ll, "field 'customerLl'");
    view = finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'");
    target.customerTv = (TextView) finder.castView(view, R.id.customer_tv, "field 'customerTv'");
    view = finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
    target.tableTv = (TextView) finder.castView(view, R.id.table_tv, "field 'tableTv'");
    view = finder.findRequiredView(source, R.id.normal_opera_ll, "field 'normal_opera_ll'");
    target.normal_opera_ll = (LinearLayout) finder.castView(view, R.id.normal_opera_ll, "field 'normal_opera_ll'");
    // fill_order_btn is the only view cast to Button. The other clickable views are held as
    // TextView, a type a Button also satisfies.
    view = finder.findRequiredView(source, R.id.fill_order_btn, "field 'fill_order_btn' and method 'onClick'");
    target.fill_order_btn = (Button) finder.castView(view, R.id.fill_order_btn, "field 'fill_order_btn'");
    // DebouncingOnClickListener ignores further clicks on any such listener until the main thread
    // runs the re-enable it posts, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        // The same target.onClick receives the clicks of all six views, each call passing the view
        // that was clicked.
        target.onClick(v);
      }
    });
    // The ticket list is held as a StaticExpandableListView, so if the layout uses another list
    // type, the cast here fails.
    view = finder.findRequiredView(source, R.id.history_order_els, "field 'historyOrderEls'");
    target.historyOrderEls = (StaticExpandableListView) finder.castView(view, R.id.history_order_els, "field 'historyOrderEls'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    // car_info_ll and remark_ll are containers, and only remark has a text field bound with it.
    view = finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = (LinearLayout) finder.castView(view, R.id.car_info_ll, "field 'carInfoLl'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'");
    target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.payments_ls, "field 'paymentsLs'");
    target.paymentsLs = (NonScrollListView) finder.castView(view, R.id.payments_ls, "field 'paymentsLs'");
    // From here the fee rows come in pairs, a LinearLayout field and a TextView field, for
    // discount, service fee, tipping, surcharge, delivery, shipping and tax. pay_amount_tv sits
    // alone among them.
    view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'");
    target.discountLl = (LinearLayout) finder.castView(view, R.id.discount_ll, "field 'discountLl'");
    view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = (TextView) finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = finder.findRequiredView(source, R.id.pay_amount_tv, "field 'payAmountTv'");
    target.payAmountTv = (TextView) finder.castView(view, R.id.pay_amount_tv, "field 'payAmountTv'");
    view = finder.findRequiredView(source, R.id.service_fee_ll, "field 'serviceFeeLl'");
    target.serviceFeeLl = (LinearLayout) finder.castView(view, R.id.service_fee_ll, "field 'serviceFeeLl'");
    view = finder.findRequiredView(source, R.id.service_fee_tv, "field 'serviceFeeTv'");
    target.serviceFeeTv = (TextView) finder.castView(view, R.id.service_fee_tv, "field 'serviceFeeTv'");
    view = finder.findRequiredView(source, R.id.tipping_ll, "field 'tippingLl'");
    target.tippingLl = (LinearLayout) finder.castView(view, R.id.tipping_ll, "field 'tippingLl'");
    view = finder.findRequiredView(source, R.id.tipping_tv, "field 'tippingTv'");
    target.tippingTv = (TextView) finder.castView(view, R.id.tipping_tv, "field 'tippingTv'");
    view = finder.findRequiredView(source, R.id.surcharge_ll, "field 'surchargeLl'");
    target.surchargeLl = (LinearLayout) finder.castView(view, R.id.surcharge_ll, "field 'surchargeLl'");
    view = finder.findRequiredView(source, R.id.surcharge_tv, "field 'surchargeTv'");
    target.surchargeTv = (TextView) finder.castView(view, R.id.surcharge_tv, "field 'surchargeTv'");
    view = finder.findRequiredView(source, R.id.deliver_fee_ll, "field 'deliverFeeLl'");
    target.deliverFeeLl = (LinearLayout) finder.castView(view, R.id.deliver_fee_ll, "field 'deliverFeeLl'");
    view = finder.findRequiredView(source, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    target.deliverFeeTv = (TextView) finder.castView(view, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    view = finder.findRequiredView(source, R.id.shipping_fee_ll, "field 'shippingFeeLl'");
    target.shippingFeeLl = (LinearLayout) finder.castView(view, R.id.shipping_fee_ll, "field 'shippingFeeLl'");
    view = finder.findRequiredView(source, R.id.shipping_fee_tv, "field 'shippingFeeTv'");
    target.shippingFeeTv = (TextView) finder.castView(view, R.id.shipping_fee_tv, "field 'shippingFeeTv'");
    view = finder.findRequiredView(source, R.id.tax_fee_ll, "field 'taxFeeLl'");
    target.taxFeeLl = (LinearLayout) finder.castView(view, R.id.tax_fee_ll, "field 'taxFeeLl'");
    view = finder.findRequiredView(source, R.id.tax_fee_tv, "field 'taxFeeTv'");
    target.taxFeeTv = (TextView) finder.castView(view, R.id.tax_fee_tv, "field 'taxFeeTv'");
    // subtotal_ll and pay_ll are bound as containers only, with no text field of their own here.
    view = finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl'");
    target.subtotalLl = (LinearLayout) finder.castView(view, R.id.subtotal_ll, "field 'subtotalLl'");
    view = finder.findRequiredView(source, R.id.pay_ll, "field 'payLl'");
    target.payLl = (LinearLayout) finder.castView(view, R.id.pay_ll, "field 'payLl'");
    view = finder.findRequiredView(source, R.id.real_take_tv, "field 'realTakeTv'");
    target.realTakeTv = (TextView) finder.castView(view, R.id.real_take_tv, "field 'realTakeTv'");
    view = finder.findRequiredView(source, R.id.real_take_text, "field 'realTakeText'");
    target.realTakeText = (TextView) finder.castView(view, R.id.real_take_text, "field 'realTakeText'");
    // Print, reverse, refund, reuse and query are held as TextView but are wired the same way as
    // fill_order_btn.
    view = finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = (TextView) finder.castView(view, R.id.print_btn, "field 'printBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reverse_btn, "field 'reverseBtn' and method 'onClick'");
    target.reverseBtn = (TextView) finder.castView(view, R.id.reverse_btn, "field 'reverseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.refund_btn, "field 'refundBtn' and method 'onClick'");
    target.refundBtn = (TextView) finder.castView(view, R.id.refund_btn, "field 'refundBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reuse_btn, "field 'reuse_btn' and method 'onClick'");
    target.reuse_btn = (TextView) finder.castView(view, R.id.reuse_btn, "field 'reuse_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.query_btn, "field 'queryBtn' and method 'onClick'");
    target.queryBtn = (TextView) finder.castView(view, R.id.query_btn, "field 'queryBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // right_tv and left_iv are bound for the screen to use, but they get no click handler here.
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
    // data_ls is held as a ScrollView in this layout.
    view = finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = (ScrollView) finder.castView(view, R.id.data_ls, "field 'dataLs'");
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
  }

  /**
   * unbind only clears the fields; it does not remove the click listeners that bind set.
   */
  @Override
  public void unbind(T target) {
    // Each of the forty fields that bind sets is cleared here, so a field added to bind needs a
    // matching line in this method.
    target.titleTv = null;
    target.customerLl = null;
    target.customerTv = null;
    target.tableTv = null;
    target.normal_opera_ll = null;
    target.fill_order_btn = null;
    target.historyOrderEls = null;
    target.qtyTv = null;
    target.amountTv = null;
    target.carInfoLl = null;
    target.remarkLl = null;
    target.remarkTv = null;
    target.paymentsLs = null;
    target.discountLl = null;
    target.discountTv = null;
    target.payAmountTv = null;
    target.serviceFeeLl = null;
    target.serviceFeeTv = null;
    target.tippingLl = null;
    target.tippingTv = null;
    target.surchargeLl = null;
    target.surchargeTv = null;
    target.deliverFeeLl = null;
    target.deliverFeeTv = null;
    target.shippingFeeLl = null;
    target.shippingFeeTv = null;
    target.taxFeeLl = null;
    target.taxFeeTv = null;
    target.subtotalLl = null;
    target.payLl = null;
    target.realTakeTv = null;
    target.realTakeText = null;
    target.printBtn = null;
    target.reverseBtn = null;
    target.refundBtn = null;
    target.reuse_btn = null;
    target.queryBtn = null;
    target.rightTv = null;
    target.dataLs = null;
    target.leftIv = null;
  }
}
