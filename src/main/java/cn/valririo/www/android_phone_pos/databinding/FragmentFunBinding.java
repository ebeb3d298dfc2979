/*
 * Wraps an inflated fragment_fun view tree and keeps its root plus seven LinearLayout entries as
 * final fields, so callers reach them without searching by id again. Both inflate overloads build
 * the tree from R.layout.fragment_fun and hand it to bind. bind looks up each entry under the root
 * in a fixed order and either builds the instance through the private constructor or throws. An
 * instance stays tied to the tree it was bound from, because nothing reassigns the fields.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The views of fragment_fun that have an id, each looked up once by bind; every one is required.
 */
public final class FragmentFunBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so a root of another
   * type ends in ClassCastException.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout pickingLl;

  @NonNull
  public final android.widget.LinearLayout purchaseLl;

  @NonNull
  public final android.widget.LinearLayout returnsLl;

  @NonNull
  public final android.widget.LinearLayout salesOrderLl;

  @NonNull
  public final android.widget.LinearLayout sowOrderLl;

  @NonNull
  public final android.widget.LinearLayout storeReturnsLl;

  @NonNull
  public final android.widget.LinearLayout storeSalesLl;

  /**
   * Private, so an instance can only come from bind, after every lookup has succeeded.
   */
  private FragmentFunBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout pickingLl, @NonNull android.widget.LinearLayout purchaseLl, @NonNull android.widget.LinearLayout returnsLl, @NonNull android.widget.LinearLayout salesOrderLl, @NonNull android.widget.LinearLayout sowOrderLl, @NonNull android.widget.LinearLayout storeReturnsLl, @NonNull android.widget.LinearLayout storeSalesLl) {
    this.rootView = rootView;
    this.pickingLl = pickingLl;
    this.purchaseLl = purchaseLl;
    this.returnsLl = returnsLl;
    this.salesOrderLl = salesOrderLl;
    this.sowOrderLl = sowOrderLl;
    this.storeReturnsLl = storeReturnsLl;
    this.storeSalesLl = storeSalesLl;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFunBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a container until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFunBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Adding is left to the next step, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_fun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFunBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so breaking out of the labelled block leaves id on the
    // first view not found. Later lookups are skipped, and only that one id is reported.
    int id;
    missingId: {
      id = R.id.picking_ll;
      android.widget.LinearLayout pickingLl = ViewBindings.findChildViewById(rootView, id);
      if (pickingLl == null) {
        break missingId;
      }

      id = R.id.purchase_ll;
      android.widget.LinearLayout purchaseLl = ViewBindings.findChildViewById(rootView, id);
      if (purchaseLl == null) {
        break missingId;
      }

      id = R.id.returns_ll;
      android.widget.LinearLayout returnsLl = ViewBindings.findChildViewById(rootView, id);
      if (returnsLl == null) {
        break missingId;
      }

      id = R.id.sales_order_ll;
      android.widget.LinearLayout salesOrderLl = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderLl == null) {
        break missingId;
      }

      id = R.id.sow_order_ll;
      android.widget.LinearLayout sowOrderLl = ViewBindings.findChildViewById(rootView, id);
      if (sowOrderLl == null) {
        break missingId;
      }

      id = R.id.store_returns_ll;
      android.widget.LinearLayout storeReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (storeReturnsLl == null) {
        break missingId;
      }

      id = R.id.store_sales_ll;
      android.widget.LinearLayout storeSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (storeSalesLl == null) {
        break missingId;
      }

      return new FragmentFunBinding((android.widget.LinearLayout) rootView, pickingLl, purchaseLl, returnsLl, salesOrderLl, sowOrderLl, storeReturnsLl, storeSalesLl);
    }
    // Example: if picking_ll is found but purchase_ll is not, id still holds R.id.purchase_ll
    // here, and the message ends in id/purchase_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
