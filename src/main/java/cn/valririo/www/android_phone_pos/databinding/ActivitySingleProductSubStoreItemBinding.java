/*
 * Gives typed access to one per-store row of the single product screen. The row holds the store
 * name and unit texts plus three container-and-text pairs for stock, buy price and last buy price.
 * Callers get an instance from inflate, which always goes through bind, or by calling bind on a
 * view they inflated themselves. bind checks the eight ids in a fixed order and throws at the
 * first one absent from the tree.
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

/** Binds activity_single_product_sub_store_item: one store's name with its stock, buy price and last buy price rows. */
public final class ActivitySingleProductSubStoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buyPriceLayout;

  @NonNull
  public final TextView buyPriceTv;

  @NonNull
  public final LinearLayout lastBuyPriceLayout;

  @NonNull
  public final TextView lastBuyPriceTv;

  @NonNull
  public final LinearLayout stockLayout;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final TextView storeNameTv;

  @NonNull
  public final TextView unitTv;

  private ActivitySingleProductSubStoreItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buyPriceLayout,
      @NonNull TextView buyPriceTv, @NonNull LinearLayout lastBuyPriceLayout, @NonNull TextView lastBuyPriceTv,
      @NonNull LinearLayout stockLayout, @NonNull TextView stockTv, @NonNull TextView storeNameTv,
      @NonNull TextView unitTv) {
    this.rootView = rootView;
    this.buyPriceLayout = buyPriceLayout;
    this.buyPriceTv = buyPriceTv;
    this.lastBuyPriceLayout = lastBuyPriceLayout;
    this.lastBuyPriceTv = lastBuyPriceTv;
    this.stockLayout = stockLayout;
    this.stockTv = stockTv;
    this.storeNameTv = storeNameTv;
    this.unitTv = unitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleProductSubStoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the row's own XML layout params are dropped, so a container that
    // adds it later gives it that container's default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleProductSubStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the row is attached below and only if asked, so
    // the returned binding's root is the row itself, not the parent.
    View root = inflater.inflate(R.layout.activity_single_product_sub_store_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleProductSubStoreItemBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in field order; id is updated before each lookup so that after a break it
    // names the first missing view, and the views after it are not searched.
    missingId: {
      id = R.id.buy_price_layout;
      LinearLayout buyPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyPriceLayout == null) {
        break missingId;
      }

      id = R.id.buy_price_tv;
      TextView buyPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (buyPriceTv == null) {
        break missingId;
      }

      id = R.id.last_buy_price_layout;
      LinearLayout lastBuyPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastBuyPriceLayout == null) {
        break missingId;
      }

      id = R.id.last_buy_price_tv;
      TextView lastBuyPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (lastBuyPriceTv == null) {
        break missingId;
      }

      id = R.id.stock_layout;
      LinearLayout stockLayout = ViewBindings.findChildViewById(rootView, id);
      if (stockLayout == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.store_name_tv;
      TextView storeNameTv = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTv == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root cast requires the row's top
      // element to be a LinearLayout.
      return new ActivitySingleProductSubStoreItemBinding((LinearLayout) rootView, buyPriceLayout, buyPriceTv,
          lastBuyPriceLayout, lastBuyPriceTv, stockLayout, stockTv, storeNameTv, unitTv);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing stock_tv is
    // reported by that name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
