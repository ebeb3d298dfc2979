/*
 * Binds a LinearLayout-rooted layout and gives typed references to fifteen child views: seven
 * FrameLayouts, five TextViews and three CheckBoxes. The root is also exposed as container.
 * inflate builds the tree and calls bind, which runs the fifteen id lookups in a fixed order. On
 * the first id with no view, bind throws a NullPointerException naming that id. When every id is
 * found, bind gives the views to the private constructor. Every field is final and set once, so
 * the object stays tied to the one tree it was bound from. Call inflate to create a new tree, or
 * call bind directly when the tree already exists.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityWareHouseSettingBinding implements ViewBinding {
  /**
   * getRoot returns this. It is the same view as container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout divideQtyFl;

  @NonNull
  public final TextView divideQtyTv;

  /**
   * Looked up on the root on its own, separate from flowInFl. bind does not check that the
   * checkbox sits inside that frame.
   */
  @NonNull
  public final CheckBox flowInCb;

  @NonNull
  public final FrameLayout flowInFl;

  @NonNull
  public final CheckBox flowOutCb;

  @NonNull
  public final FrameLayout flowOutFl;

  /**
   * orderTv has no matching FrameLayout field, unlike the quantity and price TextViews.
   */
  @NonNull
  public final TextView orderTv;

  @NonNull
  public final FrameLayout purchaseQtyFl;

  @NonNull
  public final TextView purchaseQtyTv;

  /**
   * This is a cast of the root, not a looked-up child, so it is present whenever bind succeeds.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout storePriceFl;

  @NonNull
  public final TextView storePriceTv;

  /**
   * No TextView or CheckBox field goes with this frame. bind checks only that the frame exists.
   */
  @NonNull
  public final FrameLayout updateNewOrderTipsFl;

  @NonNull
  public final CheckBox updatePosCb;

  @NonNull
  public final FrameLayout updatePosFl;

  /**
   * versionTv is the last id checked, so it is reported only when every earlier view is present.
   */
  @NonNull
  public final TextView versionTv;

  /**
   * Private, so the only instances are those bind builds from views that were all found.
   */
  private ActivityWareHouseSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout divideQtyFl, @NonNull TextView divideQtyTv,
      @NonNull CheckBox flowInCb, @NonNull FrameLayout flowInFl, @NonNull CheckBox flowOutCb,
      @NonNull FrameLayout flowOutFl, @NonNull TextView orderTv,
      @NonNull FrameLayout purchaseQtyFl, @NonNull TextView purchaseQtyTv,
      @NonNull LinearLayout container, @NonNull FrameLayout storePriceFl,
      @NonNull TextView storePriceTv, @NonNull FrameLayout updateNewOrderTipsFl,
      @NonNull CheckBox updatePosCb, @NonNull FrameLayout updatePosFl,
      @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.divideQtyFl = divideQtyFl;
    this.divideQtyTv = divideQtyTv;
    this.flowInCb = flowInCb;
    this.flowInFl = flowInFl;
    this.flowOutCb = flowOutCb;
    this.flowOutFl = flowOutFl;
    this.orderTv = orderTv;
    this.purchaseQtyFl = purchaseQtyFl;
    this.purchaseQtyTv = purchaseQtyTv;
    this.container = container;
    this.storePriceFl = storePriceFl;
    this.storePriceTv = storePriceTv;
    this.updateNewOrderTipsFl = updateNewOrderTipsFl;
    this.updatePosCb = updatePosCb;
    this.updatePosFl = updatePosFl;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWareHouseSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWareHouseSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which is what bind requires.
    View root = inflater.inflate(R.layout.activity_ware_house_setting, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWareHouseSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: divide_qty_fl
      // comes first and version_tv last.
      FrameLayout divideQtyFl = ViewBindings.findChildViewById(rootView, R.id.divide_qty_fl);
      if (divideQtyFl == null) {
        id = R.id.divide_qty_fl;
        break missingId;
      }

      TextView divideQtyTv = ViewBindings.findChildViewById(rootView, R.id.divide_qty_tv);
      if (divideQtyTv == null) {
        id = R.id.divide_qty_tv;
        break missingId;
      }

      CheckBox flowInCb = ViewBindings.findChildViewById(rootView, R.id.flow_in_cb);
      if (flowInCb == null) {
        id = R.id.flow_in_cb;
        break missingId;
      }

      FrameLayout flowInFl = ViewBindings.findChildViewById(rootView, R.id.flow_in_fl);
      if (flowInFl == null) {
        id = R.id.flow_in_fl;
        break missingId;
      }

      CheckBox flowOutCb = ViewBindings.findChildViewById(rootView, R.id.flow_out_cb);
      if (flowOutCb == null) {
        id = R.id.flow_out_cb;
        break missingId;
      }

      FrameLayout flowOutFl = ViewBindings.findChildViewById(rootView, R.id.flow_out_fl);
      if (flowOutFl == null) {
        id = R.id.flow_out_fl;
        break missingId;
      }

      TextView orderTv = ViewBindings.findChildViewById(rootView, R.id.order_tv);
      if (orderTv == null) {
        id = R.id.order_tv;
        break missingId;
      }

      FrameLayout purchaseQtyFl = ViewBindings.findChildViewById(rootView, R.id.purchase_qty_fl);
      if (purchaseQtyFl == null) {
        id = R.id.purchase_qty_fl;
        break missingId;
      }

      TextView purchaseQtyTv = ViewBindings.findChildViewById(rootView, R.id.purchase_qty_tv);
      if (purchaseQtyTv == null) {
        id = R.id.purchase_qty_tv;
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException. The CheckBox and
      // FrameLayout lookups after this point are then never reached.
      LinearLayout container = (LinearLayout) rootView;

      FrameLayout storePriceFl = ViewBindings.findChildViewById(rootView, R.id.store_price_fl);
      if (storePriceFl == null) {
        id = R.id.store_price_fl;
        break missingId;
      }

      TextView storePriceTv = ViewBindings.findChildViewById(rootView, R.id.store_price_tv);
      if (storePriceTv == null) {
        id = R.id.store_price_tv;
        break missingId;
      }

      FrameLayout updateNewOrderTipsFl = ViewBindings.findChildViewById(rootView, R.id.update_new_order_tips_fl);
      if (updateNewOrderTipsFl == null) {
        id = R.id.update_new_order_tips_fl;
        break missingId;
      }

      CheckBox updatePosCb = ViewBindings.findChildViewById(rootView, R.id.update_pos_cb);
      if (updatePosCb == null) {
        id = R.id.update_pos_cb;
        break missingId;
      }

      FrameLayout updatePosFl = ViewBindings.findChildViewById(rootView, R.id.update_pos_fl);
      if (updatePosFl == null) {
        id = R.id.update_pos_fl;
        break missingId;
      }

      TextView versionTv = ViewBindings.findChildViewById(rootView, R.id.version_tv);
      if (versionTv == null) {
        id = R.id.version_tv;
        break missingId;
      }

      // The argument order must match the constructor parameters exactly. Many of them share a
      // type, so swapping two FrameLayouts or two TextViews would still compile.
      return new ActivityWareHouseSettingBinding((LinearLayout) rootView, divideQtyFl, divideQtyTv,
          flowInCb, flowInFl, flowOutCb, flowOutFl, orderTv, purchaseQtyFl, purchaseQtyTv,
          container, storePriceFl, storePriceTv, updateNewOrderTipsFl, updatePosCb, updatePosFl,
          versionTv);
    }
    // Example: if the flow_in checkbox is missing, id is R.id.flow_in_cb, and the exception
    // message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
