/*
 * Binds the sixteen id-bearing views of fragment_flow to final fields. There are eight
 * LinearLayout sections, seven count and date TextViews, and one filter button. Either inflate
 * method inflates the layout and passes its root to bind. bind searches for each view below the
 * root in alphabetical order of its id name and builds the binding only when all sixteen are
 * found. On the first id it cannot find, it throws a NullPointerException with that id's resource
 * name, so a caller never receives a binding with a null field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The views of fragment_flow that have an id, each looked up once by bind; every one is required.
 */
public final class FragmentFlowBinding implements ViewBinding {
  /**
   * The layout root. getRoot returns it, and it is the view a fragment would hand back as its
   * content.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout allocateSummaryLl;

  @NonNull
  public final android.widget.TextView allotReceiveOrderCountTv;

  /**
   * Unlike dialog_multi_check_new, where the content layout is the root itself, here content_ll is
   * looked up as a child, so it must sit below the root.
   */
  @NonNull
  public final android.widget.LinearLayout contentLl;

  @NonNull
  public final android.widget.LinearLayout donePickLl;

  @NonNull
  public final android.widget.LinearLayout doneReceiveMaterialLl;

  @NonNull
  public final android.widget.Button filterBtn;

  @NonNull
  public final android.widget.TextView finishedReceiptOrderCountTv;

  @NonNull
  public final android.widget.TextView nearlySevenTv;

  @NonNull
  public final android.widget.TextView nearlyThreeTv;

  @NonNull
  public final android.widget.LinearLayout pickSummaryLl;

  @NonNull
  public final android.widget.TextView receiptOrderCountTv;

  @NonNull
  public final android.widget.TextView receiveOrderCountTv;

  @NonNull
  public final android.widget.LinearLayout receiveSummaryLl;

  @NonNull
  public final android.widget.TextView selectDateTv;

  @NonNull
  public final android.widget.LinearLayout waitAllocateReceiveMaterialLl;

  @NonNull
  public final android.widget.LinearLayout waitReceiveMaterialLl;

  private FragmentFlowBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout allocateSummaryLl, @NonNull android.widget.TextView allotReceiveOrderCountTv, @NonNull android.widget.LinearLayout contentLl, @NonNull android.widget.LinearLayout donePickLl, @NonNull android.widget.LinearLayout doneReceiveMaterialLl, @NonNull android.widget.Button filterBtn, @NonNull android.widget.TextView finishedReceiptOrderCountTv, @NonNull android.widget.TextView nearlySevenTv, @NonNull android.widget.TextView nearlyThreeTv, @NonNull android.widget.LinearLayout pickSummaryLl, @NonNull android.widget.TextView receiptOrderCountTv, @NonNull android.widget.TextView receiveOrderCountTv, @NonNull android.widget.LinearLayout receiveSummaryLl, @NonNull android.widget.TextView selectDateTv, @NonNull android.widget.LinearLayout waitAllocateReceiveMaterialLl, @NonNull android.widget.LinearLayout waitReceiveMaterialLl) {
    this.rootView = rootView;
    this.allocateSummaryLl = allocateSummaryLl;
    this.allotReceiveOrderCountTv = allotReceiveOrderCountTv;
    this.contentLl = contentLl;
    this.donePickLl = donePickLl;
    this.doneReceiveMaterialLl = doneReceiveMaterialLl;
    this.filterBtn = filterBtn;
    this.finishedReceiptOrderCountTv = finishedReceiptOrderCountTv;
    this.nearlySevenTv = nearlySevenTv;
    this.nearlyThreeTv = nearlyThreeTv;
    this.pickSummaryLl = pickSummaryLl;
    this.receiptOrderCountTv = receiptOrderCountTv;
    this.receiveOrderCountTv = receiveOrderCountTv;
    this.receiveSummaryLl = receiveSummaryLl;
    this.selectDateTv = selectDateTv;
    this.waitAllocateReceiveMaterialLl = waitAllocateReceiveMaterialLl;
    this.waitReceiveMaterialLl = waitReceiveMaterialLl;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind needs. When asked, the
    // root is attached by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched for, so after a break it names the view that was
    // missing.
    int id;
    // Each lookup breaks out of this block on failure; only complete success reaches the return
    // inside it.
    missingId: {
      // Lookups run in alphabetical order of the id names. If both pick_summary_ll and filter_btn
      // were missing, filter_btn would be reported, because it is searched first.
      id = R.id.allocate_summary_ll;
      android.widget.LinearLayout allocateSummaryLl = ViewBindings.findChildViewById(rootView, id);
      if (allocateSummaryLl == null) {
        break missingId;
      }

      id = R.id.allot_receive_order_count_tv;
      android.widget.TextView allotReceiveOrderCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allotReceiveOrderCountTv == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so a layout whose root carried
      // content_ll would fail at this step.
      id = R.id.content_ll;
      android.widget.LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.done_pick_ll;
      android.widget.LinearLayout donePickLl = ViewBindings.findChildViewById(rootView, id);
      if (donePickLl == null) {
        break missingId;
      }

      id = R.id.done_receive_material_ll;
      android.widget.LinearLayout doneReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (doneReceiveMaterialLl == null) {
        break missingId;
      }

      // The only Button in the layout; every other field is a LinearLayout or a TextView.
      id = R.id.filter_btn;
      android.widget.Button filterBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterBtn == null) {
        break missingId;
      }

      id = R.id.finished_receipt_order_count_tv;
      android.widget.TextView finishedReceiptOrderCountTv = ViewBindings.findChildViewById(rootView, id);
      if (finishedReceiptOrderCountTv == null) {
        break missingId;
      }

      id = R.id.nearly_seven_tv;
      android.widget.TextView nearlySevenTv = ViewBindings.findChildViewById(rootView, id);
      if (nearlySevenTv == null) {
        break missingId;
      }

      id = R.id.nearly_three_tv;
      android.widget.TextView nearlyThreeTv = ViewBindings.findChildViewById(rootView, id);
      if (nearlyThreeTv == null) {
        break missingId;
      }

      id = R.id.pick_summary_ll;
      android.widget.LinearLayout pickSummaryLl = ViewBindings.findChildViewById(rootView, id);
      if (pickSummaryLl == null) {
        break missingId;
      }

      id = R.id.receipt_order_count_tv;
      android.widget.TextView receiptOrderCountTv = ViewBindings.findChildViewById(rootView, id);
      if (receiptOrderCountTv == null) {
        break missingId;
      }

      id = R.id.receive_order_count_tv;
      android.widget.TextView receiveOrderCountTv = ViewBindings.findChildViewById(rootView, id);
      if (receiveOrderCountTv == null) {
        break missingId;
      }

      id = R.id.receive_summary_ll;
      android.widget.LinearLayout receiveSummaryLl = ViewBindings.findChildViewById(rootView, id);
      if (receiveSummaryLl == null) {
        break missingId;
      }

      id = R.id.select_date_tv;
      android.widget.TextView selectDateTv = ViewBindings.findChildViewById(rootView, id);
      if (selectDateTv == null) {
        break missingId;
      }

      id = R.id.wait_allocate_receive_material_ll;
      android.widget.LinearLayout waitAllocateReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateReceiveMaterialLl == null) {
        break missingId;
      }

      id = R.id.wait_receive_material_ll;
      android.widget.LinearLayout waitReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitReceiveMaterialLl == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new FragmentFlowBinding((android.widget.LinearLayout) rootView, allocateSummaryLl, allotReceiveOrderCountTv, contentLl, donePickLl, doneReceiveMaterialLl, filterBtn, finishedReceiptOrderCountTv, nearlySevenTv, nearlyThreeTv, pickSummaryLl, receiptOrderCountTv, receiveOrderCountTv, receiveSummaryLl, selectDateTv, waitAllocateReceiveMaterialLl, waitReceiveMaterialLl);
    }
    // getResourceName gives the package:type/entry form, so the message names the layout entry
    // that is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
