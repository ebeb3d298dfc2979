/*
 * Connects AccountActivity's eleven view fields to the inflated layout and routes clicks on seven
 * of those views to its single onClick method. bind looks up each id with findRequiredView, casts
 * the view to the field's declared type and stores it on the target. Each clickable id also gets a
 * debouncing listener that forwards the tapped view. unbind clears the same eleven fields. The
 * field names and types used here must match the @Bind declarations in AccountActivity, and bind
 * must run before any code reads those fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets this binder serve AccountActivity or any subclass, because it only
 * touches fields and onClick that the subclass inherits.
 */
public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when source has no view with this id, and the quoted description
    // names the field and method in that error. castView throws with the same text if the view is
    // not a TextView.
    view = finder.findRequiredView(source, R.id.account_tv, "field 'accountTv' and method 'onClick'");
    target.accountTv = (TextView) finder.castView(view, R.id.account_tv, "field 'accountTv'");
    // The debouncing listener filters out rapid repeated taps, so one tap reaches onClick once.
    // Every clickable id gets its own listener that passes the view along, and onClick then
    // branches on view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.data_sync_btn, "field 'data_sync_btn' and method 'onClick'");
    target.data_sync_btn = (RelativeLayout) finder.castView(view, R.id.data_sync_btn, "field 'data_sync_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = (RelativeLayout) finder.castView(view, R.id.logout_btn, "field 'logoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three title-bar views and, further down, the device number label are bound without
    // listeners, so taps on them never reach onClick through this binder.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.data_upload_btn, "field 'dataUploadBtn' and method 'onClick'");
    target.dataUploadBtn = (RelativeLayout) finder.castView(view, R.id.data_upload_btn, "field 'dataUploadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_number_tv, "field 'deviceNumberTv'");
    target.deviceNumberTv = (TextView) finder.castView(view, R.id.device_number_tv, "field 'deviceNumberTv'");
    view = finder.findRequiredView(source, R.id.host_data_sync_btn, "field 'host_data_sync_btn' and method 'onClick'");
    target.host_data_sync_btn = (RelativeLayout) finder.castView(view, R.id.host_data_sync_btn, "field 'host_data_sync_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.host_server_change_btn, "field 'host_server_change_btn' and method 'onClick'");
    target.host_server_change_btn = (RelativeLayout) finder.castView(view, R.id.host_server_change_btn, "field 'host_server_change_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clean_table_btn, "field 'clean_table_btn' and method 'onClick'");
    target.clean_table_btn = (RelativeLayout) finder.castView(view, R.id.clean_table_btn, "field 'clean_table_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the same eleven fields that bind sets. Click listeners already attached to the views are
   * left in place and still hold a reference to target.
   */
  @Override
  public void unbind(T target) {
    target.accountTv = null;
    target.data_sync_btn = null;
    target.logoutBtn = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.dataUploadBtn = null;
    target.deviceNumberTv = null;
    target.host_data_sync_btn = null;
    target.host_server_change_btn = null;
    target.clean_table_btn = null;
  }
}
