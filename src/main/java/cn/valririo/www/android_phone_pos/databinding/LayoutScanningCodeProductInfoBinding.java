/*
 * Gives typed access to the panel shown after a scan: a network-loaded product image, the name and
 * quantity texts, add and subtract icons and a confirm button, all under a LinearLayout root. The
 * constructor is private, so instances come only from inflate or bind. bind checks the six
 * children in a fixed order and either returns a binding with every field set or throws.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds layout_scanning_code_product_info: a scanned product's picture, name and the quantity steps.
 */
public final class LayoutScanningCodeProductInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final NetworkImageView productImg;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ImageView subtractIv;

  private LayoutScanningCodeProductInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView addIv, @NonNull TextView nameTv, @NonNull Button okBtn, @NonNull NetworkImageView productImg, @NonNull TextView qtyTv, @NonNull ImageView subtractIv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.productImg = productImg;
    this.qtyTv = qtyTv;
    this.subtractIv = subtractIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanningCodeProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not generated and the view stays
    // unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanningCodeProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than passed to inflate, so the returned view is
    // always the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.layout_scanning_code_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanningCodeProductInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves the failing id in place. For
    // example, if add_iv and name_tv are found but ok_btn is absent, the message names ok_btn and
    // the later ids are never checked.
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.product_img;
      NetworkImageView productImg = ViewBindings.findChildViewById(rootView, id);
      if (productImg == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtract_iv;
      ImageView subtractIv = ViewBindings.findChildViewById(rootView, id);
      if (subtractIv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here,
      // after all children were found.
      return new LayoutScanningCodeProductInfoBinding((LinearLayout) rootView, addIv, nameTv, okBtn, productImg, qtyTv, subtractIv);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
