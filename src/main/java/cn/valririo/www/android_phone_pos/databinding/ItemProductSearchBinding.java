/*
 * Binds an inflated item_product_search tree: a network image for the product plus its name,
 * attribute and price texts, under a LinearLayout root. Both inflate overloads build the tree and
 * pass it to bind, which fills the four fields and wraps them with the root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of one found product: its cover picture, name, attributes and price.
 */
public final class ItemProductSearchBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final com.android.volley.toolbox.NetworkImageView productIv;

  @NonNull
  public final android.widget.TextView nameTv;

  @NonNull
  public final android.widget.TextView attrTv;

  @NonNull
  public final android.widget.TextView priceTv;

  private ItemProductSearchBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.android.volley.toolbox.NetworkImageView productIv, @NonNull android.widget.TextView nameTv, @NonNull android.widget.TextView attrTv, @NonNull android.widget.TextView priceTv) {
    this.rootView = rootView;
    this.productIv = productIv;
    this.nameTv = nameTv;
    this.attrTv = attrTv;
    this.priceTv = priceTv;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the row gets container layout params only when something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params. The addView below needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductSearchBinding bind(@NonNull View rootView) {
    // Looks up with plain findViewById and checks for null nowhere. If an id is missing, that
    // field is stored as null and no exception is thrown. findViewById also checks the root view
    // itself, not only its children.
    com.android.volley.toolbox.NetworkImageView productIv = rootView.findViewById(R.id.product_iv);
    android.widget.TextView nameTv = rootView.findViewById(R.id.name_tv);
    android.widget.TextView attrTv = rootView.findViewById(R.id.attr_tv);
    android.widget.TextView priceTv = rootView.findViewById(R.id.price_tv);
    // The only check here is the cast, which throws ClassCastException if the root is not a
    // LinearLayout.
    return new ItemProductSearchBinding((android.widget.LinearLayout) rootView, productIv, nameTv, attrTv, priceTv);
  }
}
