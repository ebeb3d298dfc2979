/*
 * Fills the five text fields of one adjust-price list row holder from its inflated row view. Each
 * lookup goes through findRequiredView, so a row layout missing any of these ids fails at bind
 * time rather than later in the adapter. unbind sets all five fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class DiscardProductListActivity$AdjustPriceProductListAdapter$ViewHolder$$ViewBinder<T extends DiscardProductListActivity.AdjustPriceProductListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids are shared with the discard row holder, so both row layouts must define them.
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
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind; no listeners were attached.
    target.barcodeTv = null;
    target.nameTv = null;
    target.reasonTv = null;
    target.qtyTv = null;
    target.extTv = null;
  }
}
