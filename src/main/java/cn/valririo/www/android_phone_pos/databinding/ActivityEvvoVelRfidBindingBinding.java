/*
 * Wraps an inflated activity_evvo_vel_rfid_binding view tree: inflate builds it, bind looks up two
 * ListViews and a TextView by id, and the private constructor only stores what bind hands it. Both
 * inflate overloads end in bind, and bind can also wrap a tree that was inflated elsewhere.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the table service's RFID binding screen: the categories, the subcategory picked, the products.
 */
public final class ActivityEvvoVelRfidBindingBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ListView ctgLs;

  @NonNull
  public final android.widget.TextView subcategoryTv;

  @NonNull
  public final android.widget.ListView productLs;

  private ActivityEvvoVelRfidBindingBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.ListView ctgLs, @NonNull android.widget.TextView subcategoryTv,
      @NonNull android.widget.ListView productLs) {
    this.rootView = rootView;
    this.ctgLs = ctgLs;
    this.subcategoryTv = subcategoryTv;
    this.productLs = productLs;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelRfidBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelRfidBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_evvo_vel_rfid_binding, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvoVelRfidBindingBinding bind(@NonNull View rootView) {
    android.widget.ListView ctgLs = rootView.findViewById(R.id.ctg_ls);
    android.widget.TextView subcategoryTv = rootView.findViewById(R.id.subcategory_tv);
    android.widget.ListView productLs = rootView.findViewById(R.id.product_ls);
    // The cast requires the layout's root element to be a LinearLayout; any other root throws
    // ClassCastException.
    return new ActivityEvvoVelRfidBindingBinding((android.widget.LinearLayout) rootView, ctgLs, subcategoryTv, productLs);
  }
}
