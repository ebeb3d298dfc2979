/*
 * Connects the stock-flow list screen's layout to its activity. bind looks up six views by id,
 * casts each to its field's type and stores it on the activity, then sends clicks on the
 * start-date and end-date rows to the activity's onClick. unbind nulls the six view fields so the
 * activity stops holding them, while the click listeners stay set on their views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintStockFlowListActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the source, and the quoted description
        // names the field in that error. A layout missing any of these ids therefore fails at bind
        // time rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.start_date_tv, "field 'startDateTv'");
        target.startDateTv = (TextView) finder.castView(view, R.id.start_date_tv, "field 'startDateTv'");
        view = finder.findRequiredView(source, R.id.end_date_tv, "field 'endDateTv'");
        target.endDateTv = (TextView) finder.castView(view, R.id.end_date_tv, "field 'endDateTv'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = (RecyclerView) finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = (EmptyView) finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.start_date_ll, "method 'onClick'");
        // DebouncingOnClickListener drops a click that follows another in quick succession, so a
        // double tap on a date row reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.end_date_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.startDateTv = null;
        target.endDateTv = null;
        target.productLs = null;
        target.emptyView = null;
    }
}
