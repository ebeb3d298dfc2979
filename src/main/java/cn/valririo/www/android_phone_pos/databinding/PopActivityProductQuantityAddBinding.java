/*
 * Holds the views of the product quantity-entry pop-up: a network image and the name, price and
 * quantity texts under a LinearLayout root. inflate creates the view tree and hands it to bind.
 * bind resolves the four children, or fails with a NullPointerException naming the first one it
 * cannot find. The fields are final and set once in the private constructor.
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
import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds pop_activity_product_quantity_add: the product, its price and the quantity typed on the keyboard.
 */
public final class PopActivityProductQuantityAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NetworkImageView imageIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  private PopActivityProductQuantityAddBinding(@NonNull LinearLayout rootView, @NonNull NetworkImageView imageIv, @NonNull TextView nameTv, @NonNull TextView priceTv, @NonNull TextView qtyTv) {
    this.rootView = rootView;
    this.imageIv = imageIv;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopActivityProductQuantityAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopActivityProductQuantityAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here. Joining the parent is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_activity_product_quantity_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopActivityProductQuantityAddBinding bind(@NonNull View rootView) {
    int id;
    // ViewBindings.findChildViewById searches the root's children and their subtrees but never
    // matches the root itself.
    missingId: {
      id = R.id.image_iv;
      NetworkImageView imageIv = ViewBindings.findChildViewById(rootView, id);
      if (imageIv == null) {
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

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      // All four lookups succeeded, so every final field is non-null from here on.
      return new PopActivityProductQuantityAddBinding((LinearLayout) rootView, imageIv, nameTv, priceTv, qtyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
