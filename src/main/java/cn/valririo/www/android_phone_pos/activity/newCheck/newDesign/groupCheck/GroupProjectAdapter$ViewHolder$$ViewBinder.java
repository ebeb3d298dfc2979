/*
 * Connects the three row views of a plan-list holder to its fields and clears them again; bind
 * must run before the holder writes any text, and unbind sets all three references back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class GroupProjectAdapter$ViewHolder$$ViewBinder<T extends GroupProjectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails at once if the inflated row lacks that id, so the row layout must
        // contain all three views.
        view = finder.findRequiredView(source, R.id.mine_iv, "field 'mineIv'");
        target.mineIv = finder.castView(view, R.id.mine_iv, "field 'mineIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.rang_tv, "field 'rangTv'");
        target.rangTv = finder.castView(view, R.id.rang_tv, "field 'rangTv'");
    }

    @Override
    public void unbind(T target) {
        target.mineIv = null;
        target.nameTv = null;
        target.rangTv = null;
    }
}
