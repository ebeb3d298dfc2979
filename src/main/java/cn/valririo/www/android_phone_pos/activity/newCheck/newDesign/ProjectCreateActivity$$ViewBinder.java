/*
 * Attaches the seven views that ProjectCreateActivity declares to their layout ids. bind looks up
 * each view with findRequiredView, casts it to the field's type and stores it on the target, so a
 * missing id or wrong view type fails during binding rather than later. The next button also gets
 * a click listener that calls the target's onViewClicked. unbind nulls the same seven fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ProjectCreateActivity$$ViewBinder<T extends ProjectCreateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        Object obj = source;
        view = (View) finder.findRequiredView(obj, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(obj, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(obj, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(obj, R.id.name_et, "field 'nameEt'");
        target.nameEt = (EditText) finder.castView(view, R.id.name_et, "field 'nameEt'");
        view = (View) finder.findRequiredView(obj, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = (Button) finder.castView(view, R.id.next_btn, "field 'nextBtn'");
        // The listener goes on the same view that was just cast into nextBtn.
        // DebouncingOnClickListener drops repeat clicks while one is still being handled, and
        // onViewClicked adds its own fast-click check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = (View) finder.findRequiredView(obj, R.id.start_time_str_tv, "field 'startTimeStrTv'");
        target.startTimeStrTv = (TextView) finder.castView(view, R.id.start_time_str_tv, "field 'startTimeStrTv'");
        view = (View) finder.findRequiredView(obj, R.id.start_time_tv, "field 'startTimeTv'");
        target.startTimeTv = (TextView) finder.castView(view, R.id.start_time_tv, "field 'startTimeTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set so the target stops referencing its views; the click
        // listener stays on the view itself.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.nameEt = null;
        target.nextBtn = null;
        target.startTimeStrTv = null;
        target.startTimeTv = null;
    }
}
