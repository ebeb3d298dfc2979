/*
 * Wires the views of PopPayInfoActivity's pay-confirmation layout into its fields. bind looks up
 * each required view by id and casts it into the matching field. The close button, pay-type row,
 * guider row, print row and OK text each also get a debouncing listener that forwards the click to
 * the activity's single onClick. unbind clears the same ten fields so the activity stops holding
 * the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopPayInfoActivity$$ViewBinder<T extends PopPayInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = (ImageButton) finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches
        // onClick once. All five listeners call the same onClick, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pay_type_ll, "field 'payTypeLl' and method 'onClick'");
        target.payTypeLl = (LinearLayout) finder.castView(view, R.id.pay_type_ll, "field 'payTypeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The print checkbox gets no listener of its own. Taps on the surrounding print row reach
        // it through onClick, which calls performClick.
        view = (View) finder.findRequiredView(source, R.id.print_cb, "field 'printCb'");
        target.printCb = (CheckBox) finder.castView(view, R.id.print_cb, "field 'printCb'");
        view = (View) finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
        target.okTv = (TextView) finder.castView(view, R.id.ok_tv, "field 'okTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pay-type, guider, currency-symbol and amount text views only display values and get
        // no listener.
        view = (View) finder.findRequiredView(source, R.id.pay_type_tv, "field 'payTypeTv'");
        target.payTypeTv = (TextView) finder.castView(view, R.id.pay_type_tv, "field 'payTypeTv'");
        view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
        target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
        view = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = (LinearLayout) finder.castView(view, R.id.print_ll, "field 'printLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.current_symbol_tv, "field 'current_symbol_tv'");
        target.current_symbol_tv = (TextView) finder.castView(view, R.id.current_symbol_tv, "field 'current_symbol_tv'");
        view = (View) finder.findRequiredView(source, R.id.amount_tv, "field 'amount_tv'");
        target.amount_tv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amount_tv'");
    }

    @Override
    public void unbind(T target) {
        // These ten assignments match the ten fields filled in bind; a field added to bind must be
        // cleared here too.
        target.closeIb = null;
        target.payTypeLl = null;
        target.guiderLl = null;
        target.printCb = null;
        target.okTv = null;
        target.payTypeTv = null;
        target.guiderTv = null;
        target.printLl = null;
        target.current_symbol_tv = null;
        target.amount_tv = null;
    }
}
