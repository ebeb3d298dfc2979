/*
 * Binds one unit row. bind finds the name text and the check image inside the row view passed as
 * source and stores them in the holder, and unbind nulls both fields again. If either id is absent
 * from the row layout, bind fails when the row is created.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopUnitSelectActivity$UnitAdapter$Holder$$ViewBinder<T extends PopUnitSelectActivity.UnitAdapter.Holder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");

        view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
        target.checkIv = (ImageView) finder.castView(view, R.id.check_iv, "field 'checkIv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.checkIv = null;
    }
}
