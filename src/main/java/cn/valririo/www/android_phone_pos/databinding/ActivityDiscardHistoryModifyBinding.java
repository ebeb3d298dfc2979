/*
 * Binds the views of the activity_discard_history_modify layout to final fields: a LinearLayout
 * root with four text views, a product container and a title bar. Both inflate methods inflate the
 * layout and pass its root to bind, and bind can also be called on a view already inflated from
 * that layout. bind resolves every child by id before building the object, so a binding exists
 * only when all six were found; otherwise it throws naming the first absent id.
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

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityDiscardHistoryModifyBinding implements ViewBinding {
  /**
   * Top-level view handed out by getRoot; bind fills it by casting the view it receives, so a root
   * that is not a LinearLayout fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView modifyTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final LinearLayout productContainer;

  @NonNull
  public final ValririoTitleBar titleBar;

  /**
   * Reached only from bind after every lookup succeeded, so each field holds a found view, as its
   * NonNull annotation states.
   */
  private ActivityDiscardHistoryModifyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView descTv, @NonNull TextView modifyTv,
      @NonNull TextView priceTv, @NonNull LinearLayout productContainer,
      @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.descTv = descTv;
    this.modifyTv = modifyTv;
    this.priceTv = priceTv;
    this.productContainer = productContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return parent rather than
    // the layout's root, which bind needs; attaching is done by hand below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_discard_history_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.modify_tv;
      TextView modifyTv = ViewBindings.findChildViewById(rootView, id);
      if (modifyTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.productContainer;
      LinearLayout productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityDiscardHistoryModifyBinding((LinearLayout) rootView, cancelTv, descTv,
          modifyTv, priceTv, productContainer, titleBar);
    }
    // getResourceName gives the id as package:type/name; lookups run in alphabetical id order, so
    // the message names the first missing id in that order and later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
