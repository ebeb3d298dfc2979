/*
 * Holds the views of an inflated fragment_logistics_edit tree: the carrier text and its row, the
 * tracking number field, the scan image and the confirm button. inflate creates the tree and
 * passes it to bind. bind checks the five ids in the order company_tv, company_row,
 * tracking_no_et, scan_iv, ok_btn, and builds the instance only when all are present. The fields
 * are final, so binding a different tree needs a new call to bind.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for fragment_logistics_edit: the carrier and tracking number of a parcel being entered. */
public final class FragmentLogisticsEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyTv;

  @NonNull
  public final LinearLayout companyRow;

  @NonNull
  public final EditText trackingNoEt;

  @NonNull
  public final ImageView scanIv;

  @NonNull
  public final Button okBtn;

  private FragmentLogisticsEditBinding(@NonNull LinearLayout rootView, @NonNull TextView companyTv, @NonNull LinearLayout companyRow, @NonNull EditText trackingNoEt, @NonNull ImageView scanIv, @NonNull Button okBtn) {
    this.rootView = rootView;
    this.companyTv = companyTv;
    this.companyRow = companyRow;
    this.trackingNoEt = trackingNoEt;
    this.scanIv = scanIv;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogisticsEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because attachToRoot is false. The addView below
    // runs only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_logistics_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogisticsEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.company_tv;
      TextView companyTv = ViewBindings.findChildViewById(rootView, id);
      if (companyTv == null) {
        break missingId;
      }

      id = R.id.company_row;
      LinearLayout companyRow = ViewBindings.findChildViewById(rootView, id);
      if (companyRow == null) {
        break missingId;
      }

      id = R.id.tracking_no_et;
      EditText trackingNoEt = ViewBindings.findChildViewById(rootView, id);
      if (trackingNoEt == null) {
        break missingId;
      }

      id = R.id.scan_iv;
      ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
      if (scanIv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new FragmentLogisticsEditBinding((LinearLayout) rootView, companyTv, companyRow, trackingNoEt, scanIv, okBtn);
    }
    // Example: if company_tv and company_row are found but tracking_no_et is not, id holds
    // R.id.tracking_no_et here. The message then ends in id/tracking_no_et, and scan_iv and ok_btn
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
