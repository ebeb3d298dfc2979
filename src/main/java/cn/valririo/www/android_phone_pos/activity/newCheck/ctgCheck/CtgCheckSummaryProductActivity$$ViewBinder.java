/*
 * Connects the activity's layout views to its fields and releases them again. bind looks up each
 * view by resource id in the source and stores it in the matching field, casting it where the
 * field has a narrower type. unbind clears the same nine fields, so bind must run before the
 * fields are used and unbind after the views are no longer needed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import me.grantland.widget.AutofitTextView;

/**
 * Typed on the activity so it can write the activity's package-private view fields directly.
 */
public class CtgCheckSummaryProductActivity$$ViewBinder<T extends CtgCheckSummaryProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated layout; the quoted field
        // description is the text used in that failure message.
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        // castView checks the found view against the field's declared type, so a layout element of
        // a different class fails here and not later at use.
        target.leftIv = (ImageView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv, "field 'lv'");
        target.lv = (ListView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv, "field 'lv'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_title_ll, "field 'sort_title_ll'");
        target.sort_title_ll = (LinearLayout) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_title_ll, "field 'sort_title_ll'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_ll, "field 'sort_ll'");
        target.sort_ll = (LinearLayout) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_ll, "field 'sort_ll'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_tv, "field 'sort_tv'");
        target.sort_tv = (TextView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_tv, "field 'sort_tv'");
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_iv, "field 'sort_iv'");
        target.sort_iv = (AppCompatImageView) finder.castView(view, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_iv, "field 'sort_iv'");
        // This divider is stored as a plain View, so no castView step is needed.
        view = (View) finder.findRequiredView(source, cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_title_dv, "field 'sort_title_dv'");
        target.sort_title_dv = view;
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so the activity keeps no references to views
        // once it is unbound.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.lv = null;
        target.sort_title_ll = null;
        target.sort_ll = null;
        target.sort_tv = null;
        target.sort_iv = null;
        target.sort_title_dv = null;
    }
}
