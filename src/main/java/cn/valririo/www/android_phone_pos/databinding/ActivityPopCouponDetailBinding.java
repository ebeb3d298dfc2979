/*
 * Exposes the root FrameLayout of this layout through getRoot, which is all the ViewBinding
 * interface requires; no child views are held.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPopCouponDetailBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
