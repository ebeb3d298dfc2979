/*
 * Binds the handover popup's views to PopBlindHandover fields and wires the cancel button to its
 * onClick. The cancel listener is a DebouncingOnClickListener, so a repeat tap that arrives right
 * after the first is dropped instead of calling onClick again. Every lookup is required, so a
 * missing id in the layout fails during bind with the quoted field text.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopBlindHandover$$ViewBinder<T extends PopBlindHandover> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // The message names both the field and the method because this one view backs the
        // cancelBtn field and the click handler.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // target is declared final so this anonymous listener can call onClick on it when the
        // button is tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.symbol_tv, "field 'symbolTv'");
        target.symbolTv = finder.castView(view, R.id.symbol_tv, "field 'symbolTv'");
        view = finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'");
        target.priceLl = finder.castView(view, R.id.price_ll, "field 'priceLl'");
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls the fields but leaves the click listener set on the cancel view.
        target.amountTv = null;
        target.keyboardFl = null;
        target.titleTv = null;
        target.cancelBtn = null;
        target.symbolTv = null;
        target.priceLl = null;
    }
}
