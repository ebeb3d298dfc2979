/*
 * Inflates the pop_flow_request_select layout, or wraps a tree already built from it, and returns
 * one object with a typed reference to each of its sixteen named child views plus the root. Calls
 * run from inflate to bind to the private constructor. inflate builds the view tree. bind looks up
 * every child by id in a fixed order, then either constructs the binding or throws on the first id
 * it cannot find. Instances share no state, and each call builds a new binding over the tree it is
 * given.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of pop_flow_request_select. Every field is non-null once bind
 * returns.
 */
public final class PopFlowRequestSelectBinding implements ViewBinding {
  /**
   * This is the view that bind was called on. getRoot returns it as a LinearLayout, which Java
   * allows as a covariant override of ViewBinding.getRoot.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView hintTv;
  @NonNull
  public final LinearLayout qtyLayout;
  @NonNull
  public final ImageView qtyMinusBtn;
  @NonNull
  public final TextView qtyActualEt;
  @NonNull
  public final ImageView qtyAddBtn;
  @NonNull
  public final LinearLayout areaLayout;
  @NonNull
  public final LinearLayout areaSelectLayout;
  @NonNull
  public final TextView areaTv;
  @NonNull
  public final LinearLayout manualHandleLayout;
  @NonNull
  public final ImageView manualHandleCheck;
  @NonNull
  public final LinearLayout extLayout;
  @NonNull
  public final TextView extTv;
  @NonNull
  public final TextView fun1Btn;
  @NonNull
  public final TextView fun2Btn;
  @NonNull
  public final TextView fun3Btn;
  @NonNull
  public final TextView cancelBtn;
  /**
   * Only bind calls this, after it has checked that every argument is non-null, so the constructor
   * stores them without checking.
   */
  private PopFlowRequestSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintTv,
      @NonNull LinearLayout qtyLayout,
      @NonNull ImageView qtyMinusBtn,
      @NonNull TextView qtyActualEt,
      @NonNull ImageView qtyAddBtn,
      @NonNull LinearLayout areaLayout,
      @NonNull LinearLayout areaSelectLayout,
      @NonNull TextView areaTv,
      @NonNull LinearLayout manualHandleLayout,
      @NonNull ImageView manualHandleCheck,
      @NonNull LinearLayout extLayout,
      @NonNull TextView extTv,
      @NonNull TextView fun1Btn,
      @NonNull TextView fun2Btn,
      @NonNull TextView fun3Btn,
      @NonNull TextView cancelBtn) {
    this.rootView = rootView;
    this.hintTv = hintTv;
    this.qtyLayout = qtyLayout;
    this.qtyMinusBtn = qtyMinusBtn;
    this.qtyActualEt = qtyActualEt;
    this.qtyAddBtn = qtyAddBtn;
    this.areaLayout = areaLayout;
    this.areaSelectLayout = areaSelectLayout;
    this.areaTv = areaTv;
    this.manualHandleLayout = manualHandleLayout;
    this.manualHandleCheck = manualHandleCheck;
    this.extLayout = extLayout;
    this.extTv = extTv;
    this.fun1Btn = fun1Btn;
    this.fun2Btn = fun2Btn;
    this.fun3Btn = fun3Btn;
    this.cancelBtn = cancelBtn;
  }

  /**
   * Returns the same root on every call; the binding never replaces it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This form passes no parent, so the root gets no layout params from a container, and the caller
   * must add it to one.
   */
  @NonNull
  public static PopFlowRequestSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflate overloads and bind all produce a fully checked binding; they differ only in where
   * the view tree comes from.
   */
  @NonNull
  public static PopFlowRequestSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate returns the parent rather than the layout
    // root when asked to attach. Passing parent still turns the root's layout_ attributes into
    // layout params for that parent.
    View root = inflater.inflate(R.layout.pop_flow_request_select, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFlowRequestSelectBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was missing.
    int id;
    // A missing view breaks out of this labeled block, past the constructor call, to the throw
    // below. A full pass returns from inside the block.
    missingId: {
      id = R.id.hint_tv;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type. A view with the right id but another class therefore fails here with
      // ClassCastException.
      TextView hintTv = ViewBindings.findChildViewById(rootView, id);
      if (hintTv == null) {
        break missingId;
      }

      id = R.id.qty_layout;
      LinearLayout qtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyLayout == null) {
        break missingId;
      }

      id = R.id.qty_minus_btn;
      ImageView qtyMinusBtn = ViewBindings.findChildViewById(rootView, id);
      if (qtyMinusBtn == null) {
        break missingId;
      }

      id = R.id.qty_actual_et;
      TextView qtyActualEt = ViewBindings.findChildViewById(rootView, id);
      if (qtyActualEt == null) {
        break missingId;
      }

      id = R.id.qty_add_btn;
      ImageView qtyAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (qtyAddBtn == null) {
        break missingId;
      }

      id = R.id.area_layout;
      LinearLayout areaLayout = ViewBindings.findChildViewById(rootView, id);
      if (areaLayout == null) {
        break missingId;
      }

      id = R.id.area_select_layout;
      LinearLayout areaSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (areaSelectLayout == null) {
        break missingId;
      }

      id = R.id.area_tv;
      TextView areaTv = ViewBindings.findChildViewById(rootView, id);
      if (areaTv == null) {
        break missingId;
      }

      id = R.id.manual_handle_layout;
      LinearLayout manualHandleLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualHandleLayout == null) {
        break missingId;
      }

      id = R.id.manual_handle_check;
      ImageView manualHandleCheck = ViewBindings.findChildViewById(rootView, id);
      if (manualHandleCheck == null) {
        break missingId;
      }

      id = R.id.ext_layout;
      LinearLayout extLayout = ViewBindings.findChildViewById(rootView, id);
      if (extLayout == null) {
        break missingId;
      }

      id = R.id.ext_tv;
      TextView extTv = ViewBindings.findChildViewById(rootView, id);
      if (extTv == null) {
        break missingId;
      }

      id = R.id.fun1_btn;
      TextView fun1Btn = ViewBindings.findChildViewById(rootView, id);
      if (fun1Btn == null) {
        break missingId;
      }

      id = R.id.fun2_btn;
      TextView fun2Btn = ViewBindings.findChildViewById(rootView, id);
      if (fun2Btn == null) {
        break missingId;
      }

      id = R.id.fun3_btn;
      TextView fun3Btn = ViewBindings.findChildViewById(rootView, id);
      if (fun3Btn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded. The cast throws ClassCastException
      // if the layout's root is not a LinearLayout.
      return new PopFlowRequestSelectBinding((LinearLayout) rootView, hintTv, qtyLayout, qtyMinusBtn, qtyActualEt, qtyAddBtn, areaLayout, areaSelectLayout, areaTv, manualHandleLayout, manualHandleCheck, extLayout, extTv, fun1Btn, fun2Btn, fun3Btn, cancelBtn);
    }
    // Example: if hint_tv is present but qty_layout is absent, id still holds R.id.qty_layout.
    // getResourceName then returns its full name, ending in id/qty_layout, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, so no partially filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
