/*
 * Binds the hang-item popup's layout views to its fields and sends their clicks to its single
 * onClick handler. bind looks up each view by id in the source and casts it into the matching
 * field on the target. For the six clickable views it also installs a listener that forwards to
 * target.onClick. unbind clears the same fields, so bind has to run after the layout is inflated,
 * because every lookup is required.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopHangProductOperateActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id makes bind fail at once. The quoted description
    // names the field or method in the error.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    // qty_ll is both stored in a field and made clickable, which is why its description mentions
    // both.
    view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl' and method 'onClick'");
    target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl' and method 'onClick'");
    target.subtotalLl = finder.castView(view, R.id.subtotal_ll, "field 'subtotalLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl' and method 'onClick'");
    target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.double_btn_ll, "field 'doubleBtnLl'");
    target.doubleBtnLl = finder.castView(view, R.id.double_btn_ll, "field 'doubleBtnLl'");
    // close_ib gets only a click listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on the views.
    target.titleTv = null;
    target.qtyTv = null;
    target.qtyLl = null;
    target.amountTv = null;
    target.subtotalLl = null;
    target.statusTv = null;
    target.statusLl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.doubleBtnLl = null;
  }
}
