/*
 * Binds the activity_divide layout to final fields: a LinearLayout root, thirty-two children found
 * by id and rootLayout, which is the root itself. The children include image views, text views, an
 * edit text, a frame layout, a recycler view and several linear layouts. Both inflate methods
 * inflate the layout and hand the root to bind, and bind may also be called directly on a view
 * already inflated from this layout. bind looks up every required child before building the
 * object, so a binding exists only when all of them were found; otherwise it throws an exception
 * naming the first absent id.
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

public final class ActivityDivideBinding implements ViewBinding {
  /**
   * Root handed out by getRoot; bind also stores the same object in rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final TextView companyNameTv;

  @NonNull
  public final LinearLayout diffNumLl;

  @NonNull
  public final TextView diffNumTotalTv;

  @NonNull
  public final LinearLayout extLl;

  @NonNull
  public final TextView filterTv;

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
   * The only RecyclerView in the binding; nothing in this class sets its adapter.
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
   * Set to the root view itself, not found by id, so it is always the same LinearLayout that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout saveCommitLl;

  @NonNull
  public final LinearLayout saveLl;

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
  public final TextView titleTv;

  @NonNull
  public final LinearLayout topLl;

  /**
   * Private and called only from bind once all thirty-two lookups succeeded; the argument order
   * must match the field list, since most arguments share a type and a swap would still compile.
   */
  private ActivityDivideBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIv,
      @NonNull ImageView backIv, @NonNull EditText barcodeEt, @NonNull ImageView clearIv,
      @NonNull TextView commitTv, @NonNull TextView companyNameTv,
      @NonNull LinearLayout diffNumLl, @NonNull TextView diffNumTotalTv,
      @NonNull LinearLayout extLl, @NonNull TextView filterTv, @NonNull FrameLayout keyboardFl,
      @NonNull TextView nextTv, @NonNull TextView orderNumberTv,
      @NonNull TextView pickOrderNumberTv, @NonNull TextView productCountTv,
      @NonNull RecyclerView productRv, @NonNull LinearLayout realNumLl,
      @NonNull TextView realNumTotalTv, @NonNull TextView recordCountTv,
      @NonNull TextView remarkTv, @NonNull TextView requestNumTotalTv, @NonNull TextView rightTv,
      @NonNull LinearLayout rootLayout, @NonNull LinearLayout saveCommitLl,
      @NonNull LinearLayout saveLl, @NonNull LinearLayout searchLl, @NonNull TextView showDiffTv,
      @NonNull LinearLayout sortLl, @NonNull TextView statusNameTv,
      @NonNull LinearLayout sumDiffLl, @NonNull TextView sumDiffNumTv,
      @NonNull TextView titleTv, @NonNull LinearLayout topLl) {
    // Fields are final and assigned once here, so a binding keeps pointing at the same view
    // objects for its whole lifetime.
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.backIv = backIv;
    this.barcodeEt = barcodeEt;
    this.clearIv = clearIv;
    this.commitTv = commitTv;
    this.companyNameTv = companyNameTv;
    this.diffNumLl = diffNumLl;
    this.diffNumTotalTv = diffNumTotalTv;
    this.extLl = extLl;
    this.filterTv = filterTv;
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
    this.rootLayout = rootLayout;
    this.saveCommitLl = saveCommitLl;
    this.saveLl = saveLl;
    this.searchLl = searchLl;
    this.showDiffTv = showDiffTv;
    this.sortLl = sortLl;
    this.statusNameTv = statusNameTv;
    this.sumDiffLl = sumDiffLl;
    this.sumDiffNumTv = sumDiffNumTv;
    this.titleTv = titleTv;
    this.topLl = topLl;
  }

  /**
   * Declared to return LinearLayout rather than View, which the interface permits as a covariant
   * return, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root then has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDivideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root rather than parent, and bind
    // needs that root; parent is still used for layout params.
    View root = inflater.inflate(R.layout.activity_divide, parent, false);
    if (attachToParent) {
      // Attachment is done here by hand after inflation, so attachToParent true requires a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDivideBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Every lookup first stores its id, then breaks out on null; lookups run in alphabetical id
    // order, so only the first missing id is reported and the rest are not checked.
    missingId: {
      // findChildViewById searches the descendants of rootView; ids such as back_iv, commit_tv,
      // keyboard_fl, save_commit_ll and title_tv also appear in the divide-all binding, but each
      // binding searches only its own tree.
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
      // The typed assignment means a view with this id that is not a RecyclerView throws
      // ClassCastException instead of taking the missing-id path; the same holds for every typed
      // lookup here.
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

      // The root is taken directly and needs no check; id is not changed, so a failure in a later
      // lookup still names that lookup's id.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.save_commit_ll;
      LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, id);
      if (saveCommitLl == null) {
        break missingId;
      }

      id = R.id.save_ll;
      LinearLayout saveLl = ViewBindings.findChildViewById(rootView, id);
      if (saveLl == null) {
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

      // Reached only when all thirty-two lookups found views; rootView is cast again for the root
      // field, the same object as rootLayout.
      return new ActivityDivideBinding((LinearLayout) rootView, arrowIv, backIv, barcodeEt,
          clearIv, commitTv, companyNameTv, diffNumLl, diffNumTotalTv, extLl, filterTv, keyboardFl,
          nextTv, orderNumberTv, pickOrderNumberTv, productCountTv, productRv, realNumLl,
          realNumTotalTv, recordCountTv, remarkTv, requestNumTotalTv, rightTv, rootLayout,
          saveCommitLl, saveLl, searchLl, showDiffTv, sortLl, statusNameTv, sumDiffLl, sumDiffNumTv,
          titleTv, topLl);
    }
    // getResourceName expands the int id to package:type/name, so the exception text names the
    // first view, in lookup order, that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
