/*
 * Binds one statistics row's name text, checked-count text, total-count text and arrow icon to the
 * views with those ids inside the row view. Each lookup is required and typed, and the quoted
 * field name describes a failing lookup. unbind nulls all four fields again. The row holder calls
 * bind from its constructor with the row view as source.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CtgCheckCtgRangeActivity$StaticAdapter$ViewHolder$$ViewBinder<T extends CtgCheckCtgRangeActivity.StaticAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.checked_tv, "field 'checkedTv'");
    target.checkedTv = (TextView) finder.castView(view, R.id.checked_tv, "field 'checkedTv'");
    view = (View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = (View) finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
    target.arrowIv = (ImageView) finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.checkedTv = null;
    target.qtyTv = null;
    target.arrowIv = null;
  }
}
