/*
 * Binds an inflated activity_flow_in_history tree to four child views: a LinearLayout, a TextView,
 * a RecyclerView and the app's EmptyView. Both inflate overloads inflate the layout and pass the
 * root to bind. bind checks each lookup in turn and stores the views through the private
 * constructor only when all four are present.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding of activity_flow_in_history: the date range row and the list of stock flows.
 */
public final class ActivityFlowInHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dateLl;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView emptyView;

  private ActivityFlowInHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dateLl, @NonNull TextView dateTv, @NonNull RecyclerView recyclerView, @NonNull EmptyView emptyView) {
    this.rootView = rootView;
    this.dateLl = dateLl;
    this.dateTv = dateTv;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_flow_in_history, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view the layout lacks.
   */
  @NonNull
  public static ActivityFlowInHistoryBinding bind(@NonNull View rootView) {
    // findViewById also matches rootView itself, not only its descendants.
    LinearLayout dateLl = rootView.findViewById(R.id.date_ll);
    if (dateLl == null) {
      // The message spells the id name as a fixed string, so renaming the id in the layout means
      // editing this text too.
      throw new NullPointerException("Missing required view with ID: date_ll");
    }
    TextView dateTv = rootView.findViewById(R.id.date_tv);
    if (dateTv == null) {
      throw new NullPointerException("Missing required view with ID: date_tv");
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    EmptyView emptyView = rootView.findViewById(R.id.empty_view);
    if (emptyView == null) {
      throw new NullPointerException("Missing required view with ID: empty_view");
    }
    // The cast requires the layout's root element to be a LinearLayout, or it throws
    // ClassCastException.
    return new ActivityFlowInHistoryBinding((LinearLayout) rootView, dateLl, dateTv, recyclerView, emptyView);
  }
}
