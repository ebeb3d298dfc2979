/*
 * Binds the text view inside one grid cell of the label-setting screen to its holder, with source
 * being the cell's root view; unbind clears it.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProductLabelSettingActivity$ContentAdapter$ViewHolder$$ViewBinder<T extends PopProductLabelSettingActivity.ContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.contentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'"), R.id.content_tv, "field 'contentTv'");
    }

    @Override
    public void unbind(T target) {
        target.contentTv = null;
    }
}
