/*
 * Binds the two text views of one payment row in the history order detail to that row's view
 * holder, and clears them on unbind. bind finds each id under the row view, casts it and stores it
 * on the holder; unbind sets both fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HistoryOrderDetailActivity$PaymentAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity.PaymentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the row layout lacks the id, so any
    // layout edit must keep name_tv and amount_tv as TextViews.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.amountTv = null;
  }
}
