/*
 * Holds direct references to the views of the activity_add_returns layout, so a screen reaches
 * them without repeated lookups. inflate builds the layout and, if asked, adds it to a parent. It
 * then hands the root to bind, which wraps it, and the constructor looks up each view by id once.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds the views of activity_add_returns that its screens use. */
public final class ActivityAddReturnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView addedRv;
  @NonNull
  public final TextView clearIv;
  @NonNull
  public final TextView countTv;
  @NonNull
  public final TextView editHoldTv;
  @NonNull
  public final FrameLayout keyboardFl;
  @NonNull
  public final EditText keywordEt;
  @NonNull
  public final RecyclerView productRv;
  @NonNull
  public final TextView scanLl;

  private ActivityAddReturnsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.addedRv = rootView.findViewById(R.id.added_rv);
    this.clearIv = rootView.findViewById(R.id.clear_iv);
    this.countTv = rootView.findViewById(R.id.count_tv);
    this.editHoldTv = rootView.findViewById(R.id.edit_hold_tv);
    this.keyboardFl = rootView.findViewById(R.id.keyboard_fl);
    this.keywordEt = rootView.findViewById(R.id.keyword_et);
    this.productRv = rootView.findViewById(R.id.product_rv);
    this.scanLl = rootView.findViewById(R.id.scan_ll);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere.
   */
  @NonNull
  public static ActivityAddReturnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and is added by hand only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_returns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddReturnsBinding bind(@NonNull View rootView) {
    // The root must be the layout's LinearLayout; any other view type fails this cast with a
    // ClassCastException.
    return new ActivityAddReturnsBinding((LinearLayout) rootView);
  }
}
