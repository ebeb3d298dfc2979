/*
 * Generated ButterKnife binder for ScanBuySuccessActivity. bind looks up the required content
 * layout, stores it in llContent and routes clicks on it to onViewClicked through a
 * DebouncingOnClickListener, which ignores clicks that follow too closely on another. unbind
 * clears llContent.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ScanBuySuccessActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onViewClicked'");
    target.llContent = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'llContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.llContent = null;
  }
}
