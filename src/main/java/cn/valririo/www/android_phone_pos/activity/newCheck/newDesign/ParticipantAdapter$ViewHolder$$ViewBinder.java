/*
 * Fills the three view fields of a participant row holder from an inflated row and clears them
 * again: bind looks up each id and casts the view into the matching field, and unbind sets all
 * three back to null so the holder no longer references the row's views.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ParticipantAdapter$ViewHolder$$ViewBinder<T extends ParticipantAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error naming the quoted field when the id is missing from the
        // row layout, so every one of these three ids must exist in it.
        view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
        target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
        view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
        target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
        view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
        target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
    }

    @Override
    public void unbind(T target) {
        target.infoTv = null;
        target.statusTv = null;
        target.arrowIv = null;
    }
}
