/*
 * Turns a LinearLayout-rooted layout into one object with typed references to its child views.
 * inflate builds the view tree from the layout resource and passes it to bind. bind looks up each
 * required child by id. On the first id with no view it throws; otherwise it passes every view to
 * the private constructor. Each view is therefore located once, when binding happens, and is not
 * searched for on each later access. Call inflate to create a new tree, or call bind when the tree
 * already exists.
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

public final class ActivityWaitAllocateSowPickingListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView filterStatusTv;

  @NonNull
  public final TextView filterTv;

  @NonNull
  public final TextView makeDateTv;

  @NonNull
  public final EditText orderNumberEt;

  @NonNull
  public final RecyclerView orderRv;

  @NonNull
  public final TextView recordCountTv;

  @NonNull
  public final LinearLayout scanLl;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private ActivityWaitAllocateSowPickingListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv,
      @NonNull TextView filterStatusTv, @NonNull TextView filterTv, @NonNull TextView makeDateTv,
      @NonNull EditText orderNumberEt, @NonNull RecyclerView orderRv,
      @NonNull TextView recordCountTv, @NonNull LinearLayout container,
      @NonNull LinearLayout scanLl) {
    this.rootView = rootView;
    this.container = container;
    this.clearIv = clearIv;
    this.filterStatusTv = filterStatusTv;
    this.filterTv = filterTv;
    this.makeDateTv = makeDateTv;
    this.orderNumberEt = orderNumberEt;
    this.orderRv = orderRv;
    this.recordCountTv = recordCountTv;
    this.scanLl = scanLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaitAllocateSowPickingListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaitAllocateSowPickingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching is done by hand below, so bind still
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_wait_allocate_sow_picking_list, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWaitAllocateSowPickingListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clear_iv;
      // findChildViewById searches the descendants of rootView. A null result means the inflated
      // layout has no view with this id.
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

      id = R.id.make_date_tv;
      TextView makeDateTv = ViewBindings.findChildViewById(rootView, id);
      if (makeDateTv == null) {
        break missingId;
      }

      id = R.id.order_number_et;
      EditText orderNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberEt == null) {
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

      // This casts the root itself and does no lookup, so it can never reach the missing-id
      // branch. A root of another type fails here with a ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      return new ActivityWaitAllocateSowPickingListBinding((LinearLayout) rootView,
          clearIv, filterStatusTv, filterTv, makeDateTv, orderNumberEt, orderRv, recordCountTv,
          container, scanLl);
    }
    // id holds the value assigned just before the break. For example, if orderRv was null, id is
    // R.id.order_rv, and the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
