/*
 * ButterKnife view binder for the Bluetooth finder screen. bind looks up nine required views by id
 * in the source and assigns each one to the activity's matching field, cast to that field's widget
 * type. unbind sets all nine fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class BluetoothFinderActivity$$ViewBinder<T extends BluetoothFinderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.switchCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.switch_cb, "field 'switchCb'"), R.id.switch_cb, "field 'switchCb'");
        target.scanStrTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.scan_str_tv, "field 'scanStrTv'"), R.id.scan_str_tv, "field 'scanStrTv'");
        target.pairedLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.paired_ll, "field 'pairedLl'"), R.id.paired_ll, "field 'pairedLl'");
        target.bondList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.bond_list, "field 'bondList'"), R.id.bond_list, "field 'bondList'");
        target.bondedDevicesLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bonded_devices_ll, "field 'bondedDevicesLl'"), R.id.bonded_devices_ll, "field 'bondedDevicesLl'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        // The view at title_tv must be the autofit text view class, not a plain TextView, or the
        // cast fails.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        // The id keeps its mixed-case spelling and must match the layout's id exactly.
        target.switchLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.switch_Ll, "field 'switchLl'"), R.id.switch_Ll, "field 'switchLl'");
    }

    @Override
    public void unbind(T target) {
        target.switchCb = null;
        target.scanStrTv = null;
        target.pairedLl = null;
        target.bondList = null;
        target.bondedDevicesLl = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.switchLl = null;
    }
}
