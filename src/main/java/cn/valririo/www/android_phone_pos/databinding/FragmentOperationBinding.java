/*
 * Gives typed access to the fragment_operation layout, whose bound views are all LinearLayouts,
 * through one public field per required id. inflate builds the tree from that layout, optionally
 * adds it to parent, and passes the root to bind. bind looks up twenty children by id in a fixed
 * sequence, reuses the root itself as rootContainer, and only then calls the private constructor.
 * Any absent id stops binding with a NullPointerException naming that id, so a constructed binding
 * never holds a null view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class FragmentOperationBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; it is the same object stored in rootContainer, since bind
   * passes the cast rootView for both.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout addBigCustomerLl;

  @NonNull
  public final LinearLayout addCustomerLl;

  @NonNull
  public final LinearLayout addNewProductLl;

  @NonNull
  public final LinearLayout bigCustomerFunRowLl;

  @NonNull
  public final LinearLayout billCreditingLl;

  @NonNull
  public final LinearLayout capitalFunLl;

  @NonNull
  public final LinearLayout customerFunRowLl;

  @NonNull
  public final LinearLayout customersVisitLl;

  @NonNull
  public final LinearLayout editProductLl;

  @NonNull
  public final LinearLayout purchaseFunLl;

  @NonNull
  public final LinearLayout purchaseHistoryLl;

  @NonNull
  public final LinearLayout purchaseNewLl;

  @NonNull
  public final LinearLayout reviewBigCustomerLl;

  /**
   * Set from rootView itself rather than from a child lookup, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout saleBillingLl;

  @NonNull
  public final LinearLayout saleFunLl;

  @NonNull
  public final LinearLayout saleHistoryLl;

  @NonNull
  public final LinearLayout saleRankingLl;

  @NonNull
  public final LinearLayout saleReturnHistoryLl;

  @NonNull
  public final LinearLayout saleReturnLl;

  @NonNull
  public final LinearLayout visitFunLl;

  /**
   * All twenty-two parameters share the type LinearLayout, so the compiler cannot catch two
   * arguments swapped at the call in bind; their order there must follow this list exactly.
   */
  private FragmentOperationBinding(@NonNull LinearLayout root, @NonNull LinearLayout addBigCustomerLl,
      @NonNull LinearLayout addCustomerLl, @NonNull LinearLayout addNewProductLl,
      @NonNull LinearLayout bigCustomerFunRowLl, @NonNull LinearLayout billCreditingLl,
      @NonNull LinearLayout capitalFunLl, @NonNull LinearLayout customerFunRowLl,
      @NonNull LinearLayout customersVisitLl, @NonNull LinearLayout editProductLl,
      @NonNull LinearLayout purchaseFunLl, @NonNull LinearLayout purchaseHistoryLl,
      @NonNull LinearLayout purchaseNewLl, @NonNull LinearLayout reviewBigCustomerLl,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout saleBillingLl,
      @NonNull LinearLayout saleFunLl, @NonNull LinearLayout saleHistoryLl,
      @NonNull LinearLayout saleRankingLl, @NonNull LinearLayout saleReturnHistoryLl,
      @NonNull LinearLayout saleReturnLl, @NonNull LinearLayout visitFunLl) {
    this.root = root;
    this.addBigCustomerLl = addBigCustomerLl;
    this.addCustomerLl = addCustomerLl;
    this.addNewProductLl = addNewProductLl;
    this.bigCustomerFunRowLl = bigCustomerFunRowLl;
    this.billCreditingLl = billCreditingLl;
    this.capitalFunLl = capitalFunLl;
    this.customerFunRowLl = customerFunRowLl;
    this.customersVisitLl = customersVisitLl;
    this.editProductLl = editProductLl;
    this.purchaseFunLl = purchaseFunLl;
    this.purchaseHistoryLl = purchaseHistoryLl;
    this.purchaseNewLl = purchaseNewLl;
    this.reviewBigCustomerLl = reviewBigCustomerLl;
    this.rootContainer = rootContainer;
    this.saleBillingLl = saleBillingLl;
    this.saleFunLl = saleFunLl;
    this.saleHistoryLl = saleHistoryLl;
    this.saleRankingLl = saleRankingLl;
    this.saleReturnHistoryLl = saleReturnHistoryLl;
    this.saleReturnLl = saleReturnLl;
    this.visitFunLl = visitFunLl;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to LinearLayout, so callers can use
   * layout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than parent; attaching is left to
    // the step below, so bind receives the right view.
    View root = inflater.inflate(R.layout.fragment_operation, parent, false);
    // With attachToParent true, parent must be non-null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of a fragment_operation view tree and a LinearLayout; the casts
   * below throw ClassCastException for any other root type, and a missing child throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentOperationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The first failing lookup leaves id set to its own value; for example, with add_customer_ll
      // absent only add_big_customer_ll has been found, and the message names add_customer_ll.
      id = R.id.add_big_customer_ll;
      LinearLayout addBigCustomerLl = ViewBindings.findChildViewById(rootView, id);
      if (addBigCustomerLl == null) {
        break missingId;
      }

      id = R.id.add_customer_ll;
      LinearLayout addCustomerLl = ViewBindings.findChildViewById(rootView, id);
      if (addCustomerLl == null) {
        break missingId;
      }

      id = R.id.add_new_product_ll;
      LinearLayout addNewProductLl = ViewBindings.findChildViewById(rootView, id);
      if (addNewProductLl == null) {
        break missingId;
      }

      id = R.id.big_customer_fun_row_ll;
      LinearLayout bigCustomerFunRowLl = ViewBindings.findChildViewById(rootView, id);
      if (bigCustomerFunRowLl == null) {
        break missingId;
      }

      id = R.id.bill_crediting_ll;
      LinearLayout billCreditingLl = ViewBindings.findChildViewById(rootView, id);
      if (billCreditingLl == null) {
        break missingId;
      }

      id = R.id.capital_fun_ll;
      LinearLayout capitalFunLl = ViewBindings.findChildViewById(rootView, id);
      if (capitalFunLl == null) {
        break missingId;
      }

      id = R.id.customer_fun_row_ll;
      LinearLayout customerFunRowLl = ViewBindings.findChildViewById(rootView, id);
      if (customerFunRowLl == null) {
        break missingId;
      }

      id = R.id.customers_visit_ll;
      LinearLayout customersVisitLl = ViewBindings.findChildViewById(rootView, id);
      if (customersVisitLl == null) {
        break missingId;
      }

      id = R.id.edit_product_ll;
      LinearLayout editProductLl = ViewBindings.findChildViewById(rootView, id);
      if (editProductLl == null) {
        break missingId;
      }

      id = R.id.purchase_fun_ll;
      LinearLayout purchaseFunLl = ViewBindings.findChildViewById(rootView, id);
      if (purchaseFunLl == null) {
        break missingId;
      }

      id = R.id.purchase_history_ll;
      LinearLayout purchaseHistoryLl = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryLl == null) {
        break missingId;
      }

      id = R.id.purchase_new_ll;
      LinearLayout purchaseNewLl = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNewLl == null) {
        break missingId;
      }

      id = R.id.review_big_customer_ll;
      LinearLayout reviewBigCustomerLl = ViewBindings.findChildViewById(rootView, id);
      if (reviewBigCustomerLl == null) {
        break missingId;
      }

      // No lookup happens here: the root view serves as rootContainer, so this line adds no break
      // to the chain.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.sale_billing_ll;
      LinearLayout saleBillingLl = ViewBindings.findChildViewById(rootView, id);
      if (saleBillingLl == null) {
        break missingId;
      }

      id = R.id.sale_fun_ll;
      LinearLayout saleFunLl = ViewBindings.findChildViewById(rootView, id);
      if (saleFunLl == null) {
        break missingId;
      }

      id = R.id.sale_history_ll;
      LinearLayout saleHistoryLl = ViewBindings.findChildViewById(rootView, id);
      if (saleHistoryLl == null) {
        break missingId;
      }

      id = R.id.sale_ranking_ll;
      LinearLayout saleRankingLl = ViewBindings.findChildViewById(rootView, id);
      if (saleRankingLl == null) {
        break missingId;
      }

      id = R.id.sale_return_history_ll;
      LinearLayout saleReturnHistoryLl = ViewBindings.findChildViewById(rootView, id);
      if (saleReturnHistoryLl == null) {
        break missingId;
      }

      id = R.id.sale_return_ll;
      LinearLayout saleReturnLl = ViewBindings.findChildViewById(rootView, id);
      if (saleReturnLl == null) {
        break missingId;
      }

      id = R.id.visit_fun_ll;
      LinearLayout visitFunLl = ViewBindings.findChildViewById(rootView, id);
      if (visitFunLl == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null views; rootView is cast once more
      // for the root field, giving the same object as rootContainer.
      return new FragmentOperationBinding((LinearLayout) rootView, addBigCustomerLl, addCustomerLl,
          addNewProductLl, bigCustomerFunRowLl, billCreditingLl, capitalFunLl, customerFunRowLl,
          customersVisitLl, editProductLl, purchaseFunLl, purchaseHistoryLl, purchaseNewLl,
          reviewBigCustomerLl, rootContainer, saleBillingLl, saleFunLl, saleHistoryLl,
          saleRankingLl, saleReturnHistoryLl, saleReturnLl, visitFunLl);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type signals a required view that the inflated tree does not contain, not a
    // null argument passed in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
