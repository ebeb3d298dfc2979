/*
 * Exposes the ConstraintLayout kept in the private rootView field as this view binding's root,
 * returning it from getRoot.
 */
package cn.valririo.www.android_phone_pos.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityProduceQtyEditNewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
