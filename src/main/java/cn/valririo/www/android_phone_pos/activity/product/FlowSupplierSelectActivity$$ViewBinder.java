/*
 * Connects the supplier selection screen's nine view fields to their layout views by id, and
 * routes the next button's clicks to the activity's onClick. bind looks up each view with
 * findRequiredView, whose description string names the field in the error if the view is missing.
 * castView then assigns the view to the matching target field. unbind nulls every field so the
 * activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FlowSupplierSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
        target.supplierRecyclerView = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
        // The description names both the field and the method because this one view is stored as
        // nextBtn and is also the click source.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.next_btn, "field 'nextBtn' and method 'onClick'");
        target.nextBtn = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.next_btn, "field 'nextBtn'");
        // DebouncingOnClickListener forwards taps to doClick, so quick repeat taps on next do not
        // all reach onClick; onClick then tells the source apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_content_ll, "field 'supplierContentLl'");
        target.supplierContentLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.supplier_content_ll, "field 'supplierContentLl'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.search_ll, "field 'searchLl'");
        target.searchLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.search_ll, "field 'searchLl'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyword_et, "field 'keywordEt'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.supplierRecyclerView = null;
        target.nextBtn = null;
        target.supplierContentLl = null;
        target.emptyView = null;
        target.searchLl = null;
        target.keywordEt = null;
    }
}
