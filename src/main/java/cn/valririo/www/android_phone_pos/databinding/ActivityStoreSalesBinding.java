/*
 * Binds the store-sales screen layout to typed view references so callers can reach each widget
 * without repeated lookups. The two inflate overloads create the view tree from
 * R.layout.activity_store_sales and hand it to bind. bind looks up every required child by ID,
 * fails fast on the first one missing, and passes all of them to the private constructor. The
 * resulting object is immutable: every field is final and set once, and getRoot returns the same
 * LinearLayout that rootLl holds.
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

public final class ActivityStoreSalesBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind passes the same cast object here and as rootLl, so the two fields
   * always refer to one view.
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
  public final TextView flowInStoreTv;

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
   * Unlike every other field, this one is not found by ID: bind casts the root view itself to
   * LinearLayout, so it is identical to getRoot().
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
  public final LinearLayout topLl;

  private ActivityStoreSalesBinding(@NonNull LinearLayout rootView, @NonNull TextView allProductTv,
      @NonNull ImageView arrowIv, @NonNull EditText barcodeEt, @NonNull ImageView clearIv,
      @NonNull TextView commitTv, @NonNull LinearLayout diffNumLl,
      @NonNull TextView diffNumTotalTv, @NonNull TextView diffNumTv, @NonNull TextView editHoldTv,
      @NonNull TextView enterpriseNameTv, @NonNull LinearLayout extLl,
      @NonNull TextView flowInStoreTv, @NonNull FrameLayout keyboardFl,
      @NonNull TextView needTakeProductTv, @NonNull TextView orderNumberTv,
      @NonNull TextView productCountTv, @NonNull RecyclerView productRv,
      @NonNull TextView purchaseNumTotalTv, @NonNull TextView purchaseNumTv,
      @NonNull LinearLayout qtyLl, @NonNull TextView qtyTotalTv, @NonNull TextView qtyTv,
      @NonNull LinearLayout realNumLl, @NonNull TextView realNumTotalTv,
      @NonNull TextView realNumTv, @NonNull TextView recordCountTv, @NonNull TextView remarkTv,
      @NonNull LinearLayout rootLl, @NonNull LinearLayout saveCommitLl,
      @NonNull LinearLayout scanLl, @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv,
      @NonNull LinearLayout sortLl, @NonNull TextView statusNameTv,
      @NonNull LinearLayout sumCurrentLl, @NonNull TextView sumCurrentNumTv,
      @NonNull LinearLayout sumDiffLl, @NonNull TextView sumDiffNumTv,
      @NonNull LinearLayout topLl) {
    // Only reference assignment happens here, with no checks, because the private constructor is
    // reached solely from bind after every lookup succeeded. Many parameters share the TextView or
    // LinearLayout type, so a reordering that is out of step with the call in bind still compiles
    // but silently binds widgets to the wrong fields.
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
    this.flowInStoreTv = flowInStoreTv;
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
    this.topLl = topLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outermost LinearLayout of the bound tree, the same instance stored in rootLl.
    return rootView;
  }

  @NonNull
  public static ActivityStoreSalesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root is inflated with no parent-derived
    // layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the inflater returns the layout's own root rather
    // than the parent; the parent, when given, only supplies layout params, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_store_sales, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated views go through the same validation as externally supplied ones, so a layout
    // missing any required ID fails here.
    return bind(root);
  }

  @NonNull
  public static ActivityStoreSalesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the ID of the failed lookup after a
    // break jumps past the block.
    int id;
    // The success path always returns from inside this block; control reaches the code after it
    // only through a break, which makes that code the single failure handler.
    missingId: {
      // id is set before each lookup so a break reports the first absent view. For example, if
      // all_product_tv and arrow_iv are found but barcode_et is not, id is left at
      // R.id.barcode_et, the later lookups never run, and the exception names barcode_et.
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

      id = R.id.flow_in_store_tv;
      TextView flowInStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (flowInStoreTv == null) {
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

      // No lookup or null check is needed for the root; the cast throws ClassCastException if the
      // supplied view is not a LinearLayout.
      LinearLayout rootLl = (LinearLayout) rootView;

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

      id = R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and rootLl end up as
      // one object.
      return new ActivityStoreSalesBinding((LinearLayout) rootView, allProductTv, arrowIv,
          barcodeEt, clearIv, commitTv, diffNumLl, diffNumTotalTv, diffNumTv, editHoldTv,
          enterpriseNameTv, extLl, flowInStoreTv, keyboardFl, needTakeProductTv, orderNumberTv,
          productCountTv, productRv, purchaseNumTotalTv, purchaseNumTv, qtyLl, qtyTotalTv, qtyTv,
          realNumLl, realNumTotalTv, realNumTv, recordCountTv, remarkTv, rootLl, saveCommitLl,
          scanLl, searchLl, showDiffTv, sortLl, statusNameTv, sumCurrentLl, sumCurrentNumTv,
          sumDiffLl, sumDiffNumTv, topLl);
    }
    // Converts the int ID left by the failed lookup into its full resource name so the message
    // identifies the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing required view to callers of bind and both inflate
    // overloads alike.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
