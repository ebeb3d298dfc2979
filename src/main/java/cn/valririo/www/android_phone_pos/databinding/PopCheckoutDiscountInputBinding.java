/*
 * Binds the whole-order discount pop-up. Its LinearLayout root holds a title, the total, and the
 * rows for the discount rate, the amount after discount and the deduction; the money rows are
 * LinearLayouts with their own value and symbol texts. The static inflate overloads create the
 * tree and delegate to bind, which resolves all twelve children in one pass and builds the binding
 * only when every one exists. The class sets no text and holds nothing beyond the view references,
 * so callers work through the public fields.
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

/**
 * Binds pop_checkout_discount_input: the whole-order discount input (rate, amount after it, deduction).
 */
public final class PopCheckoutDiscountInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Row container whose children afterMoneySubTv, afterMoneySymbolTv and afterMoneyTv are bound as
   * separate fields, so both the row and its texts can be reached directly.
   */
  @NonNull
  public final LinearLayout afterMoneyLl;

  @NonNull
  public final TextView afterMoneySubTv;

  @NonNull
  public final TextView afterMoneySymbolTv;

  @NonNull
  public final TextView afterMoneyTv;

  @NonNull
  public final LinearLayout discountLl;

  @NonNull
  public final TextView discountTv;

  @NonNull
  public final TextView extTv;

  /**
   * Deduction row; its symbol and amount texts are the two fields that follow.
   */
  @NonNull
  public final LinearLayout subMoneyLl;

  @NonNull
  public final TextView subMoneySymbolTv;

  @NonNull
  public final TextView subMoneyTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView totalAmountTv;

  private PopCheckoutDiscountInputBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterMoneyLl, @NonNull TextView afterMoneySubTv, @NonNull TextView afterMoneySymbolTv, @NonNull TextView afterMoneyTv, @NonNull LinearLayout discountLl, @NonNull TextView discountTv, @NonNull TextView extTv, @NonNull LinearLayout subMoneyLl, @NonNull TextView subMoneySymbolTv, @NonNull TextView subMoneyTv, @NonNull TextView titleTv, @NonNull TextView totalAmountTv) {
    this.rootView = rootView;
    this.afterMoneyLl = afterMoneyLl;
    this.afterMoneySubTv = afterMoneySubTv;
    this.afterMoneySymbolTv = afterMoneySymbolTv;
    this.afterMoneyTv = afterMoneyTv;
    this.discountLl = discountLl;
    this.discountTv = discountTv;
    this.extTv = extTv;
    this.subMoneyLl = subMoneyLl;
    this.subMoneySymbolTv = subMoneySymbolTv;
    this.subMoneyTv = subMoneyTv;
    this.titleTv = titleTv;
    this.totalAmountTv = totalAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so no layout params are generated for the root and the view comes back
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_checkout_discount_input, parent, false);
    // Attaching is deferred to addView so that bind always receives the inflated root. Passing
    // true to inflate would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding bind(@NonNull View rootView) {
    int id;
    // The twelve checks run in alphabetical field order, and a missing view ends the pass at once.
    // For example, a layout lacking both ext_tv and title_tv reports only ext_tv, the first one
    // reached.
    missingId: {
      id = R.id.after_money_ll;
      LinearLayout afterMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneyLl == null) {
        break missingId;
      }

      id = R.id.after_money_sub_tv;
      TextView afterMoneySubTv = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneySubTv == null) {
        break missingId;
      }

      id = R.id.after_money_symbol_tv;
      TextView afterMoneySymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneySymbolTv == null) {
        break missingId;
      }

      id = R.id.after_money_tv;
      TextView afterMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneyTv == null) {
        break missingId;
      }

      id = R.id.discount_ll;
      LinearLayout discountLl = ViewBindings.findChildViewById(rootView, id);
      if (discountLl == null) {
        break missingId;
      }

      id = R.id.discount_tv;
      TextView discountTv = ViewBindings.findChildViewById(rootView, id);
      if (discountTv == null) {
        break missingId;
      }

      id = R.id.ext_tv;
      TextView extTv = ViewBindings.findChildViewById(rootView, id);
      if (extTv == null) {
        break missingId;
      }

      id = R.id.sub_money_ll;
      LinearLayout subMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (subMoneyLl == null) {
        break missingId;
      }

      id = R.id.sub_money_symbol_tv;
      TextView subMoneySymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (subMoneySymbolTv == null) {
        break missingId;
      }

      id = R.id.sub_money_tv;
      TextView subMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (subMoneyTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTv == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a wrong root type fails with
      // ClassCastException rather than with the missing-view message.
      return new PopCheckoutDiscountInputBinding((LinearLayout) rootView, afterMoneyLl, afterMoneySubTv, afterMoneySymbolTv, afterMoneyTv, discountLl, discountTv, extTv, subMoneyLl, subMoneySymbolTv, subMoneyTv, titleTv, totalAmountTv);
    }
    // Reached only by a break; id is the single view id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
