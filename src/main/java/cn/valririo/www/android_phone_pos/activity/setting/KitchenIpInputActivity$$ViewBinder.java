/*
 * Connects the kitchen device editor's layout to its fields and click handler. bind looks up nine
 * views by id, casts each to the field's type and stores it on the target. It attaches listeners
 * to three views so that their clicks reach target.onClick. unbind later clears the stored view
 * references.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class KitchenIpInputActivity$$ViewBinder<T extends KitchenIpInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so any
    // id renamed in the layout must be changed here too.
    view = finder.findRequiredView(source, R.id.ip_et, "field 'ipEt'");
    target.ipEt = finder.castView(view, R.id.ip_et, "field 'ipEt'");
    view = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
    target.testBtn = finder.castView(view, R.id.test_btn, "field 'testBtn'");
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a
    // double tap on the test button goes to onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.print_device_tv, "field 'print_device_tv'");
    target.print_device_tv = finder.castView(view, R.id.print_device_tv, "field 'print_device_tv'");
    view = finder.findRequiredView(source, R.id.ip_ll, "field 'ipLl'");
    target.ipLl = finder.castView(view, R.id.ip_ll, "field 'ipLl'");
    // The bake row is both a stored field and a click source, so it gets a field assignment and a
    // listener.
    view = finder.findRequiredView(source, R.id.kds_bake_ll, "field 'kds_bake_ll' and method 'onClick'");
    target.kds_bake_ll = finder.castView(view, R.id.kds_bake_ll, "field 'kds_bake_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bake_kds_tv, "field 'bake_kds_tv'");
    target.bake_kds_tv = finder.castView(view, R.id.bake_kds_tv, "field 'bake_kds_tv'");
    // The device type row only gets a click listener; the activity keeps no field for it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.device_type_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind so the activity no longer holds its views after unbinding.
    target.ipEt = null;
    target.testBtn = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.print_device_tv = null;
    target.ipLl = null;
    target.kds_bake_ll = null;
    target.bake_kds_tv = null;
  }
}
