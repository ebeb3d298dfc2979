/*
 * Binds the welcome fragment's hint title, bottom divider, bottom button and two layout containers
 * to its fields, and routes bottom-button clicks to the fragment's onViewClicked. unbind clears
 * the five fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class GroupCheckWelcomeFragment$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckWelcomeFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field text when the id is absent from the fragment's
        // layout.
        view = finder.findRequiredView(source, R.id.hint_title_tv, "field 'hintTitleTv'");
        target.hintTitleTv = finder.castView(view, R.id.hint_title_tv, "field 'hintTitleTv'");
        view = finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
        // The divider field is a plain View, so the found view is stored without a cast.
        target.checkBottomDv = view;
        view = finder.findRequiredView(source, R.id.bottom_btn, "field 'bottomBtn' and method 'onViewClicked'");
        target.bottomBtn = finder.castView(view, R.id.bottom_btn, "field 'bottomBtn'");
        // Debouncing drops repeat taps made in quick succession, so a burst of taps calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.check_bottom_ll, "field 'checkBottomLl'");
        target.checkBottomLl = finder.castView(view, R.id.check_bottom_ll, "field 'checkBottomLl'");
        view = finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'");
        target.checkLl = finder.castView(view, R.id.check_ll, "field 'checkLl'");
    }

    @Override
    public void unbind(T target) {
        // Called through ButterKnife.unbind in onDestroyView; nulling the fields releases the
        // destroyed view tree.
        target.hintTitleTv = null;
        target.checkBottomDv = null;
        target.bottomBtn = null;
        target.checkBottomLl = null;
        target.checkLl = null;
    }
}
