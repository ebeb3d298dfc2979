/*
 * Binds the name text, check icon and root layout of one promotion row into its ViewHolder. The
 * ViewHolder constructor reaches this through ButterKnife.bind(this, convertView), so lookups are
 * made inside that row view only.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopPromotionHideChooseActivity$ValueAdapter$ViewHolder$$ViewBinder<T extends PopPromotionHideChooseActivity.ValueAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A row layout missing any of these three ids makes the bind fail instead of leaving a
        // null field.
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkIv = finder.castView((View) finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
        target.rootLl = finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls the three row view fields.
        target.nameTv = null;
        target.checkIv = null;
        target.rootLl = null;
    }
}
