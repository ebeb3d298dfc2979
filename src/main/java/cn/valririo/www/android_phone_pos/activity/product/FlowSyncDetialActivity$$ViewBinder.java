/*
 * Connects the views of a FlowSyncDetialActivity layout to the activity's fields and its click
 * handler. bind looks up each id in source through the finder, casts the view to the field's type
 * and stores it on target. Four views (next_btn, search_iv, light_iv, copy_remark_btn) also get a
 * click listener that forwards to target.onViewClicked, and that one method tells them apart by
 * the clicked view. unbind clears the same 26 fields, so bind must run once the layout is in place
 * and before the fields are read, and unbind only after they are no longer used.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class FlowSyncDetialActivity$$ViewBinder<T extends FlowSyncDetialActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with its quoted description, which names the field or
     * method, when the id is missing from source. castView fails with the same text when the view
     * is not of the field's type. A layout change therefore shows up here, at bind time, rather
     * than later as a null or a bad cast.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds the looked-up view for the entries that need both a field and a click listener, so
        // one lookup serves both.
        View view;
        target.titleBar = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_rl, "field 'titleBar'"), R.id.title_bar_rl, "field 'titleBar'");
        target.stateIv = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'"), R.id.state_iv, "field 'stateIv'");
        target.titleTv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = (android.widget.Button) finder.castView(view, R.id.next_btn, "field 'nextBtn'");
        // DebouncingOnClickListener drops clicks that arrive before its re-enable runnable, posted
        // on the view, has run. A quick double tap on the next button therefore calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.nameFromTo = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_from_to, "field 'nameFromTo'"), R.id.name_from_to, "field 'nameFromTo'");
        target.totalCntTv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_cnt_tv, "field 'totalCntTv'"), R.id.total_cnt_tv, "field 'totalCntTv'");
        target.summaryTv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.summary_tv, "field 'summaryTv'"), R.id.summary_tv, "field 'summaryTv'");
        target.remarkDv = (android.view.View) finder.castView((View) finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'"), R.id.remark_dv, "field 'remarkDv'");
        target.remarkLl = (android.widget.LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl'"), R.id.remark_ll, "field 'remarkLl'");
        target.remarkTv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.productLs = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        view = (View) finder.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
        target.searchIv = (android.widget.ImageView) finder.castView(view, R.id.search_iv, "field 'searchIv'");
        // The search icon goes to the same onViewClicked as the next button, so that handler must
        // branch on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.barcodeRl = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'"), R.id.barcode_rl, "field 'barcodeRl'");
        target.barcodeV = (com.journeyapps.barcodescanner.MLCompoundBarcodeView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.right_iv = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'"), R.id.right_iv, "field 'right_iv'");
        view = (View) finder.findRequiredView(source, R.id.light_iv, "field 'light_iv' and method 'onViewClicked'");
        target.light_iv = (android.widget.ImageView) finder.castView(view, R.id.light_iv, "field 'light_iv'");
        // The light icon is routed the same way, through the same debouncing listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.filterLl = (android.widget.LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.filter_ll, "field 'filterLl'"), R.id.filter_ll, "field 'filterLl'");
        target.filterCb = (cn.refactor.library.SmoothCheckBox) finder.castView((View) finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'"), R.id.filter_cb, "field 'filterCb'");
        target.photoMdfTv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_tv, "field 'photoMdfTv'"), R.id.photo_mdf_tv, "field 'photoMdfTv'");
        target.photoMdfRoot = (android.widget.LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_root, "field 'photoMdfRoot'"), R.id.photo_mdf_root, "field 'photoMdfRoot'");
        // The field photoMdfDivider is bound to the id dv2, not to an id of its own name, so
        // renaming dv2 in the layout means changing this line.
        target.photoMdfDivider = (android.view.View) finder.castView((View) finder.findRequiredView(source, R.id.dv2, "field 'photoMdfDivider'"), R.id.dv2, "field 'photoMdfDivider'");
        target.photoMdfHsv = (android.widget.HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'"), R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        target.photoMdfLl = (android.widget.LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'"), R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.scan_rect_iv = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
        target.leftIv = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.rfid_title_tv = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.rfid_title_tv, "field 'rfid_title_tv'"), R.id.rfid_title_tv, "field 'rfid_title_tv'");
        // copy_remark_btn has no field: only its click is routed, so unbind has nothing to clear
        // for it.
        view = (View) finder.findRequiredView(source, R.id.copy_remark_btn, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Sets to null each field that bind assigned, so the activity drops its references to the
     * views. The click listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.stateIv = null;
        target.titleTv = null;
        target.nextBtn = null;
        target.nameFromTo = null;
        target.totalCntTv = null;
        target.summaryTv = null;
        target.remarkDv = null;
        target.remarkLl = null;
        target.remarkTv = null;
        target.productLs = null;
        target.searchIv = null;
        target.barcodeRl = null;
        target.barcodeV = null;
        target.right_iv = null;
        target.light_iv = null;
        target.filterLl = null;
        target.filterCb = null;
        target.photoMdfTv = null;
        target.photoMdfRoot = null;
        target.photoMdfDivider = null;
        target.photoMdfHsv = null;
        target.photoMdfLl = null;
        target.scan_rect_iv = null;
        target.leftIv = null;
        target.rfid_title_tv = null;
    }
}
