/*
 * Binds ServingActivity's layout views into its fields by id and connects the ok button to
 * onClick; unbind clears those fields. Each lookup uses findRequiredView, so if the layout lacks
 * any of these ids, bind fails with the field's name in the message.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ServingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.service.ServingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        // The ok button is stored and also given a debouncing listener, which ignores a repeat
        // click that arrives before the first one has been handled.
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared. The click listener set in bind stays on the
        // button view.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.listView = null;
        target.okBtn = null;

    }
}
