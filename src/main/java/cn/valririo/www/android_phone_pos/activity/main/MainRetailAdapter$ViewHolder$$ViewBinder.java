/*
 * Binds the seven views of a main retail row to the matching MainRetailAdapter.ViewHolder fields
 * by id, and nulls them on unbind. findRequiredView raises an error naming the field when an id is
 * absent from the inflated layout. castView then converts each view to the declared field type, so
 * a layout whose view type differs from the field fails here rather than later. The layout and the
 * holder's @Bind ids must therefore change together.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class MainRetailAdapter$ViewHolder$$ViewBinder<T extends MainRetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.promotion_iv, "field 'promotionIv'");
        target.promotionIv = finder.castView(view, R.id.promotion_iv, "field 'promotionIv'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.multiple_tv, "field 'multipleTv'");
        target.multipleTv = finder.castView(view, R.id.multiple_tv, "field 'multipleTv'");
        view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.subtotal_tv, "field 'subtotalTv'");
        target.subtotalTv = finder.castView(view, R.id.subtotal_tv, "field 'subtotalTv'");
    }

    @Override
    public void unbind(T target) {
        // Unbind only drops the references; no listeners were set in bind, so there is nothing
        // else to remove.
        target.promotionIv = null;
        target.barcodeTv = null;
        target.priceTv = null;
        target.multipleTv = null;
        target.qtyTv = null;
        target.nameTv = null;
        target.subtotalTv = null;
    }
}
