/*
 * Binds a grid row holder's name and count text views from the row layout and clears them on
 * unbind. A missing id makes findRequiredView fail with the field named in the message.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class TakeOutSelectorActivity$SourceStateAdapter$ViewHolder$$ViewBinder<T extends TakeOutSelectorActivity.SourceStateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_source_tv, "field 'nameTv'"), R.id.order_source_tv, "field 'nameTv'");
        target.numTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_num_tv, "field 'numTv'"), R.id.order_num_tv, "field 'numTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.numTv = null;
    }
}
