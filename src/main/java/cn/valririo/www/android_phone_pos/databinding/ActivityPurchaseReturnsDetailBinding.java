/*
 * Holds typed references to the views of the purchase-returns detail layout so that callers can
 * reach them without repeated id lookups. The inflate overloads create the layout and hand its
 * root to bind, which looks up every expected child by id. Only if all of them are found does bind
 * call the private constructor, which stores them in final fields. A single missing view stops the
 * whole binding with an exception naming that id, so a caller either gets a complete binding or
 * none.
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

public final class ActivityPurchaseReturnsDetailBinding implements ViewBinding{

  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; bind stores the
   * same object here and in the public rootView field.
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Each public field from here on is set once in the constructor; bind passes it in only after a
   * null check, so none is null on a built binding.
   */
  @NonNull
  public final TextView allProductTv;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText barcodeEt;

  /**
   * Despite its name, this field holds the ImageView that bind finds under the id clear_iv.
   */
  @NonNull
  public final ImageView container;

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
  public final TextView rightTv;

  /**
   * Not a child lookup: bind casts the root passed to it, so this refers to the same LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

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
  public final TextView titleTv;

  @NonNull
  public final LinearLayout topLl;

  /**
   * Private so that bind is the only way in, which keeps the non-null guarantee on every field;
   * the arguments are in the order bind passes them, so adding a view means changing this list,
   * the field list and the call in bind together.
   */
  private ActivityPurchaseReturnsDetailBinding(@NonNull LinearLayout rootLayout, @NonNull TextView allProductTv,
      @NonNull ImageView arrowIv, @NonNull ImageView backIv, @NonNull EditText barcodeEt, @NonNull ImageView container,
      @NonNull TextView commitTv, @NonNull LinearLayout diffNumLl, @NonNull TextView diffNumTotalTv, @NonNull TextView diffNumTv,
      @NonNull TextView editHoldTv, @NonNull LinearLayout extLl, @NonNull FrameLayout keyboardFl, @NonNull TextView needTakeProductTv,
      @NonNull TextView orderNumberTv, @NonNull TextView productCountTv, @NonNull RecyclerView productRv,
      @NonNull TextView purchaseNumTotalTv, @NonNull TextView purchaseNumTv, @NonNull LinearLayout qtyLl, @NonNull TextView qtyTotalTv,
      @NonNull TextView qtyTv, @NonNull LinearLayout realNumLl, @NonNull TextView realNumTotalTv, @NonNull TextView realNumTv,
      @NonNull TextView recordCountTv, @NonNull TextView remarkTv, @NonNull TextView rightTv, @NonNull LinearLayout rootView,
      @NonNull LinearLayout saveCommitLl, @NonNull LinearLayout scanLl, @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv,
      @NonNull LinearLayout sortLl, @NonNull TextView statusNameTv, @NonNull LinearLayout sumDiffLl, @NonNull TextView sumDiffNumTv,
      @NonNull TextView supplierNameTv, @NonNull TextView titleTv, @NonNull LinearLayout topLl) {
    // Plain assignments with no checks; the null checks have already been done in bind.
    this.rootLayout = rootLayout;
    this.allProductTv = allProductTv;
    this.arrowIv = arrowIv;
    this.backIv = backIv;
    this.barcodeEt = barcodeEt;
    this.container = container;
    this.commitTv = commitTv;
    this.diffNumLl = diffNumLl;
    this.diffNumTotalTv = diffNumTotalTv;
    this.diffNumTv = diffNumTv;
    this.editHoldTv = editHoldTv;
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
    this.rightTv = rightTv;
    // Receives rootView1 from bind, the root cast to LinearLayout, rather than a view found by id.
    this.rootView = rootView;
    this.saveCommitLl = saveCommitLl;
    this.scanLl = scanLl;
    this.searchLl = searchLl;
    this.showDiffTv = showDiffTv;
    this.sortLl = sortLl;
    this.statusNameTv = statusNameTv;
    this.sumDiffLl = sumDiffLl;
    this.sumDiffNumTv = sumDiffNumTv;
    this.supplierNameTv = supplierNameTv;
    this.titleTv = titleTv;
    this.topLl = topLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's top-level view, the one a caller hands to setContentView or adds to a
    // container.
    return rootLayout;
  }

  @NonNull
  public static ActivityPurchaseReturnsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the code calls addView on it
   * directly.
   */
  @NonNull
  public static ActivityPurchaseReturnsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent forced to false makes LayoutInflater return the layout's own
    // root instead of the parent; parent is still passed so that the root's layout parameters are
    // made for that container.
    View root = inflater.inflate(R.layout.activity_purchase_returns_detail, parent, false);
    // Attaches by hand after inflating, so the returned binding always wraps the layout root
    // whichever flag was used.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * The given view must be the root of this layout and a LinearLayout; the cast at the end throws
   * ClassCastException otherwise, and a missing child throws NullPointerException.
   */
  @NonNull
  public static ActivityPurchaseReturnsDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any break leaves this labeled block and skips the return, so control reaches the throw below
    // with id still holding the id that failed. Lookups run in a fixed order and stop at the first
    // miss, so only one missing view is reported even if several are absent.
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so
      // none of these ids can match the root view.
      id = R.id.all_product_tv;
      TextView allProductTv = ViewBindings.findChildViewById(rootView, id);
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

      // The id here is clear_iv, but the result is stored in the variable and field called
      // container.
      id = R.id.clear_iv;
      ImageView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      // The RecyclerView is only found and stored here; this class sets no adapter or layout
      // manager on it.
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

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      // No lookup is made here, so this cast cannot trigger the missing-view exit; it sits at this
      // point because the variables follow the alphabetical order of the fields, where rootView
      // falls between rightTv and saveCommitLl.
      LinearLayout rootView1 = (LinearLayout) rootView;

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

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Last check in the sequence; reaching the return below means every one of the lookups found
      // its view.
      id = R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      // The root is cast again here for rootLayout, so the constructor gets the same object for
      // both rootLayout and rootView1.
      return new ActivityPurchaseReturnsDetailBinding((LinearLayout) rootView, allProductTv,
          arrowIv, backIv, barcodeEt, container, commitTv, diffNumLl, diffNumTotalTv, diffNumTv,
          editHoldTv, extLl, keyboardFl, needTakeProductTv, orderNumberTv, productCountTv,
          productRv, purchaseNumTotalTv, purchaseNumTv, qtyLl, qtyTotalTv, qtyTv, realNumLl,
          realNumTotalTv, realNumTv, recordCountTv, remarkTv, rightTv, rootView1, saveCommitLl,
          scanLl, searchLl, showDiffTv, sortLl, statusNameTv, sumDiffLl, sumDiffNumTv,
          supplierNameTv, titleTv, topLl);
    }
    // Runs only after a break. getResourceName returns the full name in package:type/entry form;
    // for example, if barcode_et was the first view missing, the message ends with the app's
    // package followed by :id/barcode_et.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than a null result, so callers never get a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
