/*
 * Binds an inflated activity_looking_epc_pop tree to five child views: an ImageButton, a
 * ProgressBar and three TextViews. Both inflate overloads hand the new root to bind, which looks
 * the children up in order inside a labeled block. The first absent child ends the block, and its
 * id becomes the name in a NullPointerException.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of activity_looking_epc_pop; every field is required.
 */
public final class ActivityLookingEpcPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView epcTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rfidStatusTv;

  @NonNull
  public final TextView serialNumberTv;

  private ActivityLookingEpcPopBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeBtn, @NonNull TextView epcTv, @NonNull ProgressBar progressBar, @NonNull TextView rfidStatusTv, @NonNull TextView serialNumberTv) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.epcTv = epcTv;
    this.progressBar = progressBar;
    this.rfidStatusTv = rfidStatusTv;
    this.serialNumberTv = serialNumberTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookingEpcPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookingEpcPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_looking_epc_pop, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookingEpcPopBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.close_btn;
      // findChildViewById searches below rootView only, not the root element itself.
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.epc_tv;
      TextView epcTv = ViewBindings.findChildViewById(rootView, id);
      if (epcTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rfid_status_tv;
      TextView rfidStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (rfidStatusTv == null) {
        break missingId;
      }

      id = R.id.serial_number_tv;
      TextView serialNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberTv == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast needs a LinearLayout root element.
      return new ActivityLookingEpcPopBinding((LinearLayout) rootView, closeBtn, epcTv, progressBar, rfidStatusTv, serialNumberTv);
    }
    // For example, with close_btn and epc_tv found but progressBar absent, id stays
    // R.id.progressBar, and the message carries its full package:id/progressBar name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
