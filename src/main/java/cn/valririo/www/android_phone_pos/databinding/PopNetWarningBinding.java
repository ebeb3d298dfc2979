/*
 * Binds pop_net_warning, which exposes only its LinearLayout root. inflate builds the tree from
 * the layout resource, optionally attaches it to a parent, and passes it to bind, which wraps the
 * root without looking up any children.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class PopNetWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PopNetWarningBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopNetWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopNetWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_net_warning, parent, false);
    // Inflation passed false, so bind gets the layout root; attaching with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static PopNetWarningBinding bind(@NonNull View rootView) {
    // A null root fails here, before the cast, with a NullPointerException whose message is just
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PopNetWarningBinding((LinearLayout) rootView);
  }
}
