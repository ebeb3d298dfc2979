/*
 * Binds the views of the R.layout.activity_sales_order layout to typed, final fields so callers
 * reach each widget without repeated lookups. A caller gets an instance from one of the inflate
 * overloads, which inflate the layout and hand the new tree to bind, or by calling bind directly
 * on a tree it already inflated. bind looks up every required child by id in a fixed order. It
 * then either builds the instance through the private constructor or throws, naming the first id
 * it could not find. Once built, the object only holds references and has no methods that change
 * the views.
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

public final class ActivitySalesOrderBinding implements ViewBinding {
  /**
   * Same LinearLayout object as rootLl; bind passes the root view for both, and getRoot returns
   * this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allProductTv;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView backIv;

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
  public final TextView filterTv;

  /**
   * Held as a FrameLayout, so bind needs the view with id keyboard_fl to be a FrameLayout in the
   * layout, not just any view.
   */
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
  public final TextView resetDispatchCountTv;

  @NonNull
  public final TextView rightTv;

  /**
   * Not a child lookup: bind casts the root view itself to LinearLayout and stores it here, so
   * rootLl and getRoot() are the same object for every instance.
   */
  @NonNull
  public final LinearLayout rootLl;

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
  public final TextView titleTv;

  @NonNull
  public final LinearLayout topLl;

  @NonNull
  public final LinearLayout waitNumLl;

  @NonNull
  public final TextView waitNumTotalTv;

  @NonNull
  public final TextView waitNumTv;

  /**
   * Only bind calls this, after every lookup has succeeded, so each parameter is non-null when it
   * arrives; the argument list in bind must keep exactly this parameter order, since many
   * parameters share a type and a swap would still type-check.
   */
  private ActivitySalesOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView allProductTv,
      @NonNull ImageView arrowIv, @NonNull ImageView backIv, @NonNull EditText barcodeEt,
      @NonNull ImageView clearIv, @NonNull TextView commitTv, @NonNull LinearLayout diffNumLl,
      @NonNull TextView diffNumTotalTv, @NonNull TextView diffNumTv, @NonNull TextView editHoldTv,
      @NonNull TextView enterpriseNameTv, @NonNull LinearLayout extLl, @NonNull TextView filterTv,
      @NonNull FrameLayout keyboardFl, @NonNull TextView needTakeProductTv,
      @NonNull TextView orderNumberTv, @NonNull TextView productCountTv,
      @NonNull RecyclerView productRv, @NonNull TextView purchaseNumTotalTv,
      @NonNull TextView purchaseNumTv, @NonNull LinearLayout qtyLl, @NonNull TextView qtyTotalTv,
      @NonNull TextView qtyTv, @NonNull LinearLayout realNumLl, @NonNull TextView realNumTotalTv,
      @NonNull TextView realNumTv, @NonNull TextView recordCountTv, @NonNull TextView remarkTv,
      @NonNull TextView resetDispatchCountTv, @NonNull TextView rightTv,
      @NonNull LinearLayout rootLl, @NonNull LinearLayout saveCommitLl,
      @NonNull LinearLayout scanLl, @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv,
      @NonNull LinearLayout sortLl, @NonNull TextView statusNameTv,
      @NonNull LinearLayout sumCurrentLl, @NonNull TextView sumCurrentNumTv,
      @NonNull LinearLayout sumDiffLl, @NonNull TextView sumDiffNumTv, @NonNull TextView titleTv,
      @NonNull LinearLayout topLl, @NonNull LinearLayout waitNumLl,
      @NonNull TextView waitNumTotalTv, @NonNull TextView waitNumTv) {
    // Each assignment stores the reference as given; no view is copied or modified, so changes
    // made through a field act directly on the inflated tree.
    this.rootView = rootView;
    this.allProductTv = allProductTv;
    this.arrowIv = arrowIv;
    this.backIv = backIv;
    this.barcodeEt = barcodeEt;
    this.clearIv = clearIv;
    this.commitTv = commitTv;
    this.diffNumLl = diffNumLl;
    this.diffNumTotalTv = diffNumTotalTv;
    this.diffNumTv = diffNumTv;
    this.editHoldTv = editHoldTv;
    this.enterpriseNameTv = enterpriseNameTv;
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
    this.resetDispatchCountTv = resetDispatchCountTv;
    this.rightTv = rightTv;
    this.rootLl = rootLl;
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
    this.titleTv = titleTv;
    this.topLl = topLl;
    this.waitNumLl = waitNumLl;
    this.waitNumTotalTv = waitNumTotalTv;
    this.waitNumTv = waitNumTv;
  }

  /**
   * Satisfies ViewBinding by returning the top-level LinearLayout that bind received, which is the
   * view an activity would pass to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the layout is inflated without parent layout params and
   * nothing is attached, so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivitySalesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it; with false,
   * parent may be null and is used only by the inflater.
   */
  @NonNull
  public static ActivitySalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent; a non-null parent still lets the inflater build matching layout params for that
    // root.
    View root = inflater.inflate(R.layout.activity_sales_order, parent, false);
    // Attaching is done by hand after inflation so that root, not parent, is the view handed to
    // bind below.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required child missing from the inflated layout makes bind throw, so an inflate call
    // either returns a fully populated binding or fails.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one from inflate; rootView must be a LinearLayout
   * with every listed id somewhere beneath it.
   */
  @NonNull
  public static ActivitySalesOrderBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, declared outside the labeled block so that after a
    // break it still names the view that was not found.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it; only the
    // return at the end of the block leaves the method normally.
    missingId: {
      // id is set before each lookup, never after, so the break below always leaves id pointing at
      // the view that failed.
      id = R.id.all_product_tv;
      TextView allProductTv = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById returns null when no view with this id lies under rootView; the
      // assignment to a TextView also relies on the found view having that type, otherwise a
      // ClassCastException would be thrown instead of the missing-id error.
      if (allProductTv == null) {
        break missingId;
      }

      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.barcode_et;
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

      id = R.id.enterprise_name_tv;
      TextView enterpriseNameTv = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseNameTv == null) {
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

      // The RecyclerView is looked up like the plain widgets; nothing here sets an adapter or
      // layout manager on it.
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

      id = R.id.reset_dispatch_count_tv;
      TextView resetDispatchCountTv = ViewBindings.findChildViewById(rootView, id);
      if (resetDispatchCountTv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      // The root layout is also exposed as a field
      LinearLayout rootLl = (LinearLayout) rootView;

      // rootLl was taken from rootView just above without any id lookup; that cast throws
      // ClassCastException if the root is not a LinearLayout, and the lookups resume from here in
      // the same pattern.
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

      id = R.id.sum_current_ll;
      LinearLayout sumCurrentLl = ViewBindings.findChildViewById(rootView, id);
      if (sumCurrentLl == null) {
        break missingId;
      }

      id = R.id.sum_current_num_tv;
      TextView sumCurrentNumTv = ViewBindings.findChildViewById(rootView, id);
      if (sumCurrentNumTv == null) {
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

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      id = R.id.wait_num_ll;
      LinearLayout waitNumLl = ViewBindings.findChildViewById(rootView, id);
      if (waitNumLl == null) {
        break missingId;
      }

      id = R.id.wait_num_total_tv;
      TextView waitNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (waitNumTotalTv == null) {
        break missingId;
      }

      id = R.id.wait_num_tv;
      TextView waitNumTv = ViewBindings.findChildViewById(rootView, id);
      if (waitNumTv == null) {
        // The last required lookup; a break here still skips the constructor and leaves id set to
        // R.id.wait_num_tv for the error below.
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootLl is passed twice, first as the
      // private rootView and again as the public rootLl field.
      return new ActivitySalesOrderBinding(rootLl, allProductTv, arrowIv, backIv, barcodeEt,
          clearIv, commitTv, diffNumLl, diffNumTotalTv, diffNumTv, editHoldTv, enterpriseNameTv,
          extLl, filterTv, keyboardFl, needTakeProductTv, orderNumberTv, productCountTv,
          productRv, purchaseNumTotalTv, purchaseNumTv, qtyLl, qtyTotalTv, qtyTv, realNumLl,
          realNumTotalTv, realNumTv, recordCountTv, remarkTv, resetDispatchCountTv, rightTv,
          rootLl, saveCommitLl, scanLl, searchLl, showDiffTv, sortLl, statusNameTv, sumCurrentLl,
          sumCurrentNumTv, sumDiffLl, sumDiffNumTv, titleTv, topLl, waitNumLl, waitNumTotalTv,
          waitNumTv);
    }
    // Lookups run in the order written, so only the first missing view is reported. For example,
    // if every view up to right_tv is found but save_commit_ll is absent, id still holds
    // R.id.save_commit_ll here. getResourceName turns it into a name of the form
    // package:id/save_commit_ll.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying that resource name, so an
    // incomplete layout fails at bind time rather than later, when a field would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
