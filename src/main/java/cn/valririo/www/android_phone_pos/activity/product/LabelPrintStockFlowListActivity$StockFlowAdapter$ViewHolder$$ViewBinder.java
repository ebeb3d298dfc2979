/*
 * Binds one row of the stock-flow list. bind finds the source and detail text views inside the
 * row's view, casts each to AutofitTextView and stores it on the holder, and unbind nulls both
 * fields. A missing id makes findRequiredView throw at bind time.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintStockFlowListActivity$StockFlowAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity.StockFlowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.source_tv, "field 'sourceTv'");
    target.sourceTv = (AutofitTextView) finder.castView(view, R.id.source_tv, "field 'sourceTv'");
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = (AutofitTextView) finder.castView(view, R.id.detail_tv, "field 'detailTv'");
  }

  @Override
  public void unbind(T target) {
    target.sourceTv = null;
    target.detailTv = null;
  }
}
