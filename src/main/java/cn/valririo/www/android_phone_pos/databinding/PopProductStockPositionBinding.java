/*
 * Binds pop_product_stock_position, a ConstraintLayout root with a bottom section, an empty view,
 * a stock position text and an included part that gets its own ItemStockSearchPartBinding. inflate
 * builds the tree from the layout resource, optionally attaches it to a parent, and passes the
 * root to bind. bind looks up the children in order and throws NullPointerException naming the
 * first id it cannot find. The root itself is reused as contentLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class PopProductStockPositionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View emptyView;

  /**
   * Nested binding built by ItemStockSearchPartBinding.bind from the view found under
   * R.id.part_ll.
   */
  @NonNull
  public final ItemStockSearchPartBinding partBinding;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView stockPositionTv;

  private PopProductStockPositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull View emptyView,
      @NonNull ItemStockSearchPartBinding partBinding, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView stockPositionTv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.emptyView = emptyView;
    this.partBinding = partBinding;
    this.contentLayout = contentLayout;
    this.stockPositionTv = stockPositionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopProductStockPositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopProductStockPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_product_stock_position, parent, false);
    // Inflation passed false, so the layout root is attached here; a true flag with a null parent
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopProductStockPositionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_ll;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.empty_v;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // part_ll is found as a plain View and handed to the nested binding's bind. This block only
      // reports part_ll itself as missing; an exception thrown by that nested bind passes out of
      // this method.
      id = R.id.part_ll;
      View partView = ViewBindings.findChildViewById(rootView, id);
      if (partView == null) {
        break missingId;
      }
      ItemStockSearchPartBinding partBinding = ItemStockSearchPartBinding.bind(partView);

      // The root serves as contentLayout; a root that is not a ConstraintLayout throws
      // ClassCastException here, after part_ll has already been bound.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.stock_position_tv;
      TextView stockPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (stockPositionTv == null) {
        break missingId;
      }

      return new PopProductStockPositionBinding((ConstraintLayout) rootView, bottomLayout,
          emptyView, partBinding, contentLayout, stockPositionTv);
    }
    // id still holds the first missing id, for example R.id.stock_position_tv when only that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
