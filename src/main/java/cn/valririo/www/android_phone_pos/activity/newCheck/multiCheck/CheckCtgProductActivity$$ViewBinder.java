/*
 * Connects the views of CheckCtgProductActivity's layout to its fields and releases them again.
 * bind looks up each required view by resource id through the ButterKnife finder, casts it to the
 * field's declared type and stores it on the target. The two tab labels also get a click listener
 * that forwards to the target's onViewClicked. unbind nulls every field bind set, so the views are
 * usable only between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class CheckCtgProductActivity$$ViewBinder<T extends CheckCtgProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each description string appears only in the finder's
    // error when a required view is absent from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.has_checked_tv, "field 'hasCheckedTv' and method 'onViewClicked'");
    target.hasCheckedTv = finder.castView(view, R.id.has_checked_tv, "field 'hasCheckedTv'");
    // The debouncing listener drops clicks that follow in quick succession, so a double tap does
    // not rebuild the product list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.has_not_checked_tv, "field 'hasNotCheckedTv' and method 'onViewClicked'");
    target.hasNotCheckedTv = finder.castView(view, R.id.has_not_checked_tv, "field 'hasNotCheckedTv'");
    // Both tabs share one handler; onViewClicked tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
    target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
    // statusDv is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.status_dv, "field 'statusDv'");
    target.statusDv = view;
  }

  @Override
  public void unbind(T target) {
    // Clears the same eight fields that bind assigned, so the activity holds no view references
    // after unbinding.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.hasCheckedTv = null;
    target.hasNotCheckedTv = null;
    target.productLs = null;
    target.statusLl = null;
    target.statusDv = null;
  }
}
