/*
 * Binds a LinearLayout-rooted layout that holds a FrameLayout, a RadioGroup, three RadioButtons
 * and five TextViews, and gives typed references to them. inflate builds the tree and calls bind.
 * bind checks the required ids in a fixed order and throws a NullPointerException naming the first
 * one that is missing. When all are found, it hands them to the private constructor. The root
 * appears twice in the result: as the private value behind getRoot, and as the public container
 * field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityWareHouseMainBinding implements ViewBinding {
  /**
   * getRoot returns this, and container refers to the same view. Both come from one cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFl;

  @NonNull
  public final RadioButton flowRb;

  @NonNull
  public final TextView menuFunTv;

  @NonNull
  public final TextView menuMeTv;

  @NonNull
  public final TextView menuNameTv;

  @NonNull
  public final TextView menuWorkTableTv;

  @NonNull
  public final RadioButton operationRb;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RadioGroup selectRg;

  @NonNull
  public final TextView warehouseNameTv;

  @NonNull
  public final RadioButton warehouseRb;

  /**
   * Private, so bind is the only path to an instance, and it passes only views it has found.
   */
  private ActivityWareHouseMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFl, @NonNull RadioButton flowRb, @NonNull TextView menuFunTv,
      @NonNull TextView menuMeTv, @NonNull TextView menuNameTv, @NonNull TextView menuWorkTableTv,
      @NonNull RadioButton operationRb, @NonNull LinearLayout container,
      @NonNull RadioGroup selectRg, @NonNull TextView warehouseNameTv,
      @NonNull RadioButton warehouseRb) {
    this.rootView = rootView;
    this.contentFl = contentFl;
    this.flowRb = flowRb;
    this.menuFunTv = menuFunTv;
    this.menuMeTv = menuMeTv;
    this.menuNameTv = menuNameTv;
    this.menuWorkTableTv = menuWorkTableTv;
    this.operationRb = operationRb;
    this.container = container;
    this.selectRg = selectRg;
    this.warehouseNameTv = warehouseNameTv;
    this.warehouseRb = warehouseRb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWareHouseMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWareHouseMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself, which bind needs.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_ware_house_main, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWareHouseMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Here each lookup passes the id directly and assigns id only in its failure branch. That is
      // enough, because id is read only after a break.
      FrameLayout contentFl = ViewBindings.findChildViewById(rootView, R.id.content_fl);
      if (contentFl == null) {
        id = R.id.content_fl;
        break missingId;
      }

      RadioButton flowRb = ViewBindings.findChildViewById(rootView, R.id.flow_rb);
      if (flowRb == null) {
        id = R.id.flow_rb;
        break missingId;
      }

      TextView menuFunTv = ViewBindings.findChildViewById(rootView, R.id.menu_fun_tv);
      if (menuFunTv == null) {
        id = R.id.menu_fun_tv;
        break missingId;
      }

      TextView menuMeTv = ViewBindings.findChildViewById(rootView, R.id.menu_me_tv);
      if (menuMeTv == null) {
        id = R.id.menu_me_tv;
        break missingId;
      }

      TextView menuNameTv = ViewBindings.findChildViewById(rootView, R.id.menu_name_tv);
      if (menuNameTv == null) {
        id = R.id.menu_name_tv;
        break missingId;
      }

      TextView menuWorkTableTv = ViewBindings.findChildViewById(rootView, R.id.menu_work_table_tv);
      if (menuWorkTableTv == null) {
        id = R.id.menu_work_table_tv;
        break missingId;
      }

      RadioButton operationRb = ViewBindings.findChildViewById(rootView, R.id.operation_rb);
      if (operationRb == null) {
        id = R.id.operation_rb;
        break missingId;
      }

      // A cast, not a lookup. If the root is not a LinearLayout it throws a ClassCastException
      // before the remaining ids are checked.
      LinearLayout container = (LinearLayout) rootView;

      // Checks after this cast run only once the root is known to be a LinearLayout.
      RadioGroup selectRg = ViewBindings.findChildViewById(rootView, R.id.select_rg);
      if (selectRg == null) {
        id = R.id.select_rg;
        break missingId;
      }

      TextView warehouseNameTv = ViewBindings.findChildViewById(rootView, R.id.warehouse_name_tv);
      if (warehouseNameTv == null) {
        id = R.id.warehouse_name_tv;
        break missingId;
      }

      RadioButton warehouseRb = ViewBindings.findChildViewById(rootView, R.id.warehouse_rb);
      if (warehouseRb == null) {
        id = R.id.warehouse_rb;
        break missingId;
      }

      // rootView is passed twice, as the root and as container, so both fields share one view.
      return new ActivityWareHouseMainBinding((LinearLayout) rootView, contentFl, flowRb,
          menuFunTv, menuMeTv, menuNameTv, menuWorkTableTv, operationRb, container, selectRg,
          warehouseNameTv, warehouseRb);
    }
    // For example, if content_fl exists but flow_rb does not, id is R.id.flow_rb, and the message
    // names only flow_rb even when later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
