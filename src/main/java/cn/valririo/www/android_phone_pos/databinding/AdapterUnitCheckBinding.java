/*
 * Binds an already inflated layout holding three AutofitTextView fields and a unit TextView. There
 * is no inflate method, so callers inflate the layout elsewhere and call bind. bind finds each
 * view by id in order and wraps them with the LinearLayout root, or throws a NullPointerException
 * naming the first missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public final class AdapterUnitCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView addQtyTv;

  @NonNull
  public final AutofitTextView hasCheckedTv;

  @NonNull
  public final AutofitTextView totalQtyTv;

  @NonNull
  public final TextView unitTv;

  private AdapterUnitCheckBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView addQtyTv, @NonNull AutofitTextView hasCheckedTv,
      @NonNull AutofitTextView totalQtyTv, @NonNull TextView unitTv) {
    this.rootView = rootView;
    this.addQtyTv = addQtyTv;
    this.hasCheckedTv = hasCheckedTv;
    this.totalQtyTv = totalQtyTv;
    this.unitTv = unitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUnitCheckBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message when it is missing.
    int id;
    // If add_qty_tv and has_checked_tv exist but total_qty_tv does not, id stays at total_qty_tv
    // for the message.
    missingId: {
      id = R.id.add_qty_tv;
      // The view under add_qty_tv must be an AutofitTextView; any other type fails with
      // ClassCastException instead of taking the missing-id path.
      AutofitTextView addQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (addQtyTv == null) {
        break missingId;
      }

      id = R.id.has_checked_tv;
      AutofitTextView hasCheckedTv = ViewBindings.findChildViewById(rootView, id);
      if (hasCheckedTv == null) {
        break missingId;
      }

      id = R.id.total_qty_tv;
      AutofitTextView totalQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyTv == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      return new AdapterUnitCheckBinding((LinearLayout) rootView, addQtyTv, hasCheckedTv,
          totalQtyTv, unitTv);
    }
    // Converts the int id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
