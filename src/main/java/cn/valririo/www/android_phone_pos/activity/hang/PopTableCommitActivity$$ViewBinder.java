/*
 * Binds the views of a PopTableCommitActivity into its fields and sends their clicks back to it.
 * bind looks up each layout id in the source through ButterKnife's Finder, casts the view to the
 * field's declared type and stores it on the target. For the eight clickable rows and buttons,
 * bind also attaches a debouncing listener that forwards to the target's one onClick switch.
 * unbind later clears the same 21 fields, so bind must run after the layout is inflated and before
 * any of these fields is read.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * The bound T extends PopTableCommitActivity lets this binder fill any subclass of that activity.
 * Every field it writes is a package-private member of that class, and this binder is in the same
 * package.
 */
public class PopTableCommitActivity$$ViewBinder<T extends PopTableCommitActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for every lookup. Each click listener calls the captured
        // target, not this variable, so reassigning it later does not change listeners that are
        // already attached.
        View view;
        // findRequiredView throws an exception that names the quoted field when the id is not in
        // the layout, so a missing id stops binding instead of leaving a null field. castView
        // reports the same description when the view is not of the declared class.
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
        // main thread runs its re-enable step. A quick double tap therefore reaches onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view forwards to the same onClick, which dispatches on the view
                // id. A view that gets a listener here needs a matching case in that switch.
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = (TextView) finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
        view = finder.findRequiredView(source, R.id.not_need_input_ll, "field 'notNeedInputLl' and method 'onClick'");
        target.notNeedInputLl = (LinearLayout) finder.castView(view, R.id.not_need_input_ll, "field 'notNeedInputLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
        target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
        view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
        target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
        view = finder.findRequiredView(source, R.id.cnt_ll, "field 'cntLl' and method 'onClick'");
        target.cntLl = (LinearLayout) finder.castView(view, R.id.cnt_ll, "field 'cntLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ext_dv and seatFeeDv are declared as plain View, so they are assigned with a direct cast
        // and no castView check; any view type at these ids is accepted.
        view = finder.findRequiredView(source, R.id.ext_dv, "field 'ext_dv'");
        target.ext_dv = (View) view;
        view = finder.findRequiredView(source, R.id.ext_ll, "field 'ext_ll'");
        target.ext_ll = (LinearLayout) finder.castView(view, R.id.ext_ll, "field 'ext_ll'");
        view = finder.findRequiredView(source, R.id.wait_ll, "field 'wait_ll' and method 'onClick'");
        target.wait_ll = (LinearLayout) finder.castView(view, R.id.wait_ll, "field 'wait_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.wait_scb, "field 'wait_scb'");
        target.wait_scb = (CheckBox) finder.castView(view, R.id.wait_scb, "field 'wait_scb'");
        view = finder.findRequiredView(source, R.id.print_ll, "field 'print_ll' and method 'onClick'");
        target.print_ll = (LinearLayout) finder.castView(view, R.id.print_ll, "field 'print_ll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.print_scb, "field 'print_scb'");
        target.print_scb = (CheckBox) finder.castView(view, R.id.print_scb, "field 'print_scb'");
        view = finder.findRequiredView(source, R.id.seat_fee_ll, "field 'seatFeeLl' and method 'onClick'");
        target.seatFeeLl = (LinearLayout) finder.castView(view, R.id.seat_fee_ll, "field 'seatFeeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.seat_fee_tv, "field 'seatFeeTv'");
        target.seatFeeTv = (TextView) finder.castView(view, R.id.seat_fee_tv, "field 'seatFeeTv'");
        view = finder.findRequiredView(source, R.id.seat_fee_dv, "field 'seatFeeDv'");
        target.seatFeeDv = (View) view;
        view = finder.findRequiredView(source, R.id.seat_fee_name_tv, "field 'seatFeeNameTv'");
        target.seatFeeNameTv = (TextView) finder.castView(view, R.id.seat_fee_name_tv, "field 'seatFeeNameTv'");
    }

    /**
     * unbind nulls every field that bind set, so the target no longer holds the views after
     * teardown. The click listeners stay on the views and still refer to the target.
     */
    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.cancelBtn = null;
        target.cntTv = null;
        target.notNeedInputLl = null;
        target.guiderTv = null;
        target.guiderLl = null;
        target.remarkTv = null;
        target.remarkLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.cntLl = null;
        target.ext_dv = null;
        target.ext_ll = null;
        target.wait_ll = null;
        target.wait_scb = null;
        target.print_ll = null;
        target.print_scb = null;
        target.seatFeeLl = null;
        target.seatFeeTv = null;
        target.seatFeeDv = null;
        target.seatFeeNameTv = null;
    }
}
