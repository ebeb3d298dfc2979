/*
 * Binds an inflated item_stock_search_part tree to its goods number, picture, name, price,
 * specification, stock label and stock texts. inflate builds the tree and passes it to bind. bind
 * finds the seven ids in the order goods_number_tv, img, name_tv, price_tv, spec_tv,
 * stock_label_tv, stock_tv. It builds the instance only if all seven are present, and otherwise
 * throws NullPointerException naming the first one missing.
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

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds item_stock_search_part: a product's picture, name, stock (with its label), price, specification
 * and goods number.
 */
public final class ItemStockSearchPartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goodsNumberTv;

  @NonNull
  public final NetworkImageView img;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView specTv;

  @NonNull
  public final TextView stockLabelTv;

  @NonNull
  public final TextView stockTv;

  private ItemStockSearchPartBinding(@NonNull LinearLayout rootView, @NonNull TextView goodsNumberTv,
      @NonNull NetworkImageView img, @NonNull TextView nameTv, @NonNull TextView priceTv,
      @NonNull TextView specTv, @NonNull TextView stockLabelTv, @NonNull TextView stockTv) {
    this.rootView = rootView;
    this.goodsNumberTv = goodsNumberTv;
    this.img = img;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
    this.specTv = specTv;
    this.stockLabelTv = stockLabelTv;
    this.stockTv = stockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockSearchPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from the parent. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_stock_search_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockSearchPartBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so on a break it names the first missing view. Lookups
    // after it never run.
    int id;
    missingId: {
      id = R.id.goods_number_tv;
      TextView goodsNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsNumberTv == null) {
        break missingId;
      }

      id = R.id.img;
      // Typed as Volley's NetworkImageView. An img view of another class makes this assignment
      // throw ClassCastException rather than the missing-id error.
      NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.spec_tv;
      TextView specTv = ViewBindings.findChildViewById(rootView, id);
      if (specTv == null) {
        break missingId;
      }

      id = R.id.stock_label_tv;
      TextView stockLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (stockLabelTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      // After all seven lookups succeed, the root must still be a LinearLayout for this cast to
      // pass.
      return new ItemStockSearchPartBinding((LinearLayout) rootView, goodsNumberTv, img, nameTv,
          priceTv, specTv, stockLabelTv, stockTv);
    }
    // Example: if goods_number_tv, img and name_tv are found but price_tv is not, id is
    // R.id.price_tv here, and the message ends in id/price_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
