/*
 * Connects CtgCheckFragment's four view fields to an inflated layout and disconnects them again.
 * bind looks each view up by resource id in the source and assigns it to its field. unbind sets
 * the same fields to null, so the fragment holds no views once its view is gone.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CtgCheckFragment$$ViewBinder<T extends CtgCheckFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field when an id is absent, so the
        // layout must contain all four ids.
        target.ctgLs = finder.castView((View) finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
        target.ctgLl = finder.castView((View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
        target.productLsHeaderTv = finder.castView((View) finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'"), R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
        target.productLs = finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
    }

    @Override
    public void unbind(T target) {
        target.ctgLs = null;
        target.ctgLl = null;
        target.productLsHeaderTv = null;
        target.productLs = null;
    }
}
