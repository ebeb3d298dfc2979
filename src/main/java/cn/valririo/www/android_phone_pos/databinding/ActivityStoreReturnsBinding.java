/*
 * Wraps the activity_store_returns layout so that callers reach each of its named views through a
 * typed final field instead of looking them up again. A caller either inflates the layout through
 * one of the two inflate methods or hands an already inflated tree to bind. Both paths end in
 * bind, which finds every child by resource id and only then calls the private constructor. An
 * instance keeps no state beyond these view references, and none of them change after
 * construction. getRoot returns the top LinearLayout, which the caller must show or attach itself
 * when inflate did not attach it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every public field is non-null once an instance exists, because bind builds one only after all
 * lookups succeed. Adding a view to this binding needs four matching changes: a field, a
 * constructor parameter, an assignment in the constructor and a lookup in bind.
 */
public final class ActivityStoreReturnsBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, returned by getRoot; rootViewCopy refers to this same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allProductTv;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final EditText barcodeEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final LinearLayout diffNumLl;

  @NonNull
  public final TextView diffNumTotalTv;

  @NonNull
  public final TextView diffNumTv;

  @NonNull
  public final TextView editHoldTv;

  @NonNull
  public final TextView enterpriseNameTv;

  @NonNull
  public final LinearLayout extLl;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final TextView needTakeProductTv;

  @NonNull
  public final TextView orderNumberTv;

  @NonNull
  public final TextView productCountTv;

  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final TextView purchaseNumTotalTv;

  @NonNull
  public final TextView purchaseNumTv;

  @NonNull
  public final LinearLayout qtyLl;

  @NonNull
  public final TextView qtyTotalTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final LinearLayout realNumLl;

  @NonNull
  public final TextView realNumTotalTv;

  @NonNull
  public final TextView realNumTv;

  @NonNull
  public final TextView recordCountTv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView returnsStoreTv;

  /**
   * This view is not found by id: bind sets it to the root itself, so it is the same LinearLayout
   * as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final LinearLayout rootViewCopy;

  @NonNull
  public final LinearLayout saveCommitLl;

  @NonNull
  public final LinearLayout scanLl;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final TextView showDiffTv;

  @NonNull
  public final LinearLayout sortLl;

  @NonNull
  public final TextView statusNameTv;

  @NonNull
  public final LinearLayout sumCurrentLl;

  @NonNull
  public final TextView sumCurrentNumTv;

  @NonNull
  public final LinearLayout sumDiffLl;

  @NonNull
  public final TextView sumDiffNumTv;

  @NonNull
  public final LinearLayout topLl;

  /**
   * Private, so bind is the only way to build an instance. It stores the references without
   * checking them. Many parameters share the TextView or LinearLayout type, so swapping two
   * arguments in bind would still compile and would wire the wrong view to a field.
   */
  private ActivityStoreReturnsBinding(@NonNull LinearLayout rootView, @NonNull TextView allProductTv,
      @NonNull ImageView arrowIv, @NonNull EditText barcodeEt, @NonNull ImageView clearIv,
      @NonNull TextView commitTv, @NonNull LinearLayout diffNumLl, @NonNull TextView diffNumTotalTv,
      @NonNull TextView diffNumTv, @NonNull TextView editHoldTv,
      @NonNull TextView enterpriseNameTv, @NonNull LinearLayout extLl,
      @NonNull FrameLayout keyboardFl, @NonNull TextView needTakeProductTv,
      @NonNull TextView orderNumberTv, @NonNull TextView productCountTv,
      @NonNull RecyclerView productRv, @NonNull TextView purchaseNumTotalTv,
      @NonNull TextView purchaseNumTv, @NonNull LinearLayout qtyLl,
      @NonNull TextView qtyTotalTv, @NonNull TextView qtyTv, @NonNull LinearLayout realNumLl,
      @NonNull TextView realNumTotalTv, @NonNull TextView realNumTv,
      @NonNull TextView recordCountTv, @NonNull TextView remarkTv,
      @NonNull TextView returnsStoreTv, @NonNull LinearLayout rootViewCopy,
      @NonNull LinearLayout saveCommitLl, @NonNull LinearLayout scanLl,
      @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv, @NonNull LinearLayout sortLl,
      @NonNull TextView statusNameTv, @NonNull LinearLayout sumCurrentLl,
      @NonNull TextView sumCurrentNumTv, @NonNull LinearLayout sumDiffLl,
      @NonNull TextView sumDiffNumTv, @NonNull LinearLayout topLl) {
    this.rootView = rootView;
    this.allProductTv = allProductTv;
    this.arrowIv = arrowIv;
    this.barcodeEt = barcodeEt;
    this.clearIv = clearIv;
    this.commitTv = commitTv;
    this.diffNumLl = diffNumLl;
    this.diffNumTotalTv = diffNumTotalTv;
    this.diffNumTv = diffNumTv;
    this.editHoldTv = editHoldTv;
    this.enterpriseNameTv = enterpriseNameTv;
    this.extLl = extLl;
    this.keyboardFl = keyboardFl;
    this.needTakeProductTv = needTakeProductTv;
    this.orderNumberTv = orderNumberTv;
    this.productCountTv = productCountTv;
    this.productRv = productRv;
    this.purchaseNumTotalTv = purchaseNumTotalTv;
    this.purchaseNumTv = purchaseNumTv;
    this.qtyLl = qtyLl;
    this.qtyTotalTv = qtyTotalTv;
    this.qtyTv = qtyTv;
    this.realNumLl = realNumLl;
    this.realNumTotalTv = realNumTotalTv;
    this.realNumTv = realNumTv;
    this.recordCountTv = recordCountTv;
    this.remarkTv = remarkTv;
    this.returnsStoreTv = returnsStoreTv;
    this.rootViewCopy = rootViewCopy;
    this.saveCommitLl = saveCommitLl;
    this.scanLl = scanLl;
    this.searchLl = searchLl;
    this.showDiffTv = showDiffTv;
    this.sortLl = sortLl;
    this.statusNameTv = statusNameTv;
    this.sumCurrentLl = sumCurrentLl;
    this.sumCurrentNumTv = sumCurrentNumTv;
    this.sumDiffLl = sumDiffLl;
    this.sumDiffNumTv = sumDiffNumTv;
    this.topLl = topLl;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout. This holds because bind casts the root to
   * LinearLayout before it constructs the instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreReturnsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the caller decides
    // how the root is sized when it later adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreReturnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root. Passing false stops the
    // inflater from attaching the view, so the returned view is always the layout root rather than
    // the parent. Attaching is done by hand just below.
    View root = inflater.inflate(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.activity_store_returns, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown with the
    // root already attached to the parent.
    return bind(root);
  }

  /**
   * Accepts any view tree whose ids match this layout. The root must be a LinearLayout, or the
   * casts further down throw ClassCastException.
   */
  @NonNull
  public static ActivityStoreReturnsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below with a
    // single break. id is assigned before each lookup, so after a break it still holds the id that
    // was not found. Example: if barcode_et is absent, the all_product_tv and arrow_iv lookups
    // succeed, id is then set to R.id.barcode_et, the lookup returns null, and the message names
    // that resource, ending in id/barcode_et.
    missingId: {
      // Lookups run in alphabetical order of resource name. When several views are missing, only
      // the first name in that order is reported.
      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.all_product_tv;
      // findChildViewById searches the tree below rootView and returns null, without throwing,
      // when no view has the id. If the found view's class does not match the declared local type,
      // the assignment throws ClassCastException instead of breaking out.
      TextView allProductTv = ViewBindings.findChildViewById(rootView, id);
      if (allProductTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_et;
      EditText barcodeEt = ViewBindings.findChildViewById(rootView, id);
      if (barcodeEt == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.commit_tv;
      TextView commitTv = ViewBindings.findChildViewById(rootView, id);
      if (commitTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.diff_num_ll;
      LinearLayout diffNumLl = ViewBindings.findChildViewById(rootView, id);
      if (diffNumLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.diff_num_total_tv;
      TextView diffNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (diffNumTotalTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.diff_num_tv;
      TextView diffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (diffNumTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.edit_hold_tv;
      TextView editHoldTv = ViewBindings.findChildViewById(rootView, id);
      if (editHoldTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.enterprise_name_tv;
      TextView enterpriseNameTv = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseNameTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.ext_ll;
      LinearLayout extLl = ViewBindings.findChildViewById(rootView, id);
      if (extLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.need_take_product_tv;
      TextView needTakeProductTv = ViewBindings.findChildViewById(rootView, id);
      if (needTakeProductTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_number_tv;
      TextView orderNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_count_tv;
      TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
      if (productCountTv == null) {
        break missingId;
      }

      // Only the RecyclerView itself is located here; its adapter and layout manager are left for
      // the caller to set.
      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.purchase_num_total_tv;
      TextView purchaseNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNumTotalTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.purchase_num_tv;
      TextView purchaseNumTv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNumTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_ll;
      LinearLayout qtyLl = ViewBindings.findChildViewById(rootView, id);
      if (qtyLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_total_tv;
      TextView qtyTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTotalTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.real_num_ll;
      LinearLayout realNumLl = ViewBindings.findChildViewById(rootView, id);
      if (realNumLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.real_num_total_tv;
      TextView realNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (realNumTotalTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.real_num_tv;
      TextView realNumTv = ViewBindings.findChildViewById(rootView, id);
      if (realNumTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.record_count_tv;
      TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (recordCountTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.returns_store_tv;
      TextView returnsStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (returnsStoreTv == null) {
        break missingId;
      }

      // This one needs no lookup: the root itself is reused, so it can never be the reported
      // missing view. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rootViewCopy = (LinearLayout) rootView;

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.save_commit_ll;
      LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, id);
      if (saveCommitLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.show_diff_tv;
      TextView showDiffTv = ViewBindings.findChildViewById(rootView, id);
      if (showDiffTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.sort_ll;
      LinearLayout sortLl = ViewBindings.findChildViewById(rootView, id);
      if (sortLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.status_name_tv;
      TextView statusNameTv = ViewBindings.findChildViewById(rootView, id);
      if (statusNameTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.sum_current_ll;
      LinearLayout sumCurrentLl = ViewBindings.findChildViewById(rootView, id);
      if (sumCurrentLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.sum_current_num_tv;
      TextView sumCurrentNumTv = ViewBindings.findChildViewById(rootView, id);
      if (sumCurrentNumTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.sum_diff_ll;
      LinearLayout sumDiffLl = ViewBindings.findChildViewById(rootView, id);
      if (sumDiffLl == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.sum_diff_num_tv;
      TextView sumDiffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (sumDiffNumTv == null) {
        break missingId;
      }

      id = cn.valririo.www.android_phone_pos.warehouseJob.R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so no argument is null. The root is cast
      // again to match the constructor's LinearLayout parameter.
      return new ActivityStoreReturnsBinding((LinearLayout) rootView, allProductTv, arrowIv,
          barcodeEt, clearIv, commitTv, diffNumLl, diffNumTotalTv, diffNumTv, editHoldTv,
          enterpriseNameTv, extLl, keyboardFl, needTakeProductTv, orderNumberTv, productCountTv,
          productRv, purchaseNumTotalTv, purchaseNumTv, qtyLl, qtyTotalTv, qtyTv, realNumLl,
          realNumTotalTv, realNumTv, recordCountTv, remarkTv, returnsStoreTv, rootViewCopy,
          saveCommitLl, scanLl, searchLl, showDiffTv, sortLl, statusNameTv, sumCurrentLl,
          sumCurrentNumTv, sumDiffLl, sumDiffNumTv, topLl);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message. It throws Resources.NotFoundException itself if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
