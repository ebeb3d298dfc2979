/*
 * Wraps the adapter_template_check_title layout, whose LinearLayout root has no child views bound;
 * inflate builds the tree and bind only checks and casts the root.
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

public final class AdapterTemplateCheckTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AdapterTemplateCheckTitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTemplateCheckTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflate; a true attachToParent adds root to parent afterwards, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.adapter_template_check_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTemplateCheckTitleBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only guard, and it reports the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AdapterTemplateCheckTitleBinding((LinearLayout) rootView);
  }
}
