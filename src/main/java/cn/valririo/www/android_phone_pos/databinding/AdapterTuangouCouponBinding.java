/*
 * Binds the adapter_tuangou_coupon layout. inflate builds the tree and passes its root to bind,
 * which finds the code, name and price TextViews and the del ImageView by id, then wraps them with
 * the LinearLayout root. The caller fills the text views and handles the image view through the
 * public fields. Any missing view aborts bind with a NullPointerException that names it.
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

public final class AdapterTuangouCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final ImageView delIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  private AdapterTuangouCouponBinding(@NonNull LinearLayout rootView, @NonNull TextView codeTv,
      @NonNull ImageView delIv, @NonNull TextView nameTv, @NonNull TextView priceTv) {
    this.rootView = rootView;
    this.codeTv = codeTv;
    this.delIv = delIv;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTuangouCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it while attaching
    // stays under this method's control; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_tuangou_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTuangouCouponBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message when it is missing.
    int id;
    // Lookups run code_tv, del_iv, name_tv, price_tv in that order; if only price_tv is absent, id
    // ends at price_tv and that name is reported.
    missingId: {
      id = R.id.code_tv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.del_iv;
      ImageView delIv = ViewBindings.findChildViewById(rootView, id);
      if (delIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      // Reached only when all four lookups have succeeded.
      return new AdapterTuangouCouponBinding((LinearLayout) rootView, codeTv, delIv, nameTv,
          priceTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
