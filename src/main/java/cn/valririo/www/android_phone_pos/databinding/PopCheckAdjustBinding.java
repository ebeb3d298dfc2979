/*
 * Gives the stock-check adjustment pop-up typed access to nine child views under a LinearLayout
 * root, including the keyboard and RFID-reading sections, and fills the name, stock and
 * counted-quantity texts. bind resolves every child or throws, so the setters write to the fields
 * without checking the views for null. The setters keep no state of their own: each call replaces
 * the current text, and a null argument clears it to an empty string.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of pop_check_adjust. The setters fill the product, stock and counted-quantity texts.
 */
public final class PopCheckAdjustBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adjustQtyTv;

  @NonNull
  public final LinearLayout keyboardLl;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView readQtyTv;

  @NonNull
  public final LinearLayout rfidReadingLl;

  @NonNull
  public final TextView rfidStateTv;

  @NonNull
  public final TextView stockTv;

  private PopCheckAdjustBinding(@NonNull LinearLayout rootView, @NonNull TextView adjustQtyTv, @NonNull LinearLayout keyboardLl, @NonNull TextView nameTv, @NonNull Button okBtn, @NonNull TextView qtyTv, @NonNull TextView readQtyTv, @NonNull LinearLayout rfidReadingLl, @NonNull TextView rfidStateTv, @NonNull TextView stockTv) {
    this.rootView = rootView;
    this.adjustQtyTv = adjustQtyTv;
    this.keyboardLl = keyboardLl;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.qtyTv = qtyTv;
    this.readQtyTv = readQtyTv;
    this.rfidReadingLl = rfidReadingLl;
    this.rfidStateTv = rfidStateTv;
    this.stockTv = stockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated standalone and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_check_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckAdjustBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in declaration order inside the labeled block. The first null jumps out
    // with id set to that view's id, so the message names exactly one missing view even when
    // several are absent.
    missingId: {
      id = R.id.adjust_qty_tv;
      TextView adjustQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (adjustQtyTv == null) {
        break missingId;
      }

      id = R.id.keyboard_ll;
      LinearLayout keyboardLl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLl == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.read_qty_tv;
      TextView readQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (readQtyTv == null) {
        break missingId;
      }

      id = R.id.rfid_reading_ll;
      LinearLayout rfidReadingLl = ViewBindings.findChildViewById(rootView, id);
      if (rfidReadingLl == null) {
        break missingId;
      }

      id = R.id.rfid_state_tv;
      TextView rfidStateTv = ViewBindings.findChildViewById(rootView, id);
      if (rfidStateTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      // Both the keyboard and RFID-reading containers are required, so a layout lacking either
      // cannot be bound by this class.
      return new PopCheckAdjustBinding((LinearLayout) rootView, adjustQtyTv, keyboardLl, nameTv, okBtn, qtyTv, readQtyTv, rfidReadingLl, rfidStateTv, stockTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shows the product's name. Stands in for the layout's data-binding variable sdkProduct.
   */
  public void setSdkProduct(@Nullable SdkProduct sdkProduct) {
    // A null product empties the name view; otherwise the product's name is shown as returned.
    nameTv.setText(sdkProduct == null ? "" : sdkProduct.getName());
  }

  /**
   * Shows the recorded stock (the layout's recordStock variable).
   */
  public void setStock(@Nullable BigDecimal stock) {
    // Formatting is delegated to DecimalUtil.formatQty. A null stock empties the view rather than
    // showing a number.
    stockTv.setText(stock == null ? "" : DecimalUtil.formatQty(stock));
  }

  /**
   * Shows the counted quantity (the layout's checkStock variable).
   */
  public void setQty(@Nullable BigDecimal qty) {
    // Follows the same rule as setStock, for the counted quantity; nothing here compares the two
    // values.
    qtyTv.setText(qty == null ? "" : DecimalUtil.formatQty(qty));
  }
}
