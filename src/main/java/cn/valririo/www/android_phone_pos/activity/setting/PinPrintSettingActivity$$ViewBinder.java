/*
 * Binds the pin-print settings screen's back icon, title text and list view into the activity's
 * fields, and clears them again on unbind.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PinPrintSettingActivity$$ViewBinder<T extends PinPrintSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails at once if its id is missing from the inflated layout, so the activity
        // never sees a null field after bind.
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.listview = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listview'"), R.id.listview, "field 'listview'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views once the screen is
        // released.
        target.leftIv = null;
        target.titleTv = null;
        target.listview = null;
    }
}
