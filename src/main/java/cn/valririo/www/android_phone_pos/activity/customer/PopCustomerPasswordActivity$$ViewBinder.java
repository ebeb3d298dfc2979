/*
 * Wires the password popup's close, cancel and OK buttons and its name and password fields to
 * views in the inflated layout, and routes all three button clicks to the popup's onClick. Every
 * lookup is required, so a layout missing any of the five ids fails at bind time, and unbind nulls
 * all five fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopCustomerPasswordActivity$$ViewBinder<T extends PopCustomerPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // The debouncing listener ignores clicks until the main thread runs the re-enable it
        // posts, so a quick double tap on OK checks the password only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The text fields get no listener, so only the three buttons reach onClick.
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.passwordTv = finder.castView((View) finder.findRequiredView(source, R.id.password_tv, "field 'passwordTv'"), R.id.password_tv, "field 'passwordTv'");

        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.closeIb = null;
        target.nameTv = null;
        target.passwordTv = null;
        target.cancelBtn = null;
        target.okBtn = null;
    }
}
