/*
 * Holds an androidx ConstraintLayout root and returns it from getRoot, narrowing the View type
 * that ViewBinding declares for it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentRefundModeBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
