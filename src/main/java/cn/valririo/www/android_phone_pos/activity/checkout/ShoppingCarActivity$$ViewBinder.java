/*
 * Binds the shopping-cart screen's views into the activity's fields by resource id, and sends
 * clicks on the checkout and hang buttons to the activity's onClick. bind looks every view up from
 * source, so the layout must already be set when it runs. unbind clears each field that bind
 * filled, so the activity no longer holds those views.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ShoppingCarActivity$$ViewBinder<T extends ShoppingCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_ls, "field 'ls'");
    target.ls = finder.<ListView>castView(view, R.id.data_ls, "field 'ls'");
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = finder.<TextView>castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    // The debouncing listener lets a repeated tap arriving before the previous one is handled be
    // dropped before it reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.<ImageView>castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<TextView>castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv_clear, "field 'rightTvClear'");
    target.rightTvClear = finder.<TextView>castView(view, R.id.right_tv_clear, "field 'rightTvClear'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.<TextView>castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.<TextView>castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = finder.<LinearLayout>castView(view, R.id.car_info_ll, "field 'carInfoLl'");
    view = finder.findRequiredView(source, R.id.add_hang_btn, "field 'hangBtn' and method 'onClick'");
    target.hangBtn = finder.<TextView>castView(view, R.id.add_hang_btn, "field 'hangBtn'");
    // The hang button shares the checkout button's onClick, and the activity tells the two apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls all nine fields set in bind, in the same order.
    target.ls = null;
    target.checkoutBtn = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightTvClear = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.carInfoLl = null;
    target.hangBtn = null;
  }
}
