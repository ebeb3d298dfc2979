/*
 * Wires the three buttons of the adjustment confirmation pop-up to its onViewClicked handler; no
 * fields are kept on the target, so unbind has nothing to clear.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopCheckAdjustAffirm$$ViewBinder<T extends PopCheckAdjustAffirm> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each click goes through ButterKnife's DebouncingOnClickListener, which suppresses rapid
        // repeated clicks, so a double tap does not call onViewClicked twice.
        view = (View) finder.findRequiredView(source, R.id.check_adjust_commit_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.skip_check_adjust_next_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // All three listeners forward the clicked view itself, and the target tells the buttons
        // apart by its id.
        view = (View) finder.findRequiredView(source, R.id.continue_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
