/*
 * Fills one discard list row holder from its inflated row view. It binds the five text views also
 * used by adjust-price rows, plus the photo image and the batch container. Each id is required, so
 * a row layout without one of them fails when the holder is created. unbind sets all seven fields
 * back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class DiscardProductListActivity$DiscardProductListAdapter$ViewHolder$$ViewBinder<T extends DiscardProductListActivity.DiscardProductListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.reason_tv, "field 'reasonTv'");
    target.reasonTv = finder.castView(view, R.id.reason_tv, "field 'reasonTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
    target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    // The photo image gets no listener here; the row's bind method sets its click handler on every
    // bind.
    view = finder.findRequiredView(source, R.id.discard_iv, "field 'discardIv'");
    target.discardIv = finder.castView(view, R.id.discard_iv, "field 'discardIv'");
    // batchLl receives one inflated child per batch when the holder refreshes its batches.
    view = finder.findRequiredView(source, R.id.batch_ll, "field 'batchLl'");
    target.batchLl = finder.castView(view, R.id.batch_ll, "field 'batchLl'");
  }

  @Override
  public void unbind(T target) {
    // Listeners set later by the holder remain on the views; only the field references are
    // dropped.
    target.barcodeTv = null;
    target.nameTv = null;
    target.reasonTv = null;
    target.qtyTv = null;
    target.extTv = null;
    target.discardIv = null;
    target.batchLl = null;
  }
}
