/*
 * Connects the discard list screen's views to the activity's fields. bind finds each required view
 * by its id in source, casts it to the field's type and stores it on target. For the keyword text
 * and the first function button it also attaches a debounced listener that forwards the click to
 * target.onClick. unbind sets the same seven fields back to null, so the activity keeps no view
 * references after release.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class DiscardProductListActivity$$ViewBinder<T extends DiscardProductListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The message names both the field and the click method, so a layout without this id reports
    // both bindings that rely on it.
    view = finder.findRequiredView(source, R.id.keyword_tv, "field 'keywordTv' and method 'onClick'");
    target.keywordTv = finder.castView(view, R.id.keyword_tv, "field 'keywordTv'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not start the
    // search screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // clearIv, discardListView and the views after it get a field only, with no listener.
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    view = finder.findRequiredView(source, R.id.discard_list_view, "field 'discardListView'");
    target.discardListView = finder.castView(view, R.id.discard_list_view, "field 'discardListView'");
    view = finder.findRequiredView(source, R.id.discard_amount_tv, "field 'discardAmountTv'");
    target.discardAmountTv = finder.castView(view, R.id.discard_amount_tv, "field 'discardAmountTv'");
    view = finder.findRequiredView(source, R.id.fun1_btn, "field 'fun1Btn' and method 'onClick'");
    target.fun1Btn = finder.castView(view, R.id.fun1_btn, "field 'fun1Btn'");
    // Same forwarding as for keywordTv; onClick tells the two sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discard_bottom_ll, "field 'discardBottomLl'");
    target.discardBottomLl = finder.castView(view, R.id.discard_bottom_ll, "field 'discardBottomLl'");
    view = finder.findRequiredView(source, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
    target.discardSubtotalTv = finder.castView(view, R.id.discard_subtotal_tv, "field 'discardSubtotalTv'");
  }

  @Override
  public void unbind(T target) {
    // Only fields assigned in bind are cleared; listeners stay on the views themselves.
    target.keywordTv = null;
    target.clearIv = null;
    target.discardListView = null;
    target.discardAmountTv = null;
    target.fun1Btn = null;
    target.discardBottomLl = null;
    target.discardSubtotalTv = null;
  }
}
