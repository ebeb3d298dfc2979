/*
 * Gives typed access to the views of the single product per-store screen, including a nested
 * binding for the included title bar. Both inflate overloads funnel into bind. bind looks up every
 * required child by id inside a labeled block. It either constructs the binding or, at the first
 * missing view, leaves the block and throws with that view's resource name.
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

/** Binds activity_single_product_sub_store: the product's title, barcode, name, category and a row per store. */
public final class ActivitySingleProductSubStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView categoryTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout storeContainer;

  /**
   * A binding of its own for the included app bar layout, built in bind from the title_bar view.
   */
  @NonNull
  public final IncludeAppbarTextBinding titleBar;

  private ActivitySingleProductSubStoreBinding(@NonNull LinearLayout rootView, @NonNull TextView barcodeTv,
      @NonNull TextView categoryTv, @NonNull TextView nameTv, @NonNull LinearLayout storeContainer,
      @NonNull IncludeAppbarTextBinding titleBar) {
    this.rootView = rootView;
    this.barcodeTv = barcodeTv;
    this.categoryTv = categoryTv;
    this.nameTv = nameTv;
    this.storeContainer = storeContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleProductSubStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleProductSubStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params; attaching is done below, and the returned binding wraps this layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_single_product_sub_store, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; the one-argument inflate passes false and never gets here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleProductSubStoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break leaves id naming the missing view; if name_tv
    // is absent, id holds R.id.name_tv and the message below reports its resource name.
    missingId: {
      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.category_tv;
      TextView categoryTv = ViewBindings.findChildViewById(rootView, id);
      if (categoryTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.store_container;
      LinearLayout storeContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding rather than stored as a plain View.
      IncludeAppbarTextBinding binding_titleBar = IncludeAppbarTextBinding.bind(titleBar);

      return new ActivitySingleProductSubStoreBinding((LinearLayout) rootView, barcodeTv, categoryTv, nameTv,
          storeContainer, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
