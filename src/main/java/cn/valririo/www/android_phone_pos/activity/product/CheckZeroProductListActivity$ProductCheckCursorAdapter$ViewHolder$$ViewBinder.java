/*
 * Binds the three text views of one list row onto a row holder by id, and unbind clears them. The
 * holder's own constructor drives this binding each time a new row view is inflated.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckZeroProductListActivity$ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends CheckZeroProductListActivity.ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails with its description if the row layout lacks the id.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
  }

  @Override
  public void unbind(T target) {
    // Only the views are cleared; the holder's cached product field is left as it is.
    target.nameTv = null;
    target.originalStockTv = null;
    target.stockTv = null;
  }
}
