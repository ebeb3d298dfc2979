/*
 * ButterKnife view binder for the rows of the Bluetooth device list: bind finds each of the three
 * required child views by id in the row and casts it into the holder's field, and unbind nulls the
 * same three fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class AdapterBluetooth$ViewHolder$$ViewBinder<T extends AdapterBluetooth.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field name is what the finder reports if the view is missing or is not of the
        // cast type.
        target.iconIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'"), R.id.icon_iv, "field 'iconIv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.selectIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.select_iv, "field 'selectIv'"), R.id.select_iv, "field 'selectIv'");
    }

    @Override
    public void unbind(T target) {
        target.iconIv = null;
        target.nameTv = null;
        target.selectIv = null;
    }
}
