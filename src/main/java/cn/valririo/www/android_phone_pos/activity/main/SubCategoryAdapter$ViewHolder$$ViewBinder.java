/*
 * Connects a SubCategoryAdapter row holder to its layout views. bind finds the name, count and
 * sub-category icon views in the source by id and assigns them to the holder's fields. It fails,
 * quoting the field name, if a view is missing or has the wrong type. unbind sets those same three
 * fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class SubCategoryAdapter$ViewHolder$$ViewBinder<T extends SubCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public SubCategoryAdapter$ViewHolder$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameTv = (AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.numTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.num_tv, "field 'numTv'"), R.id.num_tv, "field 'numTv'");
        target.hasSubCtgIv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'"), R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.numTv = null;
        target.hasSubCtgIv = null;
    }
}
