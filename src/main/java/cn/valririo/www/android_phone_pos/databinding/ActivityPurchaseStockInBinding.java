/*
 * Holds typed references to the views of the activity_purchase_stock_in layout, so callers can
 * reach them without doing their own id lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind finds each required child by id and hands them all to the private
 * constructor, which is called from nowhere else, so every public field is set once and is
 * non-null. The first child that cannot be found stops the lookup and raises an exception naming
 * that id.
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

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Implements ViewBinding so code written against that interface can get the root through getRoot.
 * The public final fields are the resolved child views and stay fixed for the life of the binding.
 */
public final class ActivityPurchaseStockInBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind fills it with the same LinearLayout that
   * it also stores in container.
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
  public final LinearLayout extLl;

  @NonNull
  public final TextView filterTv;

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

  /**
   * Holds the root view itself rather than a child found by id, so container and getRoot() refer
   * to the same object.
   */
  @NonNull
  public final LinearLayout container;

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
  public final LinearLayout sumDiffLl;

  @NonNull
  public final TextView sumDiffNumTv;

  @NonNull
  public final TextView supplierNameTv;

  @NonNull
  public final LinearLayout topLl;

  /**
   * Reached only from bind, after every lookup has succeeded, so each argument is non-null. It
   * only stores them, and its parameter order must match the argument order of the call in bind.
   */
  private ActivityPurchaseStockInBinding(@NonNull LinearLayout rootView, @NonNull TextView allProductTv,
      @NonNull ImageView arrowIv, @NonNull EditText barcodeEt, @NonNull ImageView clearIv,
      @NonNull TextView commitTv, @NonNull LinearLayout diffNumLl,
      @NonNull TextView diffNumTotalTv, @NonNull TextView diffNumTv, @NonNull TextView editHoldTv,
      @NonNull LinearLayout extLl, @NonNull TextView filterTv, @NonNull FrameLayout keyboardFl,
      @NonNull TextView needTakeProductTv, @NonNull TextView orderNumberTv,
      @NonNull TextView productCountTv, @NonNull RecyclerView productRv,
      @NonNull TextView purchaseNumTotalTv, @NonNull TextView purchaseNumTv,
      @NonNull LinearLayout qtyLl, @NonNull TextView qtyTotalTv, @NonNull TextView qtyTv,
      @NonNull LinearLayout realNumLl, @NonNull TextView realNumTotalTv,
      @NonNull TextView realNumTv, @NonNull TextView recordCountTv, @NonNull TextView remarkTv,
      @NonNull LinearLayout container, @NonNull LinearLayout saveCommitLl, @NonNull LinearLayout scanLl,
      @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv, @NonNull LinearLayout sortLl,
      @NonNull TextView statusNameTv, @NonNull LinearLayout sumDiffLl,
      @NonNull TextView sumDiffNumTv, @NonNull TextView supplierNameTv,
      @NonNull LinearLayout topLl) {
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
    this.extLl = extLl;
    this.filterTv = filterTv;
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
    this.container = container;
    this.saveCommitLl = saveCommitLl;
    this.scanLl = scanLl;
    this.searchLl = searchLl;
    this.showDiffTv = showDiffTv;
    this.sortLl = sortLl;
    this.statusNameTv = statusNameTv;
    this.sumDiffLl = sumDiffLl;
    this.sumDiffNumTv = sumDiffNumTv;
    this.supplierNameTv = supplierNameTv;
    this.topLl = topLl;
  }

  /**
   * Returns the root as the concrete LinearLayout type, narrowing the interface's View return type
   * so callers can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is inflated detached and without layout params
   * derived from a container, so the caller must attach it, for example with
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityPurchaseStockInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because when it is true the method calls
   * parent.addView directly and a null parent would throw.
   */
  @NonNull
  public static ActivityPurchaseStockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit parent without
    // attaching the view. With true, inflate would return parent instead of the layout's root, and
    // bind would then search and cast the wrong view, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_purchase_stock_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view under rootView in a fixed order and builds the binding. It accepts
   * a tree from inflate or one built elsewhere from the same layout. Because it stops at the first
   * missing id, a layout with several absent views reports only the earliest one in this sequence.
   */
  @NonNull
  public static ActivityPurchaseStockInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below with id still holding
    // the view it was looking for. The success path returns from inside the block and never
    // reaches the throw.
    missingId: {
      // id is assigned before each lookup rather than after, which is what lets the break report
      // the right view. Example: if barcode_et is absent, all_product_tv and arrow_iv are found,
      // id becomes R.id.barcode_et, the lookup returns null, and the break leaves with that id, so
      // clear_iv and every later view are never searched.
      id = R.id.all_product_tv;
      // ViewBindings.findChildViewById searches rootView's children and their descendants, not
      // rootView itself, and returns null when no view carries the id.
      TextView allProductTv = ViewBindings.findChildViewById(rootView, id);
      if (allProductTv == null) {
        break missingId;
      }

      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.barcode_et;
      // findChildViewById is generic, so the declared type of each local must match the view in
      // the layout. A view of another class ends bind with a ClassCastException at the assignment
      // instead of the missing-view exception.
      EditText barcodeEt = ViewBindings.findChildViewById(rootView, id);
      if (barcodeEt == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.commit_tv;
      TextView commitTv = ViewBindings.findChildViewById(rootView, id);
      if (commitTv == null) {
        break missingId;
      }

      id = R.id.diff_num_ll;
      LinearLayout diffNumLl = ViewBindings.findChildViewById(rootView, id);
      if (diffNumLl == null) {
        break missingId;
      }

      id = R.id.diff_num_total_tv;
      TextView diffNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (diffNumTotalTv == null) {
        break missingId;
      }

      id = R.id.diff_num_tv;
      TextView diffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (diffNumTv == null) {
        break missingId;
      }

      id = R.id.edit_hold_tv;
      TextView editHoldTv = ViewBindings.findChildViewById(rootView, id);
      if (editHoldTv == null) {
        break missingId;
      }

      id = R.id.ext_ll;
      LinearLayout extLl = ViewBindings.findChildViewById(rootView, id);
      if (extLl == null) {
        break missingId;
      }

      id = R.id.filter_tv;
      TextView filterTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.need_take_product_tv;
      TextView needTakeProductTv = ViewBindings.findChildViewById(rootView, id);
      if (needTakeProductTv == null) {
        break missingId;
      }

      id = R.id.order_number_tv;
      TextView orderNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTv == null) {
        break missingId;
      }

      id = R.id.product_count_tv;
      TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
      if (productCountTv == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.purchase_num_total_tv;
      TextView purchaseNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNumTotalTv == null) {
        break missingId;
      }

      id = R.id.purchase_num_tv;
      TextView purchaseNumTv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNumTv == null) {
        break missingId;
      }

      id = R.id.qty_ll;
      LinearLayout qtyLl = ViewBindings.findChildViewById(rootView, id);
      if (qtyLl == null) {
        break missingId;
      }

      id = R.id.qty_total_tv;
      TextView qtyTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTotalTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.real_num_ll;
      LinearLayout realNumLl = ViewBindings.findChildViewById(rootView, id);
      if (realNumLl == null) {
        break missingId;
      }

      id = R.id.real_num_total_tv;
      TextView realNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (realNumTotalTv == null) {
        break missingId;
      }

      id = R.id.real_num_tv;
      TextView realNumTv = ViewBindings.findChildViewById(rootView, id);
      if (realNumTv == null) {
        break missingId;
      }

      id = R.id.record_count_tv;
      TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (recordCountTv == null) {
        break missingId;
      }

      id = R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      // The root layout itself is also exposed as a field.
      LinearLayout container = (LinearLayout) rootView;

      // The remaining lookups run only after the root cast above has succeeded. A root that is not
      // a LinearLayout ends bind with a ClassCastException before save_commit_ll and the later ids
      // are checked.
      id = R.id.save_commit_ll;
      LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, id);
      if (saveCommitLl == null) {
        break missingId;
      }

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.show_diff_tv;
      TextView showDiffTv = ViewBindings.findChildViewById(rootView, id);
      if (showDiffTv == null) {
        break missingId;
      }

      id = R.id.sort_ll;
      LinearLayout sortLl = ViewBindings.findChildViewById(rootView, id);
      if (sortLl == null) {
        break missingId;
      }

      id = R.id.status_name_tv;
      TextView statusNameTv = ViewBindings.findChildViewById(rootView, id);
      if (statusNameTv == null) {
        break missingId;
      }

      id = R.id.sum_diff_ll;
      LinearLayout sumDiffLl = ViewBindings.findChildViewById(rootView, id);
      if (sumDiffLl == null) {
        break missingId;
      }

      id = R.id.sum_diff_num_tv;
      TextView sumDiffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (sumDiffNumTv == null) {
        break missingId;
      }

      id = R.id.supplier_name_tv;
      TextView supplierNameTv = ViewBindings.findChildViewById(rootView, id);
      if (supplierNameTv == null) {
        break missingId;
      }

      id = R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      // container is passed for both the rootView and container parameters, so getRoot() and the
      // container field return the same object. The arguments follow the constructor's parameter
      // order exactly.
      return new ActivityPurchaseStockInBinding(container, allProductTv, arrowIv,
          barcodeEt, clearIv, commitTv, diffNumLl, diffNumTotalTv, diffNumTv, editHoldTv,
          extLl, filterTv, keyboardFl, needTakeProductTv, orderNumberTv, productCountTv, productRv,
          purchaseNumTotalTv, purchaseNumTv, qtyLl, qtyTotalTv, qtyTv, realNumLl, realNumTotalTv,
          realNumTv, recordCountTv, remarkTv, container, saveCommitLl, scanLl, searchLl, showDiffTv, sortLl,
          statusNameTv, sumDiffLl, sumDiffNumTv, supplierNameTv, topLl);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name for the
    // message. It throws Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the entry name.
    // For example, if scan_ll is absent, the message ends in id/scan_ll.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
