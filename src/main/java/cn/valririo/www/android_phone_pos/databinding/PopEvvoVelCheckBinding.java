/*
 * Binds the check pop-up, which shows a product's image, name and barcode beside the stock
 * quantity, the entered quantity, their units and a difference row. inflate builds the tree and
 * passes it to bind. bind looks up ten children, takes the content layout from the root, and
 * throws a NullPointerException naming the first absent child. contentLl and getRoot return the
 * same LinearLayout, so changes through either affect one view.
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

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of pop_evvo_vel_check; the root is the content layout itself.
 */
public final class PopEvvoVelCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcodeTv;

  /**
   * Set in bind from the root itself rather than looked up by id.
   */
  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView diffLabelTv;

  @NonNull
  public final LinearLayout diffLl;

  @NonNull
  public final TextView diffQtyTv;

  @NonNull
  public final TextView inputQtyTv;

  @NonNull
  public final TextView inputUnitTv;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final NetworkImageView productNiv;

  @NonNull
  public final TextView stockQtyTv;

  @NonNull
  public final TextView stockUnitTv;

  private PopEvvoVelCheckBinding(@NonNull LinearLayout rootView, @NonNull TextView barcodeTv, @NonNull LinearLayout contentLl, @NonNull TextView diffLabelTv, @NonNull LinearLayout diffLl, @NonNull TextView diffQtyTv, @NonNull TextView inputQtyTv, @NonNull TextView inputUnitTv, @NonNull TextView productNameTv, @NonNull NetworkImageView productNiv, @NonNull TextView stockQtyTv, @NonNull TextView stockUnitTv) {
    this.rootView = rootView;
    this.barcodeTv = barcodeTv;
    this.contentLl = contentLl;
    this.diffLabelTv = diffLabelTv;
    this.diffLl = diffLl;
    this.diffQtyTv = diffQtyTv;
    this.inputQtyTv = inputQtyTv;
    this.inputUnitTv = inputUnitTv;
    this.productNameTv = productNameTv;
    this.productNiv = productNiv;
    this.stockQtyTv = stockQtyTv;
    this.stockUnitTv = stockUnitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEvvoVelCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopEvvoVelCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params to the root. Attachment, when requested, is the
    // addView call, which needs that parent to be non-null.
    View root = inflater.inflate(R.layout.pop_evvo_vel_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEvvoVelCheckBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // barcode_tv is checked first; if it is missing, bind stops before the root is even cast.
      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root cannot be reached that way.
      // This cast also makes a non-LinearLayout root throw ClassCastException here, before the
      // remaining children are checked.
      LinearLayout contentLl = (LinearLayout) rootView;

      id = R.id.diff_label_tv;
      TextView diffLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (diffLabelTv == null) {
        break missingId;
      }

      id = R.id.diff_ll;
      LinearLayout diffLl = ViewBindings.findChildViewById(rootView, id);
      if (diffLl == null) {
        break missingId;
      }

      id = R.id.diff_qty_tv;
      TextView diffQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (diffQtyTv == null) {
        break missingId;
      }

      id = R.id.input_qty_tv;
      TextView inputQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (inputQtyTv == null) {
        break missingId;
      }

      id = R.id.input_unit_tv;
      TextView inputUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (inputUnitTv == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.product_niv;
      NetworkImageView productNiv = ViewBindings.findChildViewById(rootView, id);
      if (productNiv == null) {
        break missingId;
      }

      id = R.id.stock_qty_tv;
      TextView stockQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (stockQtyTv == null) {
        break missingId;
      }

      id = R.id.stock_unit_tv;
      TextView stockUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (stockUnitTv == null) {
        break missingId;
      }

      // rootView and contentLl receive the same view, once by a fresh cast and once from the
      // earlier one.
      return new PopEvvoVelCheckBinding((LinearLayout) rootView, barcodeTv, contentLl, diffLabelTv, diffLl, diffQtyTv, inputQtyTv, inputUnitTv, productNameTv, productNiv, stockQtyTv, stockUnitTv);
    }
    // Reached only through a break, with id holding the first child not found. For example, if
    // diff_ll is absent, the message names diff_ll and stock_qty_tv is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
