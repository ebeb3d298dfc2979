/*
 * Connects the hang mark-number dialog's layout to its activity. bind looks up each view by id and
 * assigns it to the matching field. It adds click handlers to the cancel button and the guider,
 * remark and prepare rows, and each handler forwards to the activity's single onClick. unbind
 * clears the same twelve fields so the activity no longer holds on to its views.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PopMarkNoCommitActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.hang.PopMarkNoCommitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // ButterKnife's debouncing listener drops a rapid repeat click. This stops one tap from
    // finishing the dialog or opening a second chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mark_no_tv, "field 'markNoTv'");
    target.markNoTv = (TextView) finder.castView(view, R.id.mark_no_tv, "field 'markNoTv'");
    view = finder.findRequiredView(source, R.id.mark_no_ll, "field 'markNoLl'");
    target.markNoLl = (LinearLayout) finder.castView(view, R.id.mark_no_ll, "field 'markNoLl'");
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.prepare_cb, "field 'prepareCb'");
    target.prepareCb = (CheckBox) finder.castView(view, R.id.prepare_cb, "field 'prepareCb'");
    view = finder.findRequiredView(source, R.id.prepare_ll, "field 'prepareLl' and method 'onClick'");
    target.prepareLl = (LinearLayout) finder.castView(view, R.id.prepare_ll, "field 'prepareLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.cancelBtn = null;
    target.markNoTv = null;
    target.markNoLl = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.prepareCb = null;
    target.prepareLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
  }
}
