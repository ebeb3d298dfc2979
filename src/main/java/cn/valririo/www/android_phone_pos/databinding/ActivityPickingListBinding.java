/*
 * Binds activity_picking_list and exposes its eleven child views and its LinearLayout root.
 * inflate builds the tree and defers to bind. bind checks the ids in alphabetical order of their
 * names and throws on the first one it cannot find; otherwise it passes the views to the private
 * constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of activity_picking_list. Every field is non-null once bind
 * returns.
 */
public final class ActivityPickingListBinding implements ViewBinding {
  /**
   * Exposed to callers only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageView backIv;
  @NonNull
  public final ImageView clearIv;
  @NonNull
  public final TextView filterStatusTv;
  @NonNull
  public final TextView filterTv;
  @NonNull
  public final EditText keywordEt;
  @NonNull
  public final TextView makeDateTv;
  /**
   * Typed as RecyclerView, so the lookup for order_rv fails with ClassCastException if the layout
   * uses another view class under that id.
   */
  @NonNull
  public final RecyclerView orderRv;
  @NonNull
  public final TextView recordCountTv;
  @NonNull
  public final TextView rightTv;
  @NonNull
  public final LinearLayout scanLl;
  @NonNull
  public final TextView titleTv;
  /**
   * Parameters follow the alphabetical field order. bind's final call must list its locals in
   * exactly this order, since several share the TextView or ImageView type and a swap would still
   * compile.
   */
  private ActivityPickingListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backIv,
      @NonNull ImageView clearIv,
      @NonNull TextView filterStatusTv,
      @NonNull TextView filterTv,
      @NonNull EditText keywordEt,
      @NonNull TextView makeDateTv,
      @NonNull RecyclerView orderRv,
      @NonNull TextView recordCountTv,
      @NonNull TextView rightTv,
      @NonNull LinearLayout scanLl,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.clearIv = clearIv;
    this.filterStatusTv = filterStatusTv;
    this.filterTv = filterTv;
    this.keywordEt = keywordEt;
    this.makeDateTv = makeDateTv;
    this.orderRv = orderRv;
    this.recordCountTv = recordCountTv;
    this.rightTv = rightTv;
    this.scanLl = scanLl;
    this.titleTv = titleTv;
  }
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only provides layout params. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_picking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickingListBinding bind(@NonNull View rootView) {
    // Records the id under test, so after a break it still holds the failing id.
    int id;
    missingId: {
      // The walk is alphabetical by id name. With title_tv absent, the failure appears only after
      // the ten earlier lookups succeed, and the message names title_tv.
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.filter_status_tv;
      TextView filterStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (filterStatusTv == null) {
        break missingId;
      }

      id = R.id.filter_tv;
      TextView filterTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.make_date_tv;
      TextView makeDateTv = ViewBindings.findChildViewById(rootView, id);
      if (makeDateTv == null) {
        break missingId;
      }

      id = R.id.order_rv;
      RecyclerView orderRv = ViewBindings.findChildViewById(rootView, id);
      if (orderRv == null) {
        break missingId;
      }

      id = R.id.record_count_tv;
      TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (recordCountTv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the root cast to LinearLayout is
      // unchecked.
      return new ActivityPickingListBinding((LinearLayout) rootView, backIv, clearIv, filterStatusTv, filterTv, keywordEt, makeDateTv, orderRv, recordCountTv, rightTv, scanLl, titleTv);
    }
    // Converts the int id into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
