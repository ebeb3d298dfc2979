/*
 * Produces a holder for one stock-flow row that exposes six TextViews and a LinearLayout. inflate
 * turns the layout into a view and passes it to bind. bind checks the seven children one by one
 * and throws at the first one missing; only after all pass does it call the private constructor.
 * getRoot returns the LinearLayout root given to bind.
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
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding of adapter_stock_flow: one stock flow row.
 */
public final class AdapterStockFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderNoTv;

  @NonNull
  public final TextView stateTv;

  @NonNull
  public final TextView companyTv;

  @NonNull
  public final TextView infoTv;

  @NonNull
  public final LinearLayout remarkLl;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView copyBtn;

  /**
   * Assigns views that bind has already checked; no lookup or validation happens here.
   */
  private AdapterStockFlowBinding(@NonNull LinearLayout rootView, @NonNull TextView orderNoTv, @NonNull TextView stateTv, @NonNull TextView companyTv, @NonNull TextView infoTv, @NonNull LinearLayout remarkLl, @NonNull TextView remarkTv, @NonNull TextView copyBtn) {
    this.rootView = rootView;
    this.orderNoTv = orderNoTv;
    this.stateTv = stateTv;
    this.companyTv = companyTv;
    this.infoTv = infoTv;
    this.remarkLl = remarkLl;
    this.remarkTv = remarkTv;
    this.copyBtn = copyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStockFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStockFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the parent, when given, only contributes layout
    // parameters to the inflated root.
    View root = inflater.inflate(R.layout.adapter_stock_flow, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise addView is called on null
      // and throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view the layout lacks.
   */
  @NonNull
  public static AdapterStockFlowBinding bind(@NonNull View rootView) {
    // findViewById searches the root and all its descendants and returns null when no view carries
    // the id.
    TextView orderNoTv = rootView.findViewById(R.id.order_no_tv);
    if (orderNoTv == null) {
      throw new NullPointerException("Missing required view with ID: order_no_tv");
    }
    TextView stateTv = rootView.findViewById(R.id.state_tv);
    if (stateTv == null) {
      throw new NullPointerException("Missing required view with ID: state_tv");
    }
    // Example: if company_tv is missing, the first two checks pass and this one throws with the
    // text "Missing required view with ID: company_tv"; the constructor is never reached.
    TextView companyTv = rootView.findViewById(R.id.company_tv);
    if (companyTv == null) {
      throw new NullPointerException("Missing required view with ID: company_tv");
    }
    TextView infoTv = rootView.findViewById(R.id.info_tv);
    if (infoTv == null) {
      throw new NullPointerException("Missing required view with ID: info_tv");
    }
    // Both remark_ll and remark_tv are required; a layout that lacks either one fails bind.
    LinearLayout remarkLl = rootView.findViewById(R.id.remark_ll);
    if (remarkLl == null) {
      throw new NullPointerException("Missing required view with ID: remark_ll");
    }
    TextView remarkTv = rootView.findViewById(R.id.remark_tv);
    if (remarkTv == null) {
      throw new NullPointerException("Missing required view with ID: remark_tv");
    }
    // copy_btn is typed as TextView, so any TextView subclass in the layout satisfies it, while
    // another view type throws ClassCastException at this assignment.
    TextView copyBtn = rootView.findViewById(R.id.copy_btn);
    if (copyBtn == null) {
      throw new NullPointerException("Missing required view with ID: copy_btn");
    }
    // Reached only after all seven checks pass; a root that is not a LinearLayout throws
    // ClassCastException here.
    return new AdapterStockFlowBinding((LinearLayout) rootView, orderNoTv, stateTv, companyTv, infoTv, remarkLl, remarkTv, copyBtn);
  }
}
