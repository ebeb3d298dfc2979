/*
 * Binds a dialog of three TextViews looked up under a LinearLayout root that also serves as
 * contentLl. inflate creates the view and calls bind. bind checks batch_no_tv, qty_et and stock_tv
 * in that order and throws a NullPointerException naming the first one missing; otherwise it
 * builds the binding through the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of dialog_multi_check_batch; the root is the content layout itself.
 */
public final class DialogMultiCheckBatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView batchNoTv;

  /**
   * The same object as rootView, set in the constructor without a lookup.
   */
  @NonNull
  public final LinearLayout contentLl;

  /**
   * Declared as TextView, so any TextView subclass under qty_et binds here; another view type
   * throws ClassCastException in bind.
   */
  @NonNull
  public final TextView qtyEt;

  @NonNull
  public final TextView stockTv;

  /**
   * contentLl is not a parameter; it is assigned from rootView.
   */
  private DialogMultiCheckBatchBinding(@NonNull LinearLayout rootView, @NonNull TextView batchNoTv, @NonNull TextView qtyEt, @NonNull TextView stockTv) {
    this.rootView = rootView;
    this.batchNoTv = batchNoTv;
    this.contentLl = rootView;
    this.qtyEt = qtyEt;
    this.stockTv = stockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiCheckBatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiCheckBatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_multi_check_batch, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiCheckBatchBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id naming the lookup that failed; findChildViewById only searches below
    // the root.
    missingId: {
      id = R.id.batch_no_tv;
      TextView batchNoTv = ViewBindings.findChildViewById(rootView, id);
      if (batchNoTv == null) {
        break missingId;
      }

      id = R.id.qty_et;
      TextView qtyEt = ViewBindings.findChildViewById(rootView, id);
      if (qtyEt == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      return new DialogMultiCheckBatchBinding((LinearLayout) rootView, batchNoTv, qtyEt, stockTv);
    }
    // Example: if qty_et is missing, id is still R.id.qty_et after the break, so its full resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
