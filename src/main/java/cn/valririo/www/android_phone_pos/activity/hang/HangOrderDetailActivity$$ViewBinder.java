/*
 * Looks up every view of the hang-order detail screen by resource id, casts it to the declared
 * widget type and stores it in the matching field of the target activity. It also routes the
 * delete, print, add and checkout buttons to the activity's single onClick handler. bind has to
 * run after the activity's layout is set, because findRequiredView throws when an id is missing
 * from the source. unbind clears each field that bind set.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * The type bound lets one binder serve HangOrderDetailActivity and any subclass of it. It writes
 * the package-visible fields of the target directly rather than through setters.
 */
public class HangOrderDetailActivity$$ViewBinder<T extends HangOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. castView puts the field name in its error
    // message when the widget in the layout does not match the field's type.
    View view;
    view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = (View) finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
    target.tableTv = (TextView) finder.castView(view, R.id.table_tv, "field 'tableTv'");
    view = (View) finder.findRequiredView(source, R.id.customer_tv, "field 'customerTv'");
    target.customerTv = (TextView) finder.castView(view, R.id.customer_tv, "field 'customerTv'");
    view = (View) finder.findRequiredView(source, R.id.order_list, "field 'orderList'");
    target.orderList = (LinearLayout) finder.castView(view, R.id.order_list, "field 'orderList'");
    view = (View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = (View) finder.findRequiredView(source, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    target.deliverFeeTv = (TextView) finder.castView(view, R.id.deliver_fee_tv, "field 'deliverFeeTv'");
    view = (View) finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = (TextView) finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = (View) finder.findRequiredView(source, R.id.pay_amount_tv, "field 'payAmountTv'");
    target.payAmountTv = (TextView) finder.castView(view, R.id.pay_amount_tv, "field 'payAmountTv'");
    view = (View) finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl'");
    target.subtotalLl = (LinearLayout) finder.castView(view, R.id.subtotal_ll, "field 'subtotalLl'");
    view = (View) finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = (ScrollView) finder.castView(view, R.id.data_ls, "field 'dataLs'");
    // The description names both the field and the click method, so a missing delete button
    // reports that the click binding failed as well.
    view = (View) finder.findRequiredView(source, R.id.del_btn, "field 'delBtn' and method 'onClick'");
    target.delBtn = (TextView) finder.castView(view, R.id.del_btn, "field 'delBtn'");
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap does not run onClick twice. All four buttons forward to the same target.onClick,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = (TextView) finder.castView(view, R.id.print_btn, "field 'printBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.add_hang_btn, "field 'hangBtn' and method 'onClick'");
    target.hangBtn = (TextView) finder.castView(view, R.id.add_hang_btn, "field 'hangBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = (TextView) finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = (LinearLayout) finder.castView(view, R.id.car_info_ll, "field 'carInfoLl'");
    view = (View) finder.findRequiredView(source, R.id.table_ll, "field 'tableLl'");
    target.tableLl = (LinearLayout) finder.castView(view, R.id.table_ll, "field 'tableLl'");
    view = (View) finder.findRequiredView(source, R.id.customer_ll, "field 'customerLl'");
    target.customerLl = (LinearLayout) finder.castView(view, R.id.customer_ll, "field 'customerLl'");
    view = (View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'");
    target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    // The layout id history_order_els is bound to the field hangOrderEls. Renaming either side
    // must keep this pairing and the same pairing in unbind.
    view = (View) finder.findRequiredView(source, R.id.history_order_els, "field 'hangOrderEls'");
    target.hangOrderEls = (StaticExpandableListView) finder.castView(view, R.id.history_order_els, "field 'hangOrderEls'");
    view = (View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = (View) finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'");
    target.discountLl = (LinearLayout) finder.castView(view, R.id.discount_ll, "field 'discountLl'");
  }

  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.tableTv = null;
    target.customerTv = null;
    target.orderList = null;
    target.amountTv = null;
    target.deliverFeeTv = null;
    target.discountTv = null;
    target.payAmountTv = null;
    target.subtotalLl = null;
    target.dataLs = null;
    target.delBtn = null;
    target.printBtn = null;
    target.hangBtn = null;
    target.checkoutBtn = null;
    target.carInfoLl = null;
    target.tableLl = null;
    target.customerLl = null;
    target.remarkLl = null;
    target.remarkTv = null;
    target.hangOrderEls = null;
    target.qtyTv = null;
    target.discountLl = null;
  }
}
