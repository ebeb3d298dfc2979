/*
 * Wires the stock search screen's views into the activity's fields and sends clicks on the clear
 * icon to the activity. bind finds each required view by id in source, casts it to the field's
 * type and stores it on target. unbind sets the same eight fields back to null, so it belongs
 * after bind, and the fields cannot be used once it has run.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class WholeSaleStockSearchActivity$$ViewBinder<T extends WholeSaleStockSearchActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call names its field in the message. If a layout lacks one of these
     * ids, ButterKnife fails during bind instead of leaving a null field to break later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.keywordEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
        // The clear icon is found only once and serves both as a field and as the click source,
        // which is why its message names both the field and the method.
        View view = (View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        // DebouncingOnClickListener ignores clicks that repeat in quick succession and passes each
        // accepted click to onViewClicked with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.filterCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'"), R.id.filter_cb, "field 'filterCb'");
        target.titleBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.searchLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.search_ls, "field 'searchLs'"), R.id.search_ls, "field 'searchLs'");
        target.noticeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'"), R.id.notice_tv, "field 'noticeTv'");
        target.stockPositionLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.stock_position_ll, "field 'stockPositionLl'"), R.id.stock_position_ll, "field 'stockPositionLl'");
        target.searchTipTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.search_tip_tv, "field 'searchTipTv'"), R.id.search_tip_tv, "field 'searchTipTv'");
    }

    @Override
    public void unbind(T target) {
        target.keywordEt = null;
        target.clearIv = null;
        target.filterCb = null;
        target.titleBar = null;
        target.searchLs = null;
        target.noticeTv = null;
        target.stockPositionLl = null;
        target.searchTipTv = null;
    }
}
