/*
 * Inflates or wraps pop_waybill_done and returns a binding that holds its five child views and its
 * root. Both inflate overloads lead into bind. bind checks the views in order, then either builds
 * the binding through the private constructor or throws, naming the first absent id.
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
 * Typed references to the views of pop_waybill_done. Every field is non-null once bind returns.
 */
public final class PopWaybillDoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView dispatchOrderNo;
  @NonNull
  public final TextView businessNo;
  @NonNull
  public final LinearLayout uploadPictureLl;
  /**
   * The close and upload controls are required only to be TextViews, which is why these fields
   * carry that type.
   */
  @NonNull
  public final TextView closeBtn;
  @NonNull
  public final TextView uploadBtn;

  /**
   * Only bind calls this, after all five lookups have passed.
   */
  private PopWaybillDoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dispatchOrderNo,
      @NonNull TextView businessNo,
      @NonNull LinearLayout uploadPictureLl,
      @NonNull TextView closeBtn,
      @NonNull TextView uploadBtn) {
    this.rootView = rootView;
    this.dispatchOrderNo = dispatchOrderNo;
    this.businessNo = businessNo;
    this.uploadPictureLl = uploadPictureLl;
    this.closeBtn = closeBtn;
    this.uploadBtn = uploadBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWaybillDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWaybillDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the layout root is returned rather than the parent, and lets addView do the
    // attaching.
    View root = inflater.inflate(R.layout.pop_waybill_done, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWaybillDoneBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the message can name the view that broke the
    // chain.
    int id;
    // A missing view breaks out of this labeled block to the throw. The return inside is reached
    // only after every check has passed.
    missingId: {
      id = R.id.dispatch_order_no;
      TextView dispatchOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (dispatchOrderNo == null) {
        break missingId;
      }

      id = R.id.business_no;
      TextView businessNo = ViewBindings.findChildViewById(rootView, id);
      if (businessNo == null) {
        break missingId;
      }

      id = R.id.upload_picture_ll;
      LinearLayout uploadPictureLl = ViewBindings.findChildViewById(rootView, id);
      if (uploadPictureLl == null) {
        break missingId;
      }

      id = R.id.close_btn;
      TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.upload_btn;
      TextView uploadBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new PopWaybillDoneBinding((LinearLayout) rootView, dispatchOrderNo, businessNo, uploadPictureLl, closeBtn, uploadBtn);
    }
    // Example: if close_btn is absent, id equals R.id.close_btn when the break happens, and the
    // message ends in id/close_btn. upload_btn is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
