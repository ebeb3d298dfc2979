/*
 * Connects PopFlowSupplierSelectActivity to its inflated layout. bind looks up each required view
 * by id, casts it to its field's type, and routes taps on both the back image and the close button
 * to the target's single onClick method. unbind nulls the view fields again so the activity stops
 * holding them.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopFlowSupplierSelectActivity$$ViewBinder<T extends PopFlowSupplierSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView looks up the view under the given id and casts it to the field's type;
        // the quoted text only names the field in the error raised when the view is missing.
        target.supplierRecyclerView = finder.castView(finder.findRequiredView(source, R.id.supplier_recycler_view, "field 'supplierRecyclerView'"), R.id.supplier_recycler_view, "field 'supplierRecyclerView'");
        target.emptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
        target.searchLl = finder.castView(finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'"), R.id.search_ll, "field 'searchLl'");
        target.keywordEt = finder.castView(finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        View view;
        // One lookup serves two purposes: the back image is stored in backIv and also gets the
        // click listener.
        view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
        target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
        // The debouncing listener filters repeated taps before they are forwarded, so a fast
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close button is looked up only to attach the listener and has no field, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the listeners set in bind stay on the views.
        target.supplierRecyclerView = null;
        target.emptyView = null;
        target.searchLl = null;
        target.keywordEt = null;
        target.backIv = null;
    }
}
