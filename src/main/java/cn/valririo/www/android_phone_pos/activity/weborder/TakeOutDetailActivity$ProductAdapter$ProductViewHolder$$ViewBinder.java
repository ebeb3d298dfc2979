/*
 * Fills the six view fields of one product row holder by id from its item view and clears them in
 * unbind. None of these views gets a click listener.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binder for TakeOutDetailActivity.ProductAdapter.ProductViewHolder (its @Bind fields and @OnClick methods): bind looks up every bound view by id and fails
 * if the layout lacks one.
 */
public class TakeOutDetailActivity$ProductAdapter$ProductViewHolder$$ViewBinder<T extends TakeOutDetailActivity.ProductAdapter.ProductViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names follow their ids only loosely: price_tv keeps the id's underscore, while name_tv
    // becomes nameTv.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.price_tv = finder.castView(view, R.id.price_tv, "field 'price_tv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.refund_success_tv, "field 'refundSuccessTv'");
    target.refundSuccessTv = finder.castView(view, R.id.refund_success_tv, "field 'refundSuccessTv'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same six fields that bind set, leaving the holder with no views.
    target.iv = null;
    target.nameTv = null;
    target.price_tv = null;
    target.qtyTv = null;
    target.refundSuccessTv = null;
    target.remarkTv = null;
  }
}
