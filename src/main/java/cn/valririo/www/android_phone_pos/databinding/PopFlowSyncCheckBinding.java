/*
 * Wraps the pop_flow_sync_check layout in a binding with six typed child views plus the root. The
 * binding is built by inflating the layout or by passing an existing tree to bind. Both inflate
 * paths end in bind, which builds the private constructor's arguments in one expression.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The stock-flow confirmation pop-up: title, the stall row, the print check box and OK.
 */
public final class PopFlowSyncCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView titleTv;
  @NonNull
  public final LinearLayout stallLl;
  @NonNull
  public final TextView stallTv;
  @NonNull
  public final LinearLayout cbLl;
  @NonNull
  public final CheckBox cb;
  @NonNull
  public final Button okBtn;

  /**
   * Stores whatever bind passes, in the same order as the lookups there.
   */
  private PopFlowSyncCheckBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv,
      @NonNull LinearLayout stallLl, @NonNull TextView stallTv, @NonNull LinearLayout cbLl,
      @NonNull CheckBox cb, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.stallLl = stallLl;
    this.stallTv = stallTv;
    this.cbLl = cbLl;
    this.cb = cb;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFlowSyncCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopFlowSyncCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout root instead of the parent. addView below then
    // attaches it if asked.
    View root = inflater.inflate(R.layout.pop_flow_sync_check, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFlowSyncCheckBinding bind(@NonNull View rootView) {
    // Each view comes from findViewById plus a cast, with no null check. An id that is absent from
    // the tree leaves its field null instead of throwing. A view of another class fails its cast
    // with ClassCastException, as does a root that is not a LinearLayout.
    return new PopFlowSyncCheckBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.title_tv),
        (LinearLayout) rootView.findViewById(R.id.stall_ll),
        (TextView) rootView.findViewById(R.id.stall_tv),
        (LinearLayout) rootView.findViewById(R.id.cb_ll),
        (CheckBox) rootView.findViewById(R.id.cb),
        (Button) rootView.findViewById(R.id.ok_btn));
  }
}
