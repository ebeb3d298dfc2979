/*
 * Wires the retail screen's layout into a MainRetailActivity. bind looks up each view by resource
 * id in the source, casts it to the field's type and stores it on the target. For six of those
 * views it also installs a debouncing click listener that forwards to target.onViewClicked. unbind
 * nulls every field that bind set, so the activity drops its view references; it is meant to run
 * after bind, and it leaves the click listeners on the views untouched.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The generic bound lets this binder serve MainRetailActivity and any subclass, since every field
 * it writes is declared there with package access in this same package.
 */
public class MainRetailActivity$$ViewBinder<T extends MainRetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local View is reused for every lookup. findRequiredView fails with the given
        // description if the id is absent from the layout, so a layout that drops any of these ids
        // breaks binding at startup rather than leaving a null field behind.
        View view;
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        // castView receives the id and description only to build its error message when the found
        // view is not of the field's type.
        target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qrcode_iv, "field 'qrcodeIv' and method 'onViewClicked'");
        target.qrcodeIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qrcode_iv, "field 'qrcodeIv'");
        // A DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap on the scan icon reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sale_ls, "field 'saleLs'");
        target.saleLs = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sale_ls, "field 'saleLs'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_tv, "field 'qtyTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.subtotal_tv, "field 'subtotalTv'");
        target.subtotalTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.subtotal_tv, "field 'subtotalTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.benefit_tv, "field 'benefitTv'");
        target.benefitTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.benefit_tv, "field 'benefitTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.currency_tv, "field 'currencyTv'");
        target.currencyTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.currency_tv, "field 'currencyTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.amount_tv, "field 'amountTv'");
        target.amountTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.amount_tv, "field 'amountTv'");
        // The hang button forwards to the same onViewClicked as the other clickable views; the
        // activity's switch on the view id decides what, if anything, happens.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_tv, "field 'hangTv' and method 'onViewClicked'");
        target.hangTv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_tv, "field 'hangTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The checkout row is bound as a LinearLayout field and still gets its own click listener,
        // so the whole row is the tap target.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.checkout_ll, "field 'checkoutLl' and method 'onViewClicked'");
        target.checkoutLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.checkout_ll, "field 'checkoutLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.clear_iv, "field 'clearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_ll, "field 'titleLl'");
        target.titleLl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_ll, "field 'titleLl'");
        // The scanner view's id is barcodeView while the field is barcodeV; the activity pauses,
        // resumes and decodes from this reference.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcodeView, "field 'barcodeV'");
        target.barcodeV = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcodeView, "field 'barcodeV'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qr_rl, "field 'qrRl'");
        target.qrRl = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.qr_rl, "field 'qrRl'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_iv, "field 'closeIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The flash icon is bound the same way; its click toggles the torch through the activity's
        // torchOn flag.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.flash_iv, "field 'flashIv' and method 'onViewClicked'");
        target.flashIv = finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.flash_iv, "field 'flashIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the same order bind set them; after this call the activity must
        // not touch any of these views, because each reference is null.
        target.leftIv = null;
        target.qrcodeIv = null;
        target.rightIv = null;
        target.saleLs = null;
        target.qtyTv = null;
        target.subtotalTv = null;
        target.benefitTv = null;
        target.currencyTv = null;
        target.amountTv = null;
        target.hangTv = null;
        target.checkoutLl = null;
        target.keyboardFl = null;
        target.keywordEt = null;
        target.clearIv = null;
        target.titleLl = null;
        target.barcodeV = null;
        target.qrRl = null;
        target.closeIv = null;
        target.flashIv = null;
    }
}
