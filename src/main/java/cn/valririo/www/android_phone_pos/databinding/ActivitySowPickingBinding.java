/*
 * Wraps the views of the activity_sow_picking layout, whose root must be a LinearLayout, and
 * exposes each required child as a typed final field. Control flows from the one-argument inflate
 * to the three-argument inflate, then to bind, which looks up every child by id and passes them
 * all to the private constructor. bind either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find, so no field is ever left null.
 * rootView and rootContainer refer to the same LinearLayout.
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

public final class ActivitySowPickingBinding implements ViewBinding {
  /**
   * The inflated layout's top-level view; getRoot returns it, and rootContainer holds the same
   * instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView backIv;

  /**
   * barcodeEt is the only EditText field, so text entry in this layout goes through this one view.
   */
  @NonNull
  public final EditText barcodeEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final TextView companyNameTv;

  @NonNull
  public final LinearLayout diffNumLl;

  @NonNull
  public final TextView diffNumTotalTv;

  @NonNull
  public final TextView editHoldTv;

  @NonNull
  public final LinearLayout extLl;

  @NonNull
  public final TextView filterTv;

  @NonNull
  public final ImageView icArrowDownIv;

  @NonNull
  public final ImageView icScanIv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final TextView nextTv;

  @NonNull
  public final TextView orderNumberTv;

  @NonNull
  public final TextView pickOrderNumberTv;

  @NonNull
  public final TextView productCountTv;

  /**
   * productRv is the only RecyclerView field; it has no adapter or layout manager here, so the
   * caller must supply both before it shows any rows.
   */
  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final LinearLayout realNumLl;

  @NonNull
  public final TextView realNumTotalTv;

  @NonNull
  public final TextView recordCountTv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView requestNumTotalTv;

  @NonNull
  public final TextView rightTv;

  /**
   * Not found by id like the other fields: bind casts rootView itself to LinearLayout and stores
   * it here, so this and getRoot are the same object.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout saveCommitLl;

  @NonNull
  public final LinearLayout scanLl;

  @NonNull
  public final LinearLayout scanLlRfid;

  @NonNull
  public final TextView scanTv;

  @NonNull
  public final LinearLayout scanTypeLl;

  @NonNull
  public final TextView scanTypeTv;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final TextView showDiffTv;

  @NonNull
  public final LinearLayout sortLl;

  /**
   * spaceLeft and spaceRight are typed as plain View, so bind accepts any view class under their
   * ids, unlike the fields with narrower types.
   */
  @NonNull
  public final View spaceLeft;

  @NonNull
  public final View spaceRight;

  @NonNull
  public final TextView statusNameTv;

  @NonNull
  public final LinearLayout sumDiffLl;

  @NonNull
  public final TextView sumDiffNumTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout topLl;

  private ActivitySowPickingBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIv,
      @NonNull ImageView backIv, @NonNull EditText barcodeEt, @NonNull ImageView clearIv,
      @NonNull TextView commitTv, @NonNull TextView companyNameTv,
      @NonNull LinearLayout diffNumLl, @NonNull TextView diffNumTotalTv,
      @NonNull TextView editHoldTv, @NonNull LinearLayout extLl, @NonNull TextView filterTv,
      @NonNull ImageView icArrowDownIv, @NonNull ImageView icScanIv,
      @NonNull FrameLayout keyboardFl, @NonNull TextView nextTv, @NonNull TextView orderNumberTv,
      @NonNull TextView pickOrderNumberTv, @NonNull TextView productCountTv,
      @NonNull RecyclerView productRv, @NonNull LinearLayout realNumLl,
      @NonNull TextView realNumTotalTv, @NonNull TextView recordCountTv, @NonNull TextView remarkTv,
      @NonNull TextView requestNumTotalTv, @NonNull TextView rightTv,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout saveCommitLl,
      @NonNull LinearLayout scanLl, @NonNull LinearLayout scanLlRfid, @NonNull TextView scanTv,
      @NonNull LinearLayout scanTypeLl, @NonNull TextView scanTypeTv, @NonNull LinearLayout searchLl,
      @NonNull TextView showDiffTv, @NonNull LinearLayout sortLl, @NonNull View spaceLeft,
      @NonNull View spaceRight, @NonNull TextView statusNameTv, @NonNull LinearLayout sumDiffLl,
      @NonNull TextView sumDiffNumTv, @NonNull TextView titleTv, @NonNull LinearLayout topLl) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.backIv = backIv;
    this.barcodeEt = barcodeEt;
    this.clearIv = clearIv;
    this.commitTv = commitTv;
    this.companyNameTv = companyNameTv;
    this.diffNumLl = diffNumLl;
    this.diffNumTotalTv = diffNumTotalTv;
    this.editHoldTv = editHoldTv;
    this.extLl = extLl;
    this.filterTv = filterTv;
    this.icArrowDownIv = icArrowDownIv;
    this.icScanIv = icScanIv;
    this.keyboardFl = keyboardFl;
    this.nextTv = nextTv;
    this.orderNumberTv = orderNumberTv;
    this.pickOrderNumberTv = pickOrderNumberTv;
    this.productCountTv = productCountTv;
    this.productRv = productRv;
    this.realNumLl = realNumLl;
    this.realNumTotalTv = realNumTotalTv;
    this.recordCountTv = recordCountTv;
    this.remarkTv = remarkTv;
    this.requestNumTotalTv = requestNumTotalTv;
    this.rightTv = rightTv;
    this.rootContainer = rootContainer;
    this.saveCommitLl = saveCommitLl;
    this.scanLl = scanLl;
    this.scanLlRfid = scanLlRfid;
    this.scanTv = scanTv;
    this.scanTypeLl = scanTypeLl;
    this.scanTypeTv = scanTypeTv;
    this.searchLl = searchLl;
    this.showDiffTv = showDiffTv;
    this.sortLl = sortLl;
    this.spaceLeft = spaceLeft;
    this.spaceRight = spaceRight;
    this.statusNameTv = statusNameTv;
    this.sumDiffLl = sumDiffLl;
    this.sumDiffNumTv = sumDiffNumTv;
    this.titleTv = titleTv;
    this.topLl = topLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same LinearLayout as rootContainer, since bind passes rootView for both parameters.
    return rootView;
  }

  @NonNull
  public static ActivitySowPickingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root with no layout params from a
    // parent, which the caller then attaches itself, for example through an activity's
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySowPickingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here even when attaching, so the parent (if non-null) only supplies
    // layout params and does not receive the view; attaching, if asked, happens in the next step.
    View root = inflater.inflate(R.layout.activity_sow_picking, parent, false);
    // attachToParent true requires a non-null parent: parent.addView is called directly, so a null
    // parent with true throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child view still throws even though the root may
    // already have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySowPickingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // A labelled block: any break leaves it, skipping the return inside, and falls through to the
    // error code below with id still set to the lookup that failed.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if arrow_iv is
      // found but back_iv is absent, id holds R.id.back_iv at the break and the message names
      // back_iv, even if later ids are also missing.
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
      // The generic lookup's result is cast by assignment, so a view under barcode_et that is not
      // an EditText throws ClassCastException here rather than being reported as missing.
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

      id = R.id.company_name_tv;
      TextView companyNameTv = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTv == null) {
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

      id = R.id.ic_arrow_down_iv;
      ImageView icArrowDownIv = ViewBindings.findChildViewById(rootView, id);
      if (icArrowDownIv == null) {
        break missingId;
      }

      id = R.id.ic_scan_iv;
      ImageView icScanIv = ViewBindings.findChildViewById(rootView, id);
      if (icScanIv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.next_tv;
      TextView nextTv = ViewBindings.findChildViewById(rootView, id);
      if (nextTv == null) {
        break missingId;
      }

      id = R.id.order_number_tv;
      TextView orderNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTv == null) {
        break missingId;
      }

      id = R.id.pick_order_number_tv;
      TextView pickOrderNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (pickOrderNumberTv == null) {
        break missingId;
      }

      id = R.id.product_count_tv;
      TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
      if (productCountTv == null) {
        break missingId;
      }

      id = R.id.product_rv;
      // Found by id under rootView like the others; a null here means no RecyclerView with
      // product_rv exists anywhere below the root.
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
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

      id = R.id.request_num_total_tv;
      TextView requestNumTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (requestNumTotalTv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      // No id lookup and no null check here: the root is cast directly, so a root view that is not
      // a LinearLayout throws ClassCastException at this point, after the lookups above have
      // already succeeded.
      LinearLayout rootContainer = (LinearLayout) rootView;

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

      id = R.id.scan_ll_rfid;
      LinearLayout scanLlRfid = ViewBindings.findChildViewById(rootView, id);
      if (scanLlRfid == null) {
        break missingId;
      }

      id = R.id.scan_tv;
      TextView scanTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTv == null) {
        break missingId;
      }

      id = R.id.scan_type_ll;
      LinearLayout scanTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (scanTypeLl == null) {
        break missingId;
      }

      id = R.id.scan_type_tv;
      TextView scanTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTypeTv == null) {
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

      id = R.id.space_left;
      // Because the declared type is View, this check only fails when nothing with space_left
      // exists, never because of the view's class.
      View spaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeft == null) {
        break missingId;
      }

      id = R.id.space_right;
      View spaceRight = ViewBindings.findChildViewById(rootView, id);
      if (spaceRight == null) {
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

      // Reached only when all lookups have returned non-null; rootView is cast to LinearLayout a
      // second time so the same object fills both the rootView and rootContainer parameters.
      return new ActivitySowPickingBinding((LinearLayout) rootView, arrowIv, backIv, barcodeEt,
          clearIv, commitTv, companyNameTv, diffNumLl, diffNumTotalTv, editHoldTv, extLl, filterTv,
          icArrowDownIv, icScanIv, keyboardFl, nextTv, orderNumberTv, pickOrderNumberTv,
          productCountTv, productRv, realNumLl, realNumTotalTv, recordCountTv, remarkTv,
          requestNumTotalTv, rightTv, rootContainer, saveCommitLl, scanLl, scanLlRfid, scanTv,
          scanTypeLl, scanTypeTv, searchLl, showDiffTv, sortLl, spaceLeft, spaceRight,
          statusNameTv, sumDiffLl, sumDiffNumTv, titleTv, topLl);
    }
    // Runs only after a break out of the block, with id still naming the failed lookup;
    // getResourceName turns the integer id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so callers cannot get a half-bound object; there is no
    // fallback or partial result, and inflate passes the exception on unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
