/*
 * Holds a FrameLayout as the root view of a binding and returns it from the ViewBinding getRoot
 * method.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterWaybillProductBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
