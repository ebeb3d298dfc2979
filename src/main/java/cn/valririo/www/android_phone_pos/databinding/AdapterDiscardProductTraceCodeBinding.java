/*
 * Builds a typed holder for a discarded-piece row from either a LayoutInflater or an existing
 * view. Both inflate overloads lead into bind, which looks up the four TextViews and the ImageView
 * in a fixed order and stops at the first one missing. The private constructor runs only when all
 * five exist, so callers never receive a partly filled binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for adapter_discard_product_trace_code, a discarded piece: product, trace code, period date, reason and photo. */
public final class AdapterDiscardProductTraceCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView epcTv;

  @NonNull
  public final TextView periodDateTv;

  @NonNull
  public final TextView reasonTv;

  @NonNull
  public final ImageView discardIv;

  /**
   * Stores views that bind has already verified; it makes no lookups of its own.
   */
  private AdapterDiscardProductTraceCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv, @NonNull TextView epcTv, @NonNull TextView periodDateTv, @NonNull TextView reasonTv, @NonNull ImageView discardIv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.epcTv = epcTv;
    this.periodDateTv = periodDateTv;
    this.reasonTv = reasonTv;
    this.discardIv = discardIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDiscardProductTraceCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout parameters on the layout's root are not applied and
    // the row stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDiscardProductTraceCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here; attaching happens separately, so the parent only supplies
    // layout parameters during inflation.
    View root = inflater.inflate(R.layout.adapter_discard_product_trace_code, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent makes addView throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDiscardProductTraceCodeBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the failed lookup, and the code after the block
    // turns that id into the error message.
    missingId: {
      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.epc_tv;
      TextView epcTv = ViewBindings.findChildViewById(rootView, id);
      if (epcTv == null) {
        break missingId;
      }

      id = R.id.period_date_tv;
      TextView periodDateTv = ViewBindings.findChildViewById(rootView, id);
      if (periodDateTv == null) {
        break missingId;
      }

      id = R.id.reason_tv;
      TextView reasonTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonTv == null) {
        break missingId;
      }

      id = R.id.discard_iv;
      // The generic lookup infers ImageView from the variable; a view of another type under
      // discard_iv throws ClassCastException here rather than returning null.
      ImageView discardIv = ViewBindings.findChildViewById(rootView, id);
      if (discardIv == null) {
        break missingId;
      }

      return new AdapterDiscardProductTraceCodeBinding((LinearLayout) rootView, nameTv, epcTv, periodDateTv, reasonTv, discardIv);
    }
    // Example: with name_tv and epc_tv present but period_date_tv absent, the block breaks with id
    // equal to R.id.period_date_tv, so the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
