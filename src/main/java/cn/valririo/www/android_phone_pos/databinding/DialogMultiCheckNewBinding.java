/*
 * Gives typed access to the views of the dialog_multi_check_new layout, whose root is a
 * LinearLayout. Either inflate method inflates the layout and passes the new root to bind. bind
 * looks up each required child by id in a fixed order and builds the binding only when all of them
 * are found. The first id that cannot be found is turned into its resource name and thrown as a
 * NullPointerException. The constructor is private and bind is its only caller, so a binding never
 * holds a null field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of dialog_multi_check_new; the root is the content layout itself.
 */
public final class DialogMultiCheckNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout batchLl;

  @NonNull
  public final TextView batchNoTv;

  @NonNull
  public final TextView buyAmountTv;

  /**
   * Same object as rootView: bind takes it from the root itself instead of searching for a child.
   */
  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView inputTv;

  @NonNull
  public final LinearLayout productInfoLl;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final TextView sellAmountTv;

  @NonNull
  public final TextView stockSummaryTv;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final ListView unitLv;

  private DialogMultiCheckNewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout batchLl, @NonNull TextView batchNoTv, @NonNull TextView buyAmountTv, @NonNull LinearLayout contentLl, @NonNull TextView inputTv, @NonNull LinearLayout productInfoLl, @NonNull TextView productNameTv, @NonNull TextView sellAmountTv, @NonNull TextView stockSummaryTv, @NonNull TextView stockTv, @NonNull ListView unitLv) {
    this.rootView = rootView;
    this.batchLl = batchLl;
    this.batchNoTv = batchNoTv;
    this.buyAmountTv = buyAmountTv;
    this.contentLl = contentLl;
    this.inputTv = inputTv;
    this.productInfoLl = productInfoLl;
    this.productNameTv = productNameTv;
    this.sellAmountTv = sellAmountTv;
    this.stockSummaryTv = stockSummaryTv;
    this.stockTv = stockTv;
    this.unitLv = unitLv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiCheckNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the root is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiCheckNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent produce layout params for the root, and it makes
    // the inflater return the layout root rather than the parent, which is what bind needs. The
    // root is attached by hand below when asked, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_multi_check_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiCheckNewBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    // The labeled block lets each failed lookup jump straight to the shared error path below it.
    int id;
    missingId: {
      id = R.id.batch_ll;
      LinearLayout batchLl = ViewBindings.findChildViewById(rootView, id);
      if (batchLl == null) {
        break missingId;
      }

      id = R.id.batch_no_tv;
      TextView batchNoTv = ViewBindings.findChildViewById(rootView, id);
      if (batchNoTv == null) {
        break missingId;
      }

      id = R.id.buy_amount_tv;
      TextView buyAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (buyAmountTv == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the content layout, being the root
      // itself, is taken by casting the root instead of by a lookup.
      LinearLayout contentLl = (LinearLayout) rootView;

      id = R.id.input_tv;
      TextView inputTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTv == null) {
        break missingId;
      }

      id = R.id.product_info_ll;
      LinearLayout productInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (productInfoLl == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.sell_amount_tv;
      TextView sellAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (sellAmountTv == null) {
        break missingId;
      }

      id = R.id.stock_summary_tv;
      TextView stockSummaryTv = ViewBindings.findChildViewById(rootView, id);
      if (stockSummaryTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.unit_lv;
      ListView unitLv = ViewBindings.findChildViewById(rootView, id);
      if (unitLv == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast assumes the layout's root is a
      // LinearLayout.
      return new DialogMultiCheckNewBinding((LinearLayout) rootView, batchLl, batchNoTv, buyAmountTv, contentLl, inputTv, productInfoLl, productNameTv, sellAmountTv, stockSummaryTv, stockTv, unitLv);
    }
    // Turns the numeric id into its package:type/entry name, e.g. a missing unit list is reported
    // as its id/unit_lv entry, so the message points at the layout rather than at a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
