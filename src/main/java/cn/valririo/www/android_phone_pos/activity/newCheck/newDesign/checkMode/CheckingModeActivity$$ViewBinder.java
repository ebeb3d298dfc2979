/*
 * Binds the ten view fields of CheckingModeActivity to their layout views and releases them again.
 * bind looks up each id in source through the ButterKnife finder, which fails when a required view
 * is absent, then casts the view to the field's declared type. unbind sets every one of those
 * fields back to null, so the activity stops holding its views.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.ScrollControlViewPager;

import me.grantland.widget.AutofitTextView;

public class CheckingModeActivity$$ViewBinder<T extends CheckingModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of lines finds the view by id and then casts it. The quoted text names the
        // field in the error raised when the view is missing or has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv'");
        target.commitTv = (TextView) finder.castView(view, R.id.commit_tv, "field 'commitTv'");
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = (RelativeLayout) finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = (View) finder.findRequiredView(source, R.id.summary_tv, "field 'summaryTv'");
        target.summaryTv = (TextView) finder.castView(view, R.id.summary_tv, "field 'summaryTv'");
        view = (View) finder.findRequiredView(source, R.id.svp, "field 'svp'");
        target.svp = (ScrollControlViewPager) finder.castView(view, R.id.svp, "field 'svp'");
        view = (View) finder.findRequiredView(source, R.id.light_iv, "field 'lightIv'");
        target.lightIv = (ImageView) finder.castView(view, R.id.light_iv, "field 'lightIv'");
        view = (View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = (View) finder.findRequiredView(source, R.id.save_tv, "field 'saveTv'");
        target.saveTv = (TextView) finder.castView(view, R.id.save_tv, "field 'saveTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind filled, in the same order. A field added to or
        // removed from one method must be changed in the other as well.
        target.leftIv = null;
        target.titleTv = null;
        target.commitTv = null;
        target.rightIv = null;
        target.titleBar = null;
        target.summaryTv = null;
        target.svp = null;
        target.lightIv = null;
        target.keywordEt = null;
        target.saveTv = null;
    }
}
