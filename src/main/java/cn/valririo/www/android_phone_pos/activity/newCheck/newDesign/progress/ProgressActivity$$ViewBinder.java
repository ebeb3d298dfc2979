/*
 * Binds ProgressActivity's annotated view fields to views found in a source by resource id, and
 * clears them again. bind looks up each id through the ButterKnife Finder and casts the result to
 * the field's declared type. unbind nulls the same eleven fields, so the activity keeps no view
 * references after teardown. The fields and ids here mirror the @Bind annotations on
 * ProgressActivity, so the two must change together.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ProgressActivity$$ViewBinder<T extends ProgressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.check_tv, "field 'checkTv'");
    target.checkTv = finder.castView(view, R.id.check_tv, "field 'checkTv'");
    view = finder.findRequiredView(source, R.id.recheck_tv, "field 'recheckTv'");
    target.recheckTv = finder.castView(view, R.id.recheck_tv, "field 'recheckTv'");
    view = finder.findRequiredView(source, R.id.finish_tv, "field 'finishTv'");
    target.finishTv = finder.castView(view, R.id.finish_tv, "field 'finishTv'");
    view = finder.findRequiredView(source, R.id.status_dv, "field 'statusDv'");
    // statusDv is declared as a plain View, so the found view is stored directly without castView.
    target.statusDv = view;
    view = finder.findRequiredView(source, R.id.content_ll, "field 'contentFl'");
    // The content_ll id fills the contentFl field, and the description string names the field
    // rather than the id.
    target.contentFl = finder.castView(view, R.id.content_ll, "field 'contentFl'");
    view = finder.findRequiredView(source, R.id.title_arrow_iv, "field 'titleArrowIv'");
    target.titleArrowIv = finder.castView(view, R.id.title_arrow_iv, "field 'titleArrowIv'");
    view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
    target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
  }

  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleBar = null;
    target.checkTv = null;
    target.recheckTv = null;
    target.finishTv = null;
    target.statusDv = null;
    target.contentFl = null;
    target.titleArrowIv = null;
    target.statusLl = null;
  }
}
