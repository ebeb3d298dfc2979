/*
 * Binds the welcome screen's four views from its layout onto the activity's fields, sends taps on
 * the network logo image to the activity's onClick, and clears the fields again in unbind.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error when the id is missing from the layout, and the
        // text names the field and method for that error message.
        view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onClick'");
        target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap opens the
        // splash link only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = finder.findRequiredView(source, R.id.logo_default, "field 'logo_default'");
        target.logo_default = finder.castView(view, R.id.logo_default, "field 'logo_default'");

        view = finder.findRequiredView(source, R.id.full_screen_logo_default, "field 'full_screen_logo_default'");
        target.full_screen_logo_default = finder.castView(view, R.id.full_screen_logo_default, "field 'full_screen_logo_default'");

        view = finder.findRequiredView(source, R.id.bg_rl, "field 'bgRl'");
        target.bgRl = finder.castView(view, R.id.bg_rl, "field 'bgRl'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields after unbind drops the view references that the activity holds.
        target.logoIv = null;
        target.logo_default = null;
        target.full_screen_logo_default = null;
        target.bgRl = null;
    }
}
