/*
 * Binds UniqueBarCodeActivity's six views by id, casting each to its field's type, and attaches a
 * debounced listener to the OK button that forwards to the activity's onClick; unbind clears all
 * six fields. Every lookup is required, so a missing id makes bind fail with a message naming the
 * field.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class UniqueBarCodeActivity$$ViewBinder<T extends UniqueBarCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
        // The OK button is both bound to a field and wired to onClick, which saves the input and
        // finishes the screen.
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.desc_tv, "field 'descTv'");
        target.descTv = finder.castView(view, R.id.desc_tv, "field 'descTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind, so later access to them sees null.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.inputEt = null;
        target.okBtn = null;
        target.descTv = null;
    }
}
