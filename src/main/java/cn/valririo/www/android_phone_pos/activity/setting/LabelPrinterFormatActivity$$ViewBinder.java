/*
 * Connects the label size screen's layout to its six view fields. bind looks up each id, casts the
 * view and stores it on the target, and unbind sets all six to null. No click listeners are
 * attached.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrinterFormatActivity$$ViewBinder<T extends LabelPrinterFormatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks an id, so layout and
    // fields must keep the same ids.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.width_et, "field 'widthEt'");
    target.widthEt = finder.castView(view, R.id.width_et, "field 'widthEt'");
    view = finder.findRequiredView(source, R.id.height_et, "field 'heightEt'");
    target.heightEt = finder.castView(view, R.id.height_et, "field 'heightEt'");
    view = finder.findRequiredView(source, R.id.gap_et, "field 'gapEt'");
    target.gapEt = finder.castView(view, R.id.gap_et, "field 'gapEt'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field assigned in bind.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.widthEt = null;
    target.heightEt = null;
    target.gapEt = null;
  }
}
