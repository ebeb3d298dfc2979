/*
 * Connects PopHysPayQrcodeActivity's annotated view fields to the inflated layout and detaches
 * them again. bind looks up each required view by id in source, casts it to the field's type and
 * stores it on the target. The two clickable text views also get a listener that forwards to
 * onViewClicked. unbind nulls the same six fields so the target stops holding the views.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class PopHysPayQrcodeActivity$$ViewBinder<T extends PopHysPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description text is what ButterKnife reports if the id is missing from the layout or
        // the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.payment_gv, "field 'paymentGv'");
        target.paymentGv = (GridView) finder.castView(view, R.id.payment_gv, "field 'paymentGv'");
        view = (View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
        view = (View) finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'");
        target.hintTv = (TextView) finder.castView(view, R.id.hint_tv, "field 'hintTv'");
        view = (View) finder.findRequiredView(source, R.id.customer_pay_tv, "field 'customerPayTv' and method 'onViewClicked'");
        target.customerPayTv = (TextView) finder.castView(view, R.id.customer_pay_tv, "field 'customerPayTv'");
        // DebouncingOnClickListener ignores clicks that follow too closely on one it has handled.
        // Both listeners route to the same onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.onViewClicked(finder);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = (TextView) finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View finder) {
                target.onViewClicked(finder);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = (EditText) finder.castView(view, R.id.input_et, "field 'inputEt'");
    }
    @Override
    public void unbind(T target) {
        target.paymentGv = null;
        target.barcodeV = null;
        target.hintTv = null;
        target.customerPayTv = null;
        target.cancelTv = null;
        target.inputEt = null;
    }
}
