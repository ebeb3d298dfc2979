/*
 * Holds a ScrollView root and returns it from getRoot, narrowing the View type that ViewBinding
 * declares for that method.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentProductColorSizeSingleBinding implements ViewBinding {
  @NonNull
  private ScrollView root;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }
}
