/*
 * Binds the test button from the layout to TestLoginActivity.testBtn and routes its clicks to
 * onClick through a debouncing listener; unbind clears the field again.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class TestLoginActivity$$ViewBinder<T extends TestLoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = (Button) finder.castView(view, R.id.test_btn, "field 'testBtn'");
        // DebouncingOnClickListener drops rapid repeat taps before calling doClick, so one tap
        // starts only one login chain.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick();
          }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the click listener stays attached to the view.
        target.testBtn = null;
    }
}
