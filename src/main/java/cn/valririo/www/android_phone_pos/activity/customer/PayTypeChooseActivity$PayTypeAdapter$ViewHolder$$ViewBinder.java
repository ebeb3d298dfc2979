/*
 * Fills a pay type row holder's name text, check icon and root layout from views found by id in
 * one inflated row, and unbind nulls the same fields. The holder's constructor calls bind on its
 * own row, so the lookups run once for each row view.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PayTypeChooseActivity$PayTypeAdapter$ViewHolder$$ViewBinder<T extends PayTypeChooseActivity.PayTypeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so a row layout that lacks one of these ids fails here, when
        // the holder is built.
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'");
        target.rootLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
    }

    @Override public void unbind(T target) {
        target.nameTv = null;
        target.checkIv = null;
        target.rootLl = null;
    }
}
