/*
 * Binds the check mark, name and count views of one category row to its view holder, and unbind
 * clears them again.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class GroupCheckCtgSelectActivity$CtgAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckCtgSelectActivity.CtgAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A missing id fails the lookup with the quoted field text; the cast then gives the
        // holder's ImageView and TextView types.
        view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
        target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the three fields drops the holder's hold on the row views once the row is
        // released.
        target.checkIv = null;
        target.nameTv = null;
        target.cntTv = null;
    }
}
