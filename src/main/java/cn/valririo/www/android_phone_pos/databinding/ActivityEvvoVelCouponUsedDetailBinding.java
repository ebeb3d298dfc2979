/*
 * Binds the coupon used detail screen: a list between cancel and OK buttons. inflate creates
 * activity_evvo_vel_coupon_used_detail, adds it to the parent only when asked, and passes it to
 * bind. bind wraps the LinearLayout root, and the constructor finds the three views by id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds the views of activity_evvo_vel_coupon_used_detail that its screen uses. */
public final class ActivityEvvoVelCouponUsedDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Button cancelBtn;
  @NonNull
  public final ListView listView;
  @NonNull
  public final Button okBtn;

  private ActivityEvvoVelCouponUsedDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.cancelBtn = rootView.findViewById(R.id.cancel_btn);
    this.listView = rootView.findViewById(R.id.list_view);
    this.okBtn = rootView.findViewById(R.id.ok_btn);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelCouponUsedDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelCouponUsedDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, only shapes the layout parameters.
    View root = inflater.inflate(R.layout.activity_evvo_vel_coupon_used_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvoVelCouponUsedDetailBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here.
    return new ActivityEvvoVelCouponUsedDetailBinding((LinearLayout) rootView);
  }
}
