/*
 * Collects the thirty-two child views of activity_picking plus its LinearLayout root into one
 * holder. Both inflate overloads create the tree and pass it to bind, the only caller of the
 * private constructor. bind looks up each id in a fixed order inside a labelled block. The first
 * null lookup breaks out to a shared throw that names that id. Fields are final and public, so
 * callers read them directly and cannot replace them.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of activity_picking. Every field is non-null once bind
 * returns.
 */
public final class ActivityPickingBinding implements ViewBinding {
  /**
   * Kept private behind getRoot, which narrows the ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;
  /**
   * Container views such as this one are bound as LinearLayout, so the layout must declare them
   * with that class or a subclass for the typed lookup in bind to succeed.
   */
  @NonNull
  public final LinearLayout topLl;
  @NonNull
  public final ImageView backIv;
  @NonNull
  public final TextView titleTv;
  @NonNull
  public final TextView rightTv;
  @NonNull
  public final TextView companyNameTv;
  @NonNull
  public final ImageView arrowIv;
  @NonNull
  public final TextView statusTv;
  @NonNull
  public final TextView orderNoTv;
  @NonNull
  public final TextView planNoTv;
  @NonNull
  public final TextView remarkTv;
  @NonNull
  public final LinearLayout extraInfoLl;
  @NonNull
  public final LinearLayout summaryLl;
  @NonNull
  public final TextView requestNumTv;
  @NonNull
  public final TextView realNumTv;
  @NonNull
  public final TextView diffNumTv;
  @NonNull
  public final TextView productCountTv;
  @NonNull
  public final LinearLayout searchLl;
  @NonNull
  public final LinearLayout scanLl;
  /**
   * The only EditText in this binding; the binding attaches no listeners and leaves its text
   * untouched.
   */
  @NonNull
  public final EditText barcodeEt;
  @NonNull
  public final ImageView clearIv;
  @NonNull
  public final LinearLayout sortLl;
  @NonNull
  public final TextView filterTv;
  @NonNull
  public final TextView showDiffTv;
  @NonNull
  public final TextView recordCountTv;
  /**
   * R.id.recycler_view is the same constant used by other layouts with that id name. Only the
   * layout inflated here decides which view it resolves to.
   */
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final LinearLayout keyboardLl;
  @NonNull
  public final LinearLayout saveLl;
  @NonNull
  public final TextView realPickNumTv;
  @NonNull
  public final TextView sumDiffNumTv;
  @NonNull
  public final TextView editHoldTv;
  @NonNull
  public final TextView nextTv;
  @NonNull
  public final TextView commitTv;
  /**
   * The thirty-three parameters follow field order, and bind passes them by position. Most share
   * the TextView type, so a reordering here not matched in bind's final call would still compile
   * but put views in the wrong fields.
   */
  private ActivityPickingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topLl,
      @NonNull ImageView backIv,
      @NonNull TextView titleTv,
      @NonNull TextView rightTv,
      @NonNull TextView companyNameTv,
      @NonNull ImageView arrowIv,
      @NonNull TextView statusTv,
      @NonNull TextView orderNoTv,
      @NonNull TextView planNoTv,
      @NonNull TextView remarkTv,
      @NonNull LinearLayout extraInfoLl,
      @NonNull LinearLayout summaryLl,
      @NonNull TextView requestNumTv,
      @NonNull TextView realNumTv,
      @NonNull TextView diffNumTv,
      @NonNull TextView productCountTv,
      @NonNull LinearLayout searchLl,
      @NonNull LinearLayout scanLl,
      @NonNull EditText barcodeEt,
      @NonNull ImageView clearIv,
      @NonNull LinearLayout sortLl,
      @NonNull TextView filterTv,
      @NonNull TextView showDiffTv,
      @NonNull TextView recordCountTv,
      @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout keyboardLl,
      @NonNull LinearLayout saveLl,
      @NonNull TextView realPickNumTv,
      @NonNull TextView sumDiffNumTv,
      @NonNull TextView editHoldTv,
      @NonNull TextView nextTv,
      @NonNull TextView commitTv) {
    this.rootView = rootView;
    this.topLl = topLl;
    this.backIv = backIv;
    this.titleTv = titleTv;
    this.rightTv = rightTv;
    this.companyNameTv = companyNameTv;
    this.arrowIv = arrowIv;
    this.statusTv = statusTv;
    this.orderNoTv = orderNoTv;
    this.planNoTv = planNoTv;
    this.remarkTv = remarkTv;
    this.extraInfoLl = extraInfoLl;
    this.summaryLl = summaryLl;
    this.requestNumTv = requestNumTv;
    this.realNumTv = realNumTv;
    this.diffNumTv = diffNumTv;
    this.productCountTv = productCountTv;
    this.searchLl = searchLl;
    this.scanLl = scanLl;
    this.barcodeEt = barcodeEt;
    this.clearIv = clearIv;
    this.sortLl = sortLl;
    this.filterTv = filterTv;
    this.showDiffTv = showDiffTv;
    this.recordCountTv = recordCountTv;
    this.recyclerView = recyclerView;
    this.keyboardLl = keyboardLl;
    this.saveLl = saveLl;
    this.realPickNumTv = realPickNumTv;
    this.sumDiffNumTv = sumDiffNumTv;
    this.editHoldTv = editHoldTv;
    this.nextTv = nextTv;
    this.commitTv = commitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent; the root then gets no layout params from a container.
   */
  @NonNull
  public static ActivityPickingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false, so the inflater never attaches on its own; attaching
    // happens only through addView below.
    View root = inflater.inflate(R.layout.activity_picking, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickingBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and reaches the error
    // message.
    int id;
    missingId: {
      // First check in a fixed top-to-bottom walk. If top_ll and commit_tv were both missing, only
      // top_ll would be reported; fixing it would surface commit_tv on the next run.
      id = R.id.top_ll;
      LinearLayout topLl = ViewBindings.findChildViewById(rootView, id);
      if (topLl == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.company_name_tv;
      TextView companyNameTv = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTv == null) {
        break missingId;
      }

      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.order_no_tv;
      TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNoTv == null) {
        break missingId;
      }

      id = R.id.plan_no_tv;
      TextView planNoTv = ViewBindings.findChildViewById(rootView, id);
      if (planNoTv == null) {
        break missingId;
      }

      id = R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      id = R.id.extra_info_ll;
      LinearLayout extraInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoLl == null) {
        break missingId;
      }

      // Each lookup searches below rootView independently, so a view nested inside summary_ll is
      // still found from the root without first going through summary_ll.
      id = R.id.summary_ll;
      LinearLayout summaryLl = ViewBindings.findChildViewById(rootView, id);
      if (summaryLl == null) {
        break missingId;
      }

      id = R.id.request_num_tv;
      TextView requestNumTv = ViewBindings.findChildViewById(rootView, id);
      if (requestNumTv == null) {
        break missingId;
      }

      id = R.id.real_num_tv;
      TextView realNumTv = ViewBindings.findChildViewById(rootView, id);
      if (realNumTv == null) {
        break missingId;
      }

      id = R.id.diff_num_tv;
      TextView diffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (diffNumTv == null) {
        break missingId;
      }

      id = R.id.product_count_tv;
      TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
      if (productCountTv == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      // If a view with id barcode_et exists but is not an EditText, the generic lookup's cast
      // throws ClassCastException here instead of taking the break path.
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

      id = R.id.sort_ll;
      LinearLayout sortLl = ViewBindings.findChildViewById(rootView, id);
      if (sortLl == null) {
        break missingId;
      }

      id = R.id.filter_tv;
      TextView filterTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTv == null) {
        break missingId;
      }

      id = R.id.show_diff_tv;
      TextView showDiffTv = ViewBindings.findChildViewById(rootView, id);
      if (showDiffTv == null) {
        break missingId;
      }

      id = R.id.record_count_tv;
      TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (recordCountTv == null) {
        break missingId;
      }

      // RecyclerView is the AndroidX class; the layout must use it, or a subclass, under this id.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.keyboard_ll;
      LinearLayout keyboardLl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLl == null) {
        break missingId;
      }

      id = R.id.save_ll;
      LinearLayout saveLl = ViewBindings.findChildViewById(rootView, id);
      if (saveLl == null) {
        break missingId;
      }

      id = R.id.real_pick_num_tv;
      TextView realPickNumTv = ViewBindings.findChildViewById(rootView, id);
      if (realPickNumTv == null) {
        break missingId;
      }

      id = R.id.sum_diff_num_tv;
      TextView sumDiffNumTv = ViewBindings.findChildViewById(rootView, id);
      if (sumDiffNumTv == null) {
        break missingId;
      }

      id = R.id.edit_hold_tv;
      TextView editHoldTv = ViewBindings.findChildViewById(rootView, id);
      if (editHoldTv == null) {
        break missingId;
      }

      id = R.id.next_tv;
      TextView nextTv = ViewBindings.findChildViewById(rootView, id);
      if (nextTv == null) {
        break missingId;
      }

      id = R.id.commit_tv;
      TextView commitTv = ViewBindings.findChildViewById(rootView, id);
      if (commitTv == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups succeed. The root is cast to LinearLayout here
      // without a check, so a different root type fails with ClassCastException rather than the
      // missing-view message.
      return new ActivityPickingBinding((LinearLayout) rootView, topLl, backIv, titleTv, rightTv, companyNameTv, arrowIv, statusTv, orderNoTv, planNoTv, remarkTv, extraInfoLl, summaryLl, requestNumTv, realNumTv, diffNumTv, productCountTv, searchLl, scanLl, barcodeEt, clearIv, sortLl, filterTv, showDiffTv, recordCountTv, recyclerView, keyboardLl, saveLl, realPickNumTv, sumDiffNumTv, editHoldTv, nextTv, commitTv);
    }
    // Resolves the numeric id to its resource name so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception surfaces at inflate or bind time, before any field of a binding can be read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
