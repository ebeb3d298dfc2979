/*
 * Binds the views of the purchase screen layout to typed, final fields so callers need not look
 * them up by ID. An instance is made only through inflate or bind: inflate builds the view tree
 * from R.layout.activity_purchase and passes it to bind, which resolves every required child and
 * then calls the private constructor. getRoot returns the same LinearLayout that is also exposed
 * as rootLl. A layout missing any required ID makes bind throw instead of returning a partly
 * filled binding.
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

public final class ActivityPurchaseBinding implements ViewBinding {
  /**
   * Holds the same instance as rootLl, because bind passes its cast root for both constructor
   * arguments.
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
   * Private, so bind is the only caller, and it passes views only after checking each one is
   * non-null.
   */
  private ActivityPurchaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearIv,
      @NonNull LinearLayout createLl, @NonNull TextView flowInStatusTv,
      @NonNull TextView makeDateTv, @NonNull EditText orderNumberEt, @NonNull RecyclerView orderRv,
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
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller gets a detached tree and must place getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with attachToRoot false lets the parent supply the root's
    // layout params, and the inflated view rather than the parent is returned. When attachToParent
    // is true, parent must be non-null or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out to the throw below with id still set to that ID. A full match
    // returns from inside the block, so the throw runs only on a miss. For example, if create_ll
    // is absent, id holds R.id.create_ll at the break.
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

      // The root is not looked up by ID; this cast throws ClassCastException if the layout's root
      // is not a LinearLayout.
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

      return new ActivityPurchaseBinding(rootLl, clearIv, createLl, flowInStatusTv,
          makeDateTv, orderNumberEt, orderRv, recordCountTv, rootLl, scanLl, supplierTv);
    }
    // getResourceName yields the full package:type/entry name, which makes the message specific.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
