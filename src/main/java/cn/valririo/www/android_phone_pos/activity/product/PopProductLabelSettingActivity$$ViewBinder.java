/*
 * Attaches the label-setting screen's views to its fields and forwards clicks on the cancel button
 * and the tail row to the activity's onClick. unbind nulls every field it set. The grid, keyboard
 * container and root layout are only bound, with no listeners.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelSettingActivity$$ViewBinder<T extends PopProductLabelSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id fails here with a message built from the description string, so renaming a
        // field or a layout id needs both sides changed.
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        View view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // Debouncing ignores a repeat click that arrives before the previous one is handled, so a
        // quick double tap on cancel or the tail row runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.contentGv = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.content_gv, "field 'contentGv'"), R.id.content_gv, "field 'contentGv'");
        target.tailTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tail_tv, "field 'tailTv'"), R.id.tail_tv, "field 'tailTv'");
        view = (View) finder.findRequiredView(source, R.id.tail_ll, "field 'tailLl' and method 'onClick'");
        target.tailLl = (LinearLayout) finder.castView(view, R.id.tail_ll, "field 'tailLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        // The cast requires the view with id root_rl to be a LinearLayout; any other type fails
        // the cast.
        target.rootRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.cancelBtn = null;
        target.contentGv = null;
        target.tailTv = null;
        target.tailLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
