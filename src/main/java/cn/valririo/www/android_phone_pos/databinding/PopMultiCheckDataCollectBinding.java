/*
 * Binds the pop_multi_check_data_collect layout, whose ConstraintLayout root holds text views, a
 * NetworkImageView, a keyboard container, a ValririoDialogTitleBar and several layout sections.
 * inflate builds the tree from the layout resource, optionally adds it to a parent, and passes the
 * root to bind. bind resolves each child id in a fixed order and constructs the holder only when
 * every one is found. contentLayout is not a separate child but the root itself, so it and getRoot
 * return the same object. A missing id ends the lookups and throws NullPointerException carrying
 * that id's resource name.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

public final class PopMultiCheckDataCollectBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the same instance is also exposed as contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView buyAmountTv;

  @NonNull
  public final View emptyView;

  /**
   * Bound from R.id.img, so the field name does not match the id.
   */
  @NonNull
  public final NetworkImageView productImage;

  @NonNull
  public final TextView inputTv;

  @NonNull
  public final FrameLayout keyboardLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout productInfoLayout;

  /**
   * Not looked up by id: bind assigns the root here, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView saleAmountTv;

  @NonNull
  public final TextView stockStrTv;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final ImageView unitArrow;

  @NonNull
  public final View unitDivider;

  @NonNull
  public final TextView unitTv;

  /**
   * Called only from bind after all lookups succeed. The argument order must match bind's call,
   * because many parameters share the type TextView and a swap would still compile.
   */
  private PopMultiCheckDataCollectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView barcodeTv, @NonNull LinearLayout bottomLayout,
      @NonNull TextView buyAmountTv, @NonNull View emptyView,
      @NonNull NetworkImageView productImage, @NonNull TextView inputTv,
      @NonNull FrameLayout keyboardLayout, @NonNull TextView nameTv,
      @NonNull LinearLayout productInfoLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView saleAmountTv, @NonNull TextView stockStrTv, @NonNull TextView stockTv,
      @NonNull ValririoDialogTitleBar titleBar, @NonNull ImageView unitArrow,
      @NonNull View unitDivider, @NonNull TextView unitTv) {
    this.rootView = rootView;
    this.barcodeTv = barcodeTv;
    this.bottomLayout = bottomLayout;
    this.buyAmountTv = buyAmountTv;
    this.emptyView = emptyView;
    this.productImage = productImage;
    this.inputTv = inputTv;
    this.keyboardLayout = keyboardLayout;
    this.nameTv = nameTv;
    this.productInfoLayout = productInfoLayout;
    this.contentLayout = contentLayout;
    this.saleAmountTv = saleAmountTv;
    this.stockStrTv = stockStrTv;
    this.stockTv = stockTv;
    this.titleBar = titleBar;
    this.unitArrow = unitArrow;
    this.unitDivider = unitDivider;
    this.unitTv = unitTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMultiCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMultiCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_multi_check_data_collect, parent, false);
    // Attaching is done here rather than by the inflater; a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root itself, since inflation passed false and so did not return the
    // parent.
    return bind(root);
  }

  @NonNull
  public static PopMultiCheckDataCollectBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after it can read which id failed.
    int id;
    // Breaking out of this block skips the constructor and falls through to the error path;
    // reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.barcode_tv;
      // findChildViewById returns null when no view under rootView has the id. Its generic result
      // is cast to the declared type, so a view of another class under that id throws
      // ClassCastException instead.
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.buy_amount_tv;
      TextView buyAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (buyAmountTv == null) {
        break missingId;
      }

      id = R.id.empty_v;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.img;
      NetworkImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.input_tv;
      TextView inputTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.product_info_ll;
      LinearLayout productInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (productInfoLayout == null) {
        break missingId;
      }

      // The cast runs before the later lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here even when sale_amount_tv or a later id is also missing.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.sale_amount_tv;
      TextView saleAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (saleAmountTv == null) {
        break missingId;
      }

      id = R.id.stock_str_tv;
      TextView stockStrTv = ViewBindings.findChildViewById(rootView, id);
      if (stockStrTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.unit_arrow;
      ImageView unitArrow = ViewBindings.findChildViewById(rootView, id);
      if (unitArrow == null) {
        break missingId;
      }

      id = R.id.unit_dv;
      View unitDivider = ViewBindings.findChildViewById(rootView, id);
      if (unitDivider == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      // The root goes in twice: once as rootView and once as contentLayout.
      return new PopMultiCheckDataCollectBinding((ConstraintLayout) rootView, barcodeTv,
          bottomLayout, buyAmountTv, emptyView, productImage, inputTv, keyboardLayout, nameTv,
          productInfoLayout, contentLayout, saleAmountTv, stockStrTv, stockTv, titleBar, unitArrow,
          unitDivider, unitTv);
    }
    // For example, if only unit_dv is absent, id holds R.id.unit_dv here and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
