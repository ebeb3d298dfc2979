/*
 * Binds the refund product screen's views to fields of RefundProductActivity and wires its
 * checkout button to the activity's onClick. bind finds each view by id in the source, casts it to
 * the field's type and stores it on the target. unbind nulls the same eight fields, so any field
 * read after unbind is null.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import me.grantland.widget.AutofitTextView;

public class RefundProductActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the quoted field, if the id is missing or the view is of another
    // type. A layout edit must therefore keep these ids and view classes.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.car_info_ll, "field 'carInfoLl'");
    target.carInfoLl = (LinearLayout) finder.castView(view, R.id.car_info_ll, "field 'carInfoLl'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = (ListView) finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, 2131362416, "field 'checkoutBtn' and method 'onClick'");
    target.checkoutBtn = (TextView) finder.castView(view, 2131362416, "field 'checkoutBtn'");
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled after the
    // previous one, so quick repeated taps on checkout do not each call onClick. The clicked view
    // passed in is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the activity holds no views after unbinding.
    target.titleTv = null;
    target.carInfoLl = null;
    target.productLs = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.checkoutBtn = null;
    target.leftIv = null;
    target.rightIv = null;
  }
}
