/*
 * Attaches the seven views of one product row to a ViewHolder's fields by resource id. Each lookup
 * uses findRequiredView, so the row layout must contain every id, and a missing id fails with a
 * message naming the field. Each view is cast to its field's declared type: six text views and one
 * image view. The holder's constructor triggers this binding once, when newView creates the row.
 * unbind sets all seven fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Binding order doesn't matter here; each field's lookup is independent of the others.
    target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
    target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
    target.stockTv = finder.castView((View) finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'"), R.id.checked_stock_tv, "field 'stockTv'");
    target.extTv = finder.castView((View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
    target.originalStockTv = finder.castView((View) finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
    target.batch_no_tv = finder.castView((View) finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'"), R.id.batch_no_tv, "field 'batch_no_tv'");
    target.batch_arrow_iv = finder.castView((View) finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'"), R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind, including the batch text and arrow views.
    target.barcodeTv = null;
    target.nameTv = null;
    target.stockTv = null;
    target.extTv = null;
    target.originalStockTv = null;
    target.batch_no_tv = null;
    target.batch_arrow_iv = null;
  }
}
