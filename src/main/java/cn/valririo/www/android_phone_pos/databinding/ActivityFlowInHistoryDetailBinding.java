/*
 * Binds an inflated activity_flow_in_history_detail tree to eleven child views: seven TextViews, a
 * RelativeLayout, a RecyclerView, an EmptyView and a Button. Both inflate overloads finish in
 * bind, which looks each view up with findViewById in field order and throws on the first one
 * missing. The private constructor therefore receives only non-null views. bind can also wrap a
 * tree that was inflated elsewhere, as long as its root is a LinearLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding of activity_flow_in_history_detail: one stock flow with its lines.
 */
public final class ActivityFlowInHistoryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView okFlowNumberTv;

  @NonNull
  public final TextView okFlowStatusTv;

  @NonNull
  public final TextView okUserTv;

  @NonNull
  public final TextView okCreateTimeTv;

  @NonNull
  public final RelativeLayout okRemarkRl;

  @NonNull
  public final TextView okRemarkDetailTv;

  @NonNull
  public final TextView okFlowRemarksCopyTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView okToggleView;

  @NonNull
  public final TextView okTotalTv;

  @NonNull
  public final Button okPrintBtn;

  /**
   * Stores the views as given; bind, its caller here, has already checked each one.
   */
  private ActivityFlowInHistoryDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView okFlowNumberTv, @NonNull TextView okFlowStatusTv, @NonNull TextView okUserTv, @NonNull TextView okCreateTimeTv, @NonNull RelativeLayout okRemarkRl, @NonNull TextView okRemarkDetailTv, @NonNull TextView okFlowRemarksCopyTv, @NonNull RecyclerView recyclerView, @NonNull EmptyView okToggleView, @NonNull TextView okTotalTv, @NonNull Button okPrintBtn) {
    this.rootView = rootView;
    this.okFlowNumberTv = okFlowNumberTv;
    this.okFlowStatusTv = okFlowStatusTv;
    this.okUserTv = okUserTv;
    this.okCreateTimeTv = okCreateTimeTv;
    this.okRemarkRl = okRemarkRl;
    this.okRemarkDetailTv = okRemarkDetailTv;
    this.okFlowRemarksCopyTv = okFlowRemarksCopyTv;
    this.recyclerView = recyclerView;
    this.okToggleView = okToggleView;
    this.okTotalTv = okTotalTv;
    this.okPrintBtn = okPrintBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowInHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowInHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_flow_in_history_detail, parent, false);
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
  public static ActivityFlowInHistoryDetailBinding bind(@NonNull View rootView) {
    // The lookups run in field order, and findViewById also matches rootView itself.
    TextView okFlowNumberTv = rootView.findViewById(R.id.ok_flow_number_tv);
    if (okFlowNumberTv == null) {
      // The id name in each message is a fixed string, so a renamed id needs its message edited
      // too.
      throw new NullPointerException("Missing required view with ID: ok_flow_number_tv");
    }
    TextView okFlowStatusTv = rootView.findViewById(R.id.ok_flow_status_tv);
    if (okFlowStatusTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_flow_status_tv");
    }
    TextView okUserTv = rootView.findViewById(R.id.ok_user_tv);
    if (okUserTv == null) {
      // A layout lacking ok_user_tv passes the first two checks and fails here, so the message
      // names ok_user_tv and no later view is looked up.
      throw new NullPointerException("Missing required view with ID: ok_user_tv");
    }
    TextView okCreateTimeTv = rootView.findViewById(R.id.ok_create_time_tv);
    if (okCreateTimeTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_create_time_tv");
    }
    RelativeLayout okRemarkRl = rootView.findViewById(R.id.ok_remark_rl);
    if (okRemarkRl == null) {
      throw new NullPointerException("Missing required view with ID: ok_remark_rl");
    }
    TextView okRemarkDetailTv = rootView.findViewById(R.id.ok_remark_detail_tv);
    if (okRemarkDetailTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_remark_detail_tv");
    }
    TextView okFlowRemarksCopyTv = rootView.findViewById(R.id.ok_flow_remarks_copy_tv);
    if (okFlowRemarksCopyTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_flow_remarks_copy_tv");
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    // The assignment casts the found view to EmptyView, so a view of another type at
    // ok_toggle_view throws ClassCastException instead of the NullPointerException below.
    EmptyView okToggleView = rootView.findViewById(R.id.ok_toggle_view);
    if (okToggleView == null) {
      throw new NullPointerException("Missing required view with ID: ok_toggle_view");
    }
    TextView okTotalTv = rootView.findViewById(R.id.ok_total_tv);
    if (okTotalTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_total_tv");
    }
    Button okPrintBtn = rootView.findViewById(R.id.ok_print_btn);
    if (okPrintBtn == null) {
      throw new NullPointerException("Missing required view with ID: ok_print_btn");
    }
    // The cast requires a LinearLayout root element, or it throws ClassCastException.
    return new ActivityFlowInHistoryDetailBinding((LinearLayout) rootView, okFlowNumberTv, okFlowStatusTv, okUserTv, okCreateTimeTv, okRemarkRl, okRemarkDetailTv, okFlowRemarksCopyTv, recyclerView, okToggleView, okTotalTv, okPrintBtn);
  }
}
