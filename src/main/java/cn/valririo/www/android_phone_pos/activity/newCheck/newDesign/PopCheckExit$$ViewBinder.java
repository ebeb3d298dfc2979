/*
 * Binds the three exit choice buttons of the exit pop-up into the target's fields by id; unbind
 * sets them back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopCheckExit$$ViewBinder<T extends PopCheckExit> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.save_exit_tv, "field 'saveExitTv'");
        // castView checks the found view against the field's declared type and names the quoted
        // field when they do not match.
        target.saveExitTv = finder.castView(view, R.id.save_exit_tv, "field 'saveExitTv'");
        view = finder.findRequiredView(source, R.id.direct_exit_tv, "field 'directExitTv'");
        target.directExitTv = finder.castView(view, R.id.direct_exit_tv, "field 'directExitTv'");
        view = finder.findRequiredView(source, R.id.continue_tv, "field 'continueTv'");
        target.continueTv = finder.castView(view, R.id.continue_tv, "field 'continueTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to the pop-up's views.
        target.saveExitTv = null;
        target.directExitTv = null;
        target.continueTv = null;
    }
}
