/*
 * Turns an inflated stock-flow product line into a holder of nine child views: eight TextViews and
 * one RelativeLayout. Both inflate overloads inflate the layout and delegate to bind, which checks
 * each child in turn and throws at the first absent one. The private constructor stores the views
 * only after all nine are found, so every field of a returned binding refers to a view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding of adapter_flow_history_product: one product line of a stock flow.
 */
public final class AdapterFlowHistoryProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView okItemNameTv;

  @NonNull
  public final TextView okItemBarcodeTv;

  @NonNull
  public final TextView okSkuAttrTv;

  @NonNull
  public final TextView okBuyPriceTv;

  @NonNull
  public final TextView okSellPriceTv;

  @NonNull
  public final TextView okStockTipsTv;

  @NonNull
  public final TextView okQuantityTv;

  @NonNull
  public final RelativeLayout okGiftRl;

  @NonNull
  public final TextView okGiftQuantityTv;

  /**
   * Every argument comes from bind after its null check; the constructor only assigns them.
   */
  private AdapterFlowHistoryProductBinding(@NonNull LinearLayout rootView, @NonNull TextView okItemNameTv, @NonNull TextView okItemBarcodeTv, @NonNull TextView okSkuAttrTv, @NonNull TextView okBuyPriceTv, @NonNull TextView okSellPriceTv, @NonNull TextView okStockTipsTv, @NonNull TextView okQuantityTv, @NonNull RelativeLayout okGiftRl, @NonNull TextView okGiftQuantityTv) {
    this.rootView = rootView;
    this.okItemNameTv = okItemNameTv;
    this.okItemBarcodeTv = okItemBarcodeTv;
    this.okSkuAttrTv = okSkuAttrTv;
    this.okBuyPriceTv = okBuyPriceTv;
    this.okSellPriceTv = okSellPriceTv;
    this.okStockTipsTv = okStockTipsTv;
    this.okQuantityTv = okQuantityTv;
    this.okGiftRl = okGiftRl;
    this.okGiftQuantityTv = okGiftQuantityTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFlowHistoryProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, which leaves the root without
    // layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFlowHistoryProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout parameters; attachToRoot stays false, so the
    // flag below decides attachment.
    View root = inflater.inflate(R.layout.adapter_flow_history_product, parent, false);
    if (attachToParent) {
      // A true flag with a null parent makes this call throw NullPointerException, so callers must
      // pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view the layout lacks.
   */
  @NonNull
  public static AdapterFlowHistoryProductBinding bind(@NonNull View rootView) {
    // Unlike ViewBindings.findChildViewById, View.findViewById also matches the root itself, so an
    // id placed on the root would pass this check.
    TextView okItemNameTv = rootView.findViewById(R.id.ok_item_name_tv);
    if (okItemNameTv == null) {
      // The message text is written into the code rather than read from Resources, so renaming the
      // id in the layout also means editing this string.
      throw new NullPointerException("Missing required view with ID: ok_item_name_tv");
    }
    TextView okItemBarcodeTv = rootView.findViewById(R.id.ok_item_barcode_tv);
    if (okItemBarcodeTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_item_barcode_tv");
    }
    TextView okSkuAttrTv = rootView.findViewById(R.id.ok_sku_attr_tv);
    if (okSkuAttrTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_sku_attr_tv");
    }
    TextView okBuyPriceTv = rootView.findViewById(R.id.ok_buy_price_tv);
    if (okBuyPriceTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_buy_price_tv");
    }
    TextView okSellPriceTv = rootView.findViewById(R.id.ok_sell_price_tv);
    if (okSellPriceTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_sell_price_tv");
    }
    TextView okStockTipsTv = rootView.findViewById(R.id.ok_stock_tips_tv);
    if (okStockTipsTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_stock_tips_tv");
    }
    TextView okQuantityTv = rootView.findViewById(R.id.ok_quantity_tv);
    if (okQuantityTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_quantity_tv");
    }
    // The gift container is looked up before its quantity text, so if both are absent the error
    // names ok_gift_rl.
    RelativeLayout okGiftRl = rootView.findViewById(R.id.ok_gift_rl);
    if (okGiftRl == null) {
      throw new NullPointerException("Missing required view with ID: ok_gift_rl");
    }
    TextView okGiftQuantityTv = rootView.findViewById(R.id.ok_gift_quantity_tv);
    if (okGiftQuantityTv == null) {
      throw new NullPointerException("Missing required view with ID: ok_gift_quantity_tv");
    }
    // The cast requires a LinearLayout root; any other root throws ClassCastException after all
    // nine lookups have run.
    return new AdapterFlowHistoryProductBinding((LinearLayout) rootView, okItemNameTv, okItemBarcodeTv, okSkuAttrTv, okBuyPriceTv, okSellPriceTv, okStockTipsTv, okQuantityTv, okGiftRl, okGiftQuantityTv);
  }
}
