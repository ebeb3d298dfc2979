/*
 * Fills a list row holder's three text fields from the row view passed as source, and clears them
 * on unbind. The holder's constructor binds the inflated adapter_check_list row, so that layout
 * must contain name_tv, original_stock_tv and stock_tv or binding fails.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckProductListActivity$ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends CheckProductListActivity.ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.originalStockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
        target.stockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row's views.
        target.nameTv = null;
        target.originalStockTv = null;
        target.stockTv = null;
    }
}
