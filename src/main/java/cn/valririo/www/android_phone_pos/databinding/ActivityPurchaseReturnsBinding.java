/*
 * Binds the views of the purchase returns layout to typed, final fields, using the same ten views,
 * lookup order and failure handling as ActivityPurchaseBinding, but inflating
 * R.layout.activity_purchase_returns. Instances come only from inflate or bind. inflate builds the
 * tree and hands it to bind, which checks each required child before calling the private
 * constructor. getRoot and rootLl refer to one LinearLayout.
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

public final class ActivityPurchaseReturnsBinding implements ViewBinding {
  /**
   * Same object as rootLl; bind supplies its cast root for both arguments.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final LinearLayout createLl;

  @NonNull
  public final TextView flowInStatusTv;

  @NonNull
  public final TextView makeDateTv;

  @NonNull
  public final EditText orderNumberEt;

  @NonNull
  public final RecyclerView orderRv;

  @NonNull
  public final TextView recordCountTv;

  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final LinearLayout scanLl;

  @NonNull
  public final TextView supplierTv;

  /**
   * Reached only from bind, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityPurchaseReturnsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv, @NonNull LinearLayout createLl,
      @NonNull TextView flowInStatusTv, @NonNull TextView makeDateTv,
      @NonNull EditText orderNumberEt, @NonNull RecyclerView orderRv,
      @NonNull TextView recordCountTv, @NonNull LinearLayout rootLl, @NonNull LinearLayout scanLl,
      @NonNull TextView supplierTv) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.createLl = createLl;
    this.flowInStatusTv = flowInStatusTv;
    this.makeDateTv = makeDateTv;
    this.orderNumberEt = orderNumberEt;
    this.orderRv = orderRv;
    this.recordCountTv = recordCountTv;
    this.rootLl = rootLl;
    this.scanLl = scanLl;
    this.supplierTv = supplierTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseReturnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree not attached to anything; the caller is responsible for adding getRoot() to
    // the window or a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root inflates against parent for its layout params without being attached. It is then
    // added by hand only when asked, and bind sees the inflated view in both cases. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_purchase_returns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseReturnsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves id naming the lookup that failed, and the code after the block turns it
    // into the error. Success returns early, so that code is reached only when a view is missing.
    // If order_rv is missing, the earlier views have been found and id is R.id.order_rv.
    missingId: {
      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.create_ll;
      LinearLayout createLl = ViewBindings.findChildViewById(rootView, id);
      if (createLl == null) {
        break missingId;
      }

      id = R.id.flow_in_status_tv;
      TextView flowInStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (flowInStatusTv == null) {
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

      // Taken from the argument itself rather than found by ID; a root of another type fails this
      // cast with ClassCastException.
      LinearLayout rootLl = (LinearLayout) rootView;

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      id = R.id.supplier_tv;
      TextView supplierTv = ViewBindings.findChildViewById(rootView, id);
      if (supplierTv == null) {
        break missingId;
      }

      // rootLl fills both the rootView and rootLl parameters.
      return new ActivityPurchaseReturnsBinding(rootLl, clearIv, createLl,
          flowInStatusTv, makeDateTv, orderNumberEt, orderRv, recordCountTv, rootLl, scanLl,
          supplierTv);
    }
    // The resource name, rather than the bare integer, is what appears in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
