/*
 * Wires the confirm screen's ten views into the activity's fields and routes taps on the name row,
 * the modify text and the create button to the single onViewClicked handler, which tells them
 * apart by view id. unbind sets every field back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import deadline.statebutton.StateButton;

import me.grantland.widget.AutofitTextView;

public class GroupProjectCreateConfirmActivity$$ViewBinder<T extends GroupProjectCreateConfirmActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every view is required: a missing id in the layout makes the bind call in onCreate fail
        // before any field is used.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.project_name_tv, "field 'projectNameTv'");
        target.projectNameTv = finder.castView(view, R.id.project_name_tv, "field 'projectNameTv'");
        view = finder.findRequiredView(source, R.id.name_ll, "field 'nameLl' and method 'onViewClicked'");
        target.nameLl = finder.castView(view, R.id.name_ll, "field 'nameLl'");
        // The debouncing listener drops a tap that follows another too quickly, and onViewClicked
        // adds its own fast-click check on top, so both must pass before an action runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.scope_tv, "field 'scopeTv'");
        target.scopeTv = finder.castView(view, R.id.scope_tv, "field 'scopeTv'");
        // The modify text shares the same handler, so any new clickable view needs both a listener
        // here and a case in onViewClicked.
        view = finder.findRequiredView(source, R.id.mdf_tv, "field 'mdfTv' and method 'onViewClicked'");
        target.mdfTv = finder.castView(view, R.id.mdf_tv, "field 'mdfTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.scope_ll, "field 'scopeLl'");
        target.scopeLl = finder.castView(view, R.id.scope_ll, "field 'scopeLl'");
        view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
        target.lv = finder.castView(view, R.id.lv, "field 'lv'");
        // The create button also forwards to onViewClicked, where its id selects the branch that
        // submits the plan.
        view = finder.findRequiredView(source, R.id.create_btn, "field 'createBtn' and method 'onViewClicked'");
        target.createBtn = finder.castView(view, R.id.create_btn, "field 'createBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears all ten fields, including the three with listeners; the listeners themselves stay
        // attached to the views.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.projectNameTv = null;
        target.nameLl = null;
        target.scopeTv = null;
        target.mdfTv = null;
        target.scopeLl = null;
        target.lv = null;
        target.createBtn = null;
    }
}
