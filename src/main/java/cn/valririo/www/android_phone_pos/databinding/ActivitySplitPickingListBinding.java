/*
 * Holds typed references to the views of the split picking order screen. These are a back icon and
 * title, a header row with company, status and an arrow, and a detail block with order number,
 * delivery route and remark. A list and a scan area follow. Both inflate overloads end in bind,
 * which leaves all lookups to the private constructor, where each field is found by id in turn.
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
 * Views of the packaging screen's split picking orders: the request's header, its picking orders, the pack button.
 */
public final class ActivitySplitPickingListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backIv;

  @NonNull
  public final android.widget.TextView titleTv;

  @NonNull
  public final android.widget.LinearLayout topLl;

  @NonNull
  public final android.widget.TextView companyNameTv;

  @NonNull
  public final android.widget.ImageView arrowIv;

  @NonNull
  public final android.widget.TextView statusTv;

  @NonNull
  public final android.widget.LinearLayout detailLl;

  @NonNull
  public final android.widget.TextView orderNumberTv;

  @NonNull
  public final android.widget.TextView deliveryRouteTv;

  @NonNull
  public final android.widget.TextView remarkTv;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.LinearLayout scanLl;

  @NonNull
  public final android.widget.TextView scanTv;

  /**
   * Each field is filled by a findViewById search of the root's subtree; the result is stored as
   * returned, with no missing-view check.
   */
  private ActivitySplitPickingListBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    backIv = rootView.findViewById(R.id.back_iv);
    titleTv = rootView.findViewById(R.id.title_tv);
    topLl = rootView.findViewById(R.id.top_ll);
    companyNameTv = rootView.findViewById(R.id.company_name_tv);
    arrowIv = rootView.findViewById(R.id.arrow_iv);
    statusTv = rootView.findViewById(R.id.status_tv);
    detailLl = rootView.findViewById(R.id.detail_ll);
    orderNumberTv = rootView.findViewById(R.id.order_number_tv);
    deliveryRouteTv = rootView.findViewById(R.id.delivery_route_tv);
    remarkTv = rootView.findViewById(R.id.remark_tv);
    recyclerView = rootView.findViewById(R.id.recycler_view);
    scanLl = rootView.findViewById(R.id.scan_ll);
    scanTv = rootView.findViewById(R.id.scan_tv);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplitPickingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplitPickingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the method can return the screen's own root; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_split_picking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplitPickingListBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws a ClassCastException.
    return new ActivitySplitPickingListBinding((android.widget.LinearLayout) rootView);
  }
}
