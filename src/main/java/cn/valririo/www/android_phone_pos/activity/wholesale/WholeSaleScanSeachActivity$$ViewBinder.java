/*
 * Binds the views of the wholesale scan activity. Each required view is looked up by resource id,
 * cast to the type of its field, and stored in the matching field of the target. Seven of these
 * views also get a debounced click listener, and each listener forwards to the target's single
 * onViewClicked handler. unbind sets the same fifteen fields back to null. bind must run before
 * any of the fields are read.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/**
 * T is bounded by the activity class, so bind can write the activity's package-private fields and
 * call onViewClicked directly.
 */
public class WholeSaleScanSeachActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleScanSeachActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout has no view with this id, and the description
        // string is used in that error. A layout that drops one of these views therefore fails
        // when bind runs, not later as a null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        // DebouncingOnClickListener ignores a click that arrives while an earlier click is still
        // pending, so a quick double tap runs the handler once. The clicked View is passed on
        // because onViewClicked tells the buttons apart by getId.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The light button uses the same shared handler, which toggles the torch in the activity.
        view = finder.findRequiredView(source, R.id.light_iv, "field 'lightIv' and method 'onViewClicked'");
        target.lightIv = finder.castView(view, R.id.light_iv, "field 'lightIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.input_manual_iv, "field 'inputManualIv' and method 'onViewClicked'");
        target.inputManualIv = finder.castView(view, R.id.input_manual_iv, "field 'inputManualIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv' and method 'onViewClicked'");
        target.clearShoppingcarIv = finder.castView(view, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that have no click handler are found and cast in one expression, because no
        // listener needs the View reference afterwards.
        target.barcodeV = finder.castView(finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.barcodeRl = finder.castView(finder.findRequiredView(source, R.id.barcode_rl, "field 'barcodeRl'"), R.id.barcode_rl, "field 'barcodeRl'");
        target.dataLs = finder.castView(finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'"), R.id.data_ls, "field 'dataLs'");
        target.amountTv = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        target.qtyTv = finder.castView(finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        // castView casts to the type of the assigned field, which here is TextView. The layout
        // element behind checkout_btn must therefore be a TextView or a subclass of it.
        view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onViewClicked'");
        target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onViewClicked'");
        target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.remarkFlagIv = finder.castView(finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'"), R.id.remark_flag_iv, "field 'remarkFlagIv'");
        // The activity reads this view's width and height on first window focus to size the
        // scanner frame, so the view must already be bound by then.
        target.scan_rect_iv = finder.castView(finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
        view = finder.findRequiredView(source, R.id.internal_remark_tv, "field 'internalRemarkTv' and method 'onViewClicked'");
        target.internalRemarkTv = finder.castView(view, R.id.internal_remark_tv, "field 'internalRemarkTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.internalRemarkFlagIv = finder.castView(finder.findRequiredView(source, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'"), R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
    }

    /**
     * Only the field references are cleared. The click listeners set in bind remain on the views.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.lightIv = null;
        target.inputManualIv = null;
        target.clearShoppingcarIv = null;
        target.barcodeV = null;
        target.barcodeRl = null;
        target.dataLs = null;
        target.amountTv = null;
        target.qtyTv = null;
        target.checkoutBtn = null;
        target.remarkTv = null;
        target.remarkFlagIv = null;
        target.scan_rect_iv = null;
        target.internalRemarkTv = null;
        target.internalRemarkFlagIv = null;
    }
}
