/*
 * Fills a list row holder's two text fields from the inflated row view. bind finds each required
 * view by id and casts it to TextView, failing with the quoted field name if it is absent, and
 * unbind nulls both fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ChooseProductCategoryActivity$CheckCategoryAdapter$ViewHolder$$ViewBinder<T extends ChooseProductCategoryActivity.CheckCategoryAdapter.ViewHolder>
        implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The id ntf_msg_tv lands in the field infoTv; the description string names the field, not
        // the id.
        view = finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'infoTv'");
        target.infoTv = (TextView) finder.castView(view, R.id.ntf_msg_tv, "field 'infoTv'");
    }


    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.infoTv = null;
    }
}
