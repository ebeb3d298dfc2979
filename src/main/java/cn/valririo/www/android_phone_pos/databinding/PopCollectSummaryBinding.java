/*
 * Maps the collect summary pop-up's LinearLayout root and five children to fields: the filter row
 * with its label and tick icon, and the cancel and ok texts. bind looks each child up with
 * View.findViewById and builds the binding from the results in one step.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the collect summary pop-up: the zero-stock filter row (label, tick) and cancel / ok.
 */
public final class PopCollectSummaryBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout filterLl;

  @NonNull
  public final android.widget.TextView filterTv;

  @NonNull
  public final android.widget.ImageView filterIv;

  @NonNull
  public final android.widget.TextView cancelTv;

  @NonNull
  public final android.widget.TextView okTv;

  private PopCollectSummaryBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout filterLl,
      @NonNull android.widget.TextView filterTv, @NonNull android.widget.ImageView filterIv,
      @NonNull android.widget.TextView cancelTv, @NonNull android.widget.TextView okTv) {
    this.rootView = rootView;
    this.filterLl = filterLl;
    this.filterTv = filterTv;
    this.filterIv = filterIv;
    this.cancelTv = cancelTv;
    this.okTv = okTv;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCollectSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCollectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent sets the root's layout params; attaching happens separately below.
    View root = inflater.inflate(R.layout.pop_collect_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCollectSummaryBinding bind(@NonNull View rootView) {
    // View.findViewById matches the view it is called on as well as its descendants, so an id on
    // the root itself would be found here. ViewBindings.findChildViewById would not find it.
    android.widget.LinearLayout filterLl = rootView.findViewById(R.id.filter_ll);
    android.widget.TextView filterTv = rootView.findViewById(R.id.filter_tv);
    android.widget.ImageView filterIv = rootView.findViewById(R.id.filter_iv);
    android.widget.TextView cancelTv = rootView.findViewById(R.id.cancel_tv);
    android.widget.TextView okTv = rootView.findViewById(R.id.ok_tv);
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new PopCollectSummaryBinding((android.widget.LinearLayout) rootView, filterLl, filterTv, filterIv, cancelTv, okTv);
  }
}
