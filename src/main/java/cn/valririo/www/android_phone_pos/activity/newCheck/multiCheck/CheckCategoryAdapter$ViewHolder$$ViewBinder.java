/*
 * Binds the category row holder's name and progress TextViews by id, and findRequiredView fails if
 * either view is missing from the row layout. unbind clears both fields again.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckCategoryAdapter$ViewHolder$$ViewBinder<T extends CheckCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T t) {
        t.nameTv = null;
        t.checkProgressTv = null;
    }

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        t.nameTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        t.checkProgressTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.check_progress_tv, "field 'checkProgressTv'"), R.id.check_progress_tv, "field 'checkProgressTv'");
    }
}
