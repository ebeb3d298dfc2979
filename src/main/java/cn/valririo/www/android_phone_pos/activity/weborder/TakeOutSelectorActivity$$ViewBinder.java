/*
 * Connects TakeOutSelectorActivity's view fields to its layout and routes its button clicks. bind
 * looks up each required view by id in source, casts it and stores it on the target. The select,
 * batch and close views each get a listener that forwards to target.onClick, which switches on the
 * view id. unbind nulls the eight fields again, so they are only usable between the two calls.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.refactor.library.SmoothCheckBox;

public class TakeOutSelectorActivity$$ViewBinder<T extends TakeOutSelectorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent, and the quoted description names the field
        // in that failure.
        target.sourceCheckbox = (SmoothCheckBox)finder.castView((View) finder.findRequiredView(source, R.id.source_checkbox, "field 'sourceCheckbox'"), R.id.source_checkbox, "field 'sourceCheckbox'");
        target.allSourceTv = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.all_source_tv, "field 'allSourceTv'"), R.id.all_source_tv, "field 'allSourceTv'");
        target.sourceRecyclerview = (RecyclerView)finder.castView((View) finder.findRequiredView(source, R.id.source_recyclerview, "field 'sourceRecyclerview'"), R.id.source_recyclerview, "field 'sourceRecyclerview'");
        target.stateCheckbox = (SmoothCheckBox)finder.castView((View) finder.findRequiredView(source, R.id.state_checkbox, "field 'stateCheckbox'"), R.id.state_checkbox, "field 'stateCheckbox'");
        target.allStateTv = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.all_state_tv, "field 'allStateTv'"), R.id.all_state_tv, "field 'allStateTv'");
        target.stateRecyclerview = (RecyclerView)finder.castView((View) finder.findRequiredView(source, R.id.state_recyclerview, "field 'stateRecyclerview'"), R.id.state_recyclerview, "field 'stateRecyclerview'");
        // The select view is looked up once and serves both as a field and as a click source, so
        // its description names both uses.
        View view = (View) finder.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'onClick'");
        target.selectTv = (TextView)finder.castView(view, R.id.select_tv, "field 'selectTv'");
        // DebouncingOnClickListener drops repeated clicks in quick succession, so a double tap
        // does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.batch_tv, "field 'batchTv' and method 'onClick'");
        target.batchTv = (TextView)finder.castView(view, R.id.batch_tv, "field 'batchTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared here, so close_ib, which has no field, needs nothing.
        target.sourceCheckbox = null;
        target.allSourceTv = null;
        target.sourceRecyclerview = null;
        target.stateCheckbox = null;
        target.allStateTv = null;
        target.stateRecyclerview = null;
        target.selectTv = null;
        target.batchTv = null;
    }
}
