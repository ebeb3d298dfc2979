/*
 * Holds the views of an inflated fragment_logistics_pack tree: the carrier and tracking number
 * texts and the copy and edit buttons. inflate builds the tree and passes it to bind. bind finds
 * company_tv, tracking_no_tv, copy_btn and edit_btn in that order, and stops at the first one
 * missing.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for fragment_logistics_pack: one parcel's carrier and tracking number, copy and edit. */
public final class FragmentLogisticsPackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyTv;

  @NonNull
  public final TextView trackingNoTv;

  @NonNull
  public final Button copyBtn;

  @NonNull
  public final Button editBtn;

  private FragmentLogisticsPackBinding(@NonNull LinearLayout rootView, @NonNull TextView companyTv, @NonNull TextView trackingNoTv, @NonNull Button copyBtn, @NonNull Button editBtn) {
    this.rootView = rootView;
    this.companyTv = companyTv;
    this.trackingNoTv = trackingNoTv;
    this.copyBtn = copyBtn;
    this.editBtn = editBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogisticsPackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from the parent.
    // Attaching is done separately below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_logistics_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogisticsPackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.company_tv;
      TextView companyTv = ViewBindings.findChildViewById(rootView, id);
      if (companyTv == null) {
        break missingId;
      }

      id = R.id.tracking_no_tv;
      TextView trackingNoTv = ViewBindings.findChildViewById(rootView, id);
      if (trackingNoTv == null) {
        break missingId;
      }

      id = R.id.copy_btn;
      Button copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      Button editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      // All four lookups have succeeded here. The cast still requires the root to be a
      // LinearLayout.
      return new FragmentLogisticsPackBinding((LinearLayout) rootView, companyTv, trackingNoTv, copyBtn, editBtn);
    }
    // getResourceName turns the saved id into its resource name. Example: a layout lacking
    // copy_btn, but with the two texts present, gives a message ending in id/copy_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
