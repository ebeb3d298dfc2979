/*
 * Inflates or wraps a batch-check selector row and exposes its six TextViews. The two inflate
 * overloads create the view from the layout and pass it to bind. bind checks every required child
 * and only then calls the private constructor, so a returned binding has all fields set. A missing
 * child ends bind with a NullPointerException that names the absent id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of adapter_batch_check_selector.
 */
public final class AdapterBatchCheckSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView batchNoTv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView newStockTv;

  @NonNull
  public final TextView oldStockTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView takingStockTv;

  /**
   * Receives views that bind has already checked, so it only stores them.
   */
  private AdapterBatchCheckSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView batchNoTv, @NonNull TextView dateTv, @NonNull TextView newStockTv, @NonNull TextView oldStockTv, @NonNull TextView qtyTv, @NonNull TextView takingStockTv) {
    this.rootView = rootView;
    this.batchNoTv = batchNoTv;
    this.dateTv = dateTv;
    this.newStockTv = newStockTv;
    this.oldStockTv = oldStockTv;
    this.qtyTv = qtyTv;
    this.takingStockTv = takingStockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the row is built without layout parameters from a
   * parent and is not attached.
   */
  @NonNull
  public static AdapterBatchCheckSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBatchCheckSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can derive layout parameters
    // from it without adding the view; attaching is left to the step below.
    View root = inflater.inflate(R.layout.adapter_batch_check_selector, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; otherwise addView is called on null and
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBatchCheckSelectorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found.
    int id;
    // Each break skips the return and falls through to the error code below.
    // ViewBindings.findChildViewById searches the root's children and their descendants, not the
    // root itself, and returns null when nothing matches.
    missingId: {
      id = R.id.batch_no_tv;
      TextView batchNoTv = ViewBindings.findChildViewById(rootView, id);
      if (batchNoTv == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.new_stock_tv;
      TextView newStockTv = ViewBindings.findChildViewById(rootView, id);
      if (newStockTv == null) {
        break missingId;
      }

      id = R.id.old_stock_tv;
      TextView oldStockTv = ViewBindings.findChildViewById(rootView, id);
      if (oldStockTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.taking_stock_tv;
      TextView takingStockTv = ViewBindings.findChildViewById(rootView, id);
      if (takingStockTv == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded; the cast requires a LinearLayout root.
      return new AdapterBatchCheckSelectorBinding((LinearLayout) rootView, batchNoTv, dateTv, newStockTv, oldStockTv, qtyTv, takingStockTv);
    }
    // Example: if batch_no_tv is found but date_tv is absent, id still equals R.id.date_tv, and
    // getResourceName yields its full name (package, type and entry), which becomes the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
