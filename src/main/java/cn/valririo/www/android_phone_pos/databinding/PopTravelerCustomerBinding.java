/*
 * Inflates pop_traveler_customer and gathers its twelve child views into public fields during
 * construction. inflate is the only entry point. It inflates the layout, optionally attaches it,
 * and passes the root to the private constructor, which does every lookup.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of pop_traveler_customer (the traveller-to-member pop).
 */
public final class PopTravelerCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  public final TextView cumulativeTimesTv;
  public final TextView cumulativeAmountTv;
  public final TextView firstArrivalTv;
  public final EditText keywordEt;
  public final Button okBtn;
  public final Button rechargeBtn;
  public final Button continuePayBtn;
  public final ImageView helpIv;
  public final ImageView closeIv;
  public final LinearLayout loadingLl;
  public final LinearLayout successLl;
  public final LinearLayout failLl;

  /**
   * Reached only through inflate, so a binding is always tied to a freshly inflated tree.
   */
  private PopTravelerCustomerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The generic findViewById result is cast to the field's type, so a view of another class
    // throws ClassCastException here rather than later at use.
    cumulativeTimesTv = rootView.findViewById(R.id.cumulative_times_tv);
    cumulativeAmountTv = rootView.findViewById(R.id.cumulative_amount_tv);
    firstArrivalTv = rootView.findViewById(R.id.first_arrival_tv);
    keywordEt = rootView.findViewById(R.id.keyword_et);
    okBtn = rootView.findViewById(R.id.ok_btn);
    rechargeBtn = rootView.findViewById(R.id.recharge_btn);
    continuePayBtn = rootView.findViewById(R.id.continue_pay_btn);
    helpIv = rootView.findViewById(R.id.help_iv);
    closeIv = rootView.findViewById(R.id.close_iv);
    loadingLl = rootView.findViewById(R.id.loading_ll);
    successLl = rootView.findViewById(R.id.success_ll);
    failLl = rootView.findViewById(R.id.fail_ll);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopTravelerCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root; parent still supplies its layout
    // params.
    View root = inflater.inflate(R.layout.pop_traveler_customer, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups run in the constructor, so no separate bind exists for an existing tree. The
    // root must be a LinearLayout, or the cast throws.
    return new PopTravelerCustomerBinding((LinearLayout) root);
  }
}
