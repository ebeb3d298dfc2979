/*
 * Binds fragment_check_summary's list and its empty-state text to typed fields. inflate creates
 * the layout and hands its root to bind. bind finds both children in order and throws a
 * NullPointerException naming the first one missing.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of fragment_check_summary.
 */
public final class FragmentCheckSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ListView checkedLs;

  @NonNull
  public final TextView emptyView;

  private FragmentCheckSummaryBinding(@NonNull LinearLayout root, @NonNull ListView checkedLs,
      @NonNull TextView emptyView) {
    this.root = root;
    this.checkedLs = checkedLs;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCheckSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; attaching is done next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_check_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view.
    missingId: {
      id = R.id.checked_ls;
      ListView checkedLs = ViewBindings.findChildViewById(rootView, id);
      if (checkedLs == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Both views exist here; the layout root must be a LinearLayout for the cast.
      return new FragmentCheckSummaryBinding((LinearLayout) rootView, checkedLs, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
