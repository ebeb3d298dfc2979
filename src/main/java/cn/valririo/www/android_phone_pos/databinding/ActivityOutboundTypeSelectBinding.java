/*
 * Gives typed access to the views of activity_outbound_type_select. Unlike the other bindings
 * here, the lookups happen inside the constructor through a small generic helper. There is no
 * bind(View) method, so inflate is the only way to obtain an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of activity_outbound_type_select: the outbound type, supplier and
 * price rows and the next button.
 */
public final class ActivityOutboundTypeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull public final LinearLayout outboundTypeLl;
  @NonNull public final TextView outboundTypeTv;
  @NonNull public final LinearLayout supplierLl;
  @NonNull public final TextView supplierTv;
  @NonNull public final View supplierDivider;
  @NonNull public final LinearLayout outboundPriceLl;
  @NonNull public final TextView outboundPriceTv;
  @NonNull public final Button nextBtn;

  /**
   * Each find call throws at the first missing id, so construction either completes with all eight
   * views set or throws and yields no object. The final fields are assigned in declaration order.
   */
  private ActivityOutboundTypeSelectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    outboundTypeLl = find(rootView, R.id.outbound_type_ll);
    outboundTypeTv = find(rootView, R.id.outbound_type_tv);
    supplierLl = find(rootView, R.id.supplier_ll);
    supplierTv = find(rootView, R.id.supplier_tv);
    supplierDivider = find(rootView, R.id.supplier_divider);
    outboundPriceLl = find(rootView, R.id.outbound_price_ll);
    outboundPriceTv = find(rootView, R.id.outbound_price_tv);
    nextBtn = find(rootView, R.id.next_btn);
  }

  /**
   * V is inferred from the field being assigned, so the cast to the concrete type happens at the
   * caller's assignment. A wrong view class there throws ClassCastException. supplierDivider takes
   * a plain View and needs no narrowing.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutboundTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutboundTypeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and only added afterwards; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_outbound_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // There is no separate bind step: the cast to LinearLayout and all lookups run in the
    // constructor.
    return new ActivityOutboundTypeSelectBinding((LinearLayout) root);
  }
}
