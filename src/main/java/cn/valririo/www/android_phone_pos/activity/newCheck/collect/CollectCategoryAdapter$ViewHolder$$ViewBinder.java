/*
 * ButterKnife binder for CollectCategoryAdapter.ViewHolder. bind looks up each of the four
 * required views by id in the source and casts it into the matching holder field, and the field
 * name labels the failure if a view is missing. unbind nulls the same four fields so the holder
 * drops its view references.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class CollectCategoryAdapter$ViewHolder$$ViewBinder<T extends CollectCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The ids here must match the @Bind ids on the holder fields, or the holder gets the wrong
        // views.
        target.rootLl = finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
        target.hasSubCtgIv = finder.castView((View) finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'"), R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.numTv = finder.castView((View) finder.findRequiredView(source, R.id.num_tv, "field 'numTv'"), R.id.num_tv, "field 'numTv'");
    }

    @Override
    public void unbind(T target) {
        target.rootLl = null;
        target.hasSubCtgIv = null;
        target.nameTv = null;
        target.numTv = null;
    }
}
