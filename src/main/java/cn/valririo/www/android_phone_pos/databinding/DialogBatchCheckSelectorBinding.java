/*
 * Holds the views of a dialog with a RecyclerView, several TextViews, a plain View and a Button
 * under a LinearLayout root. inflate produces the view and calls bind, which resolves ten children
 * in a fixed order and breaks to a NullPointerException at the first missing one. The private
 * constructor receives only verified views, so every field of a returned binding is set.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of dialog_batch_check_selector; the root is the content layout itself.
 */
public final class DialogBatchCheckSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView batchRv;

  @NonNull
  public final TextView buyAmountTv;

  @NonNull
  public final TextView checkedQtyTv;

  /**
   * Refers to the same LinearLayout as rootView, so any change made through either reference
   * affects one view.
   */
  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView currentStockTv;

  /**
   * Typed as View, so any view type under edit_mode_view is accepted.
   */
  @NonNull
  public final View editModeView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView sellAmountTv;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final TextView takingQtyTv;

  /**
   * contentLl has no parameter because it is taken from rootView; every other argument is a view
   * that bind has verified.
   */
  private DialogBatchCheckSelectorBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView batchRv, @NonNull TextView buyAmountTv, @NonNull TextView checkedQtyTv, @NonNull TextView currentStockTv, @NonNull View editModeView, @NonNull TextView nameTv, @NonNull Button okBtn, @NonNull TextView sellAmountTv, @NonNull TextView stockTv, @NonNull TextView takingQtyTv) {
    this.rootView = rootView;
    // Taken from rootView instead of a lookup; findChildViewById only searches below the root, so
    // a view that is the root cannot be found through it.
    this.contentLl = rootView;
    this.batchRv = batchRv;
    this.buyAmountTv = buyAmountTv;
    this.checkedQtyTv = checkedQtyTv;
    this.currentStockTv = currentStockTv;
    this.editModeView = editModeView;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.sellAmountTv = sellAmountTv;
    this.stockTv = stockTv;
    this.takingQtyTv = takingQtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBatchCheckSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the layout parameters on the layout's root are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBatchCheckSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the parent only lends layout parameters, and attachment is handled
    // next.
    View root = inflater.inflate(R.layout.dialog_batch_check_selector, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBatchCheckSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in this order; each break jumps past the return to the error code, with
    // id naming the lookup that failed.
    missingId: {
      id = R.id.batch_rv;
      RecyclerView batchRv = ViewBindings.findChildViewById(rootView, id);
      if (batchRv == null) {
        break missingId;
      }

      id = R.id.buy_amount_tv;
      TextView buyAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (buyAmountTv == null) {
        break missingId;
      }

      id = R.id.checked_qty_tv;
      TextView checkedQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (checkedQtyTv == null) {
        break missingId;
      }

      id = R.id.current_stock_tv;
      TextView currentStockTv = ViewBindings.findChildViewById(rootView, id);
      if (currentStockTv == null) {
        break missingId;
      }

      id = R.id.edit_mode_view;
      // Declared as View, so this check fails only when no descendant has the id, never because of
      // the view's type.
      View editModeView = ViewBindings.findChildViewById(rootView, id);
      if (editModeView == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      // A view under ok_btn that is not a Button throws ClassCastException here, not the
      // missing-view exception.
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.sell_amount_tv;
      TextView sellAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (sellAmountTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.taking_qty_tv;
      TextView takingQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (takingQtyTv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and that same object becomes both rootView and
      // contentLl.
      return new DialogBatchCheckSelectorBinding((LinearLayout) rootView, batchRv, buyAmountTv, checkedQtyTv, currentStockTv, editModeView, nameTv, okBtn, sellAmountTv, stockTv, takingQtyTv);
    }
    // Example: with the first four views present and edit_mode_view missing, id equals
    // R.id.edit_mode_view, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
