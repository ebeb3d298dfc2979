/*
 * Connects TakeOutDetailActivity's view fields to the views in its layout and sends clicks on some
 * of them to its single onClick. bind sets 31 fields and adds a click listener to 9 of them. For
 * each, findRequiredView looks the view up in source, castView gives it the field's type, and
 * clickable views get a DebouncingOnClickListener that passes the clicked view to target.onClick.
 * unbind sets all 31 fields back to null but leaves the listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binder for TakeOutDetailActivity (its @Bind fields and @OnClick methods): bind looks up every bound view by id and fails
 * if the layout lacks one.
 */
public class TakeOutDetailActivity$$ViewBinder<T extends TakeOutDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; after each castView, the field and this variable refer to the same
    // view.
    View view;
    // The text names the field, and for clickable views the method too; it goes to the finder
    // along with the id. If findRequiredView throws for an id, the fields bound before it stay set
    // and the later ones stay unset.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.customer_info_tv, "field 'customerInfoTv'");
    target.customerInfoTv = finder.castView(view, R.id.customer_info_tv, "field 'customerInfoTv'");
    // Ids and field names differ in spelling: datetime_tv fills dateTimeTv, as delivertype_iv
    // fills deliverTypeIv below.
    view = finder.findRequiredView(source, R.id.datetime_tv, "field 'dateTimeTv'");
    target.dateTimeTv = finder.castView(view, R.id.datetime_tv, "field 'dateTimeTv'");
    view = finder.findRequiredView(source, R.id.delivery_tv, "field 'deliveryTv'");
    target.deliveryTv = finder.castView(view, R.id.delivery_tv, "field 'deliveryTv'");
    view = finder.findRequiredView(source, R.id.product_lv, "field 'productLv'");
    target.productLv = finder.castView(view, R.id.product_lv, "field 'productLv'");
    view = finder.findRequiredView(source, R.id.total_qty_tv, "field 'totalQtyTv'");
    target.totalQtyTv = finder.castView(view, R.id.total_qty_tv, "field 'totalQtyTv'");
    view = finder.findRequiredView(source, R.id.order_fee_ll, "field 'orderFeeLl'");
    target.orderFeeLl = finder.castView(view, R.id.order_fee_ll, "field 'orderFeeLl'");
    view = finder.findRequiredView(source, R.id.order_pay_ll, "field 'orderPayLl'");
    target.orderPayLl = finder.castView(view, R.id.order_pay_ll, "field 'orderPayLl'");
    // A view bound to both a field and onClick names both in its text, and the listener goes on
    // the same view that is stored in the field.
    view = finder.findRequiredView(source, R.id.order_receive_tv, "field 'orderReceiveTv' and method 'onClick'");
    target.orderReceiveTv = finder.castView(view, R.id.order_receive_tv, "field 'orderReceiveTv'");
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap reaches onClick once. All 9 clickable views share target.onClick, which receives the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as orderReceiveTv: a field plus a click routed to target.onClick.
    view = finder.findRequiredView(source, R.id.order_kds_tv, "field 'orderKdsTv' and method 'onClick'");
    target.orderKdsTv = finder.castView(view, R.id.order_kds_tv, "field 'orderKdsTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern: a field plus a click routed to target.onClick.
    view = finder.findRequiredView(source, R.id.order_delivery_tv, "field 'orderDeliveryTv' and method 'onClick'");
    target.orderDeliveryTv = finder.castView(view, R.id.order_delivery_tv, "field 'orderDeliveryTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern: a field plus a click routed to target.onClick.
    view = finder.findRequiredView(source, R.id.order_checkout_tv, "field 'orderCheckoutTv' and method 'onClick'");
    target.orderCheckoutTv = finder.castView(view, R.id.order_checkout_tv, "field 'orderCheckoutTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // deliverLl takes clicks. It differs from deliveryLl bound further down, which has no
    // listener, so the two names must not be swapped.
    view = finder.findRequiredView(source, R.id.deliver_ll, "field 'deliverLl' and method 'onClick'");
    target.deliverLl = finder.castView(view, R.id.deliver_ll, "field 'deliverLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field only; no listener is set for this view or the next two.
    view = finder.findRequiredView(source, R.id.delivertype_iv, "field 'deliverTypeIv'");
    target.deliverTypeIv = finder.castView(view, R.id.delivertype_iv, "field 'deliverTypeIv'");
    view = finder.findRequiredView(source, R.id.delivertype_tv, "field 'deliverTypeTv'");
    target.deliverTypeTv = finder.castView(view, R.id.delivertype_tv, "field 'deliverTypeTv'");
    view = finder.findRequiredView(source, R.id.deliver_status_tv, "field 'deliverStatusTv'");
    target.deliverStatusTv = finder.castView(view, R.id.deliver_status_tv, "field 'deliverStatusTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    // logisticsLl is clickable, while companyTv and trackingNoTv below are fields only.
    view = finder.findRequiredView(source, R.id.logistics_ll, "field 'logisticsLl' and method 'onClick'");
    target.logisticsLl = finder.castView(view, R.id.logistics_ll, "field 'logisticsLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.company_tv, "field 'companyTv'");
    target.companyTv = finder.castView(view, R.id.company_tv, "field 'companyTv'");
    view = finder.findRequiredView(source, R.id.trackingNo_tv, "field 'trackingNoTv'");
    target.trackingNoTv = finder.castView(view, R.id.trackingNo_tv, "field 'trackingNoTv'");
    // copyTv and copy_btn have separate ids, and each is wired to onClick.
    view = finder.findRequiredView(source, R.id.copy_tv, "field 'copyTv' and method 'onClick'");
    target.copyTv = finder.castView(view, R.id.copy_tv, "field 'copyTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_iv, "field 'indicatorIv'");
    target.indicatorIv = finder.castView(view, R.id.indicator_iv, "field 'indicatorIv'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.line_fl, "field 'lineFl'");
    target.lineFl = finder.castView(view, R.id.line_fl, "field 'lineFl'");
    // deliveryLl is a field only, unlike deliverLl above.
    view = finder.findRequiredView(source, R.id.delivery_ll, "field 'deliveryLl'");
    target.deliveryLl = finder.castView(view, R.id.delivery_ll, "field 'deliveryLl'");
    view = finder.findRequiredView(source, R.id.order_kds_ll, "field 'orderKdsLl'");
    target.orderKdsLl = finder.castView(view, R.id.order_kds_ll, "field 'orderKdsLl'");
    view = finder.findRequiredView(source, R.id.order_kds_arrow, "field 'orderKdsArrow'");
    target.orderKdsArrow = finder.castView(view, R.id.order_kds_arrow, "field 'orderKdsArrow'");
    // Field names are used exactly as written in the assignment and the text, including
    // underscores, as in sn_select_info_tv.
    view = finder.findRequiredView(source, R.id.sn_select_info_tv, "field 'sn_select_info_tv'");
    target.sn_select_info_tv = finder.castView(view, R.id.sn_select_info_tv, "field 'sn_select_info_tv'");
    // re_print_btn and copy_btn are the last two of the 9 clickable views.
    view = finder.findRequiredView(source, R.id.re_print_btn, "field 're_print_btn' and method 'onClick'");
    target.re_print_btn = finder.castView(view, R.id.re_print_btn, "field 're_print_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.copy_btn, "field 'copy_btn' and method 'onClick'");
    target.copy_btn = finder.castView(view, R.id.copy_btn, "field 'copy_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the same 31 fields that bind set, in the same order. Any later use of them sees null,
    // and a view kept elsewhere would still call target.onClick through its listener.
    target.titleTv = null;
    target.rightTv = null;
    target.customerInfoTv = null;
    target.dateTimeTv = null;
    target.deliveryTv = null;
    target.productLv = null;
    target.totalQtyTv = null;
    target.orderFeeLl = null;
    target.orderPayLl = null;
    target.orderReceiveTv = null;
    target.orderKdsTv = null;
    target.orderDeliveryTv = null;
    target.orderCheckoutTv = null;
    target.deliverLl = null;
    target.deliverTypeIv = null;
    target.deliverTypeTv = null;
    target.deliverStatusTv = null;
    target.remarkLl = null;
    target.logisticsLl = null;
    target.companyTv = null;
    target.trackingNoTv = null;
    target.copyTv = null;
    target.indicatorIv = null;
    target.remarkTv = null;
    target.lineFl = null;
    target.deliveryLl = null;
    target.orderKdsLl = null;
    target.orderKdsArrow = null;
    target.sn_select_info_tv = null;
    target.re_print_btn = null;
    target.copy_btn = null;
  }
}
