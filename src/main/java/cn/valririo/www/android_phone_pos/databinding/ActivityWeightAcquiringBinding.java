/*
 * Holds typed references to the weight acquiring screen's views. A Volley NetworkImageView shows
 * the product picture, and text fields show name, barcode, category and price. There are original
 * and current weight texts, plus close and update buttons. Both inflate overloads end in bind,
 * which looks up the nine views with findViewById and passes them with the root to the
 * constructor.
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
 * Views of the weight acquiring screen: the product, its stored weight, the scale reading and the buttons.
 */
public final class ActivityWeightAcquiringBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * A Volley NetworkImageView, which loads its picture from a URL through an ImageLoader given by
   * the caller.
   */
  @NonNull
  public final com.android.volley.toolbox.NetworkImageView productIv;

  @NonNull
  public final android.widget.TextView nameTv;

  @NonNull
  public final android.widget.TextView barcodeTv;

  @NonNull
  public final android.widget.TextView categoryTv;

  @NonNull
  public final android.widget.TextView priceTv;

  @NonNull
  public final android.widget.TextView originalWeightTv;

  @NonNull
  public final android.widget.TextView currentWeightTv;

  @NonNull
  public final android.widget.Button closeBtn;

  @NonNull
  public final android.widget.Button updateWeightBtn;

  /**
   * Arguments are positional; nameTv, barcodeTv, categoryTv, priceTv, originalWeightTv and
   * currentWeightTv are all TextView, so reordering them in bind would still compile and swap the
   * shown values.
   */
  private ActivityWeightAcquiringBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.android.volley.toolbox.NetworkImageView productIv, @NonNull android.widget.TextView nameTv, @NonNull android.widget.TextView barcodeTv, @NonNull android.widget.TextView categoryTv, @NonNull android.widget.TextView priceTv, @NonNull android.widget.TextView originalWeightTv, @NonNull android.widget.TextView currentWeightTv, @NonNull android.widget.Button closeBtn, @NonNull android.widget.Button updateWeightBtn) {
    this.rootView = rootView;
    this.productIv = productIv;
    this.nameTv = nameTv;
    this.barcodeTv = barcodeTv;
    this.categoryTv = categoryTv;
    this.priceTv = priceTv;
    this.originalWeightTv = originalWeightTv;
    this.currentWeightTv = currentWeightTv;
    this.closeBtn = closeBtn;
    this.updateWeightBtn = updateWeightBtn;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeightAcquiringBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root's XML layout params are ignored until a container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeightAcquiringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below, only when asked and then with a non-null parent, so bind always
    // receives this layout's own root.
    View root = inflater.inflate(R.layout.activity_weight_acquiring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeightAcquiringBinding bind(@NonNull View rootView) {
    // Each findViewById searches the whole subtree; the results are stored as returned, with no
    // missing-view check.
    com.android.volley.toolbox.NetworkImageView productIv = rootView.findViewById(R.id.product_iv);
    android.widget.TextView nameTv = rootView.findViewById(R.id.name_tv);
    android.widget.TextView barcodeTv = rootView.findViewById(R.id.barcode_tv);
    android.widget.TextView categoryTv = rootView.findViewById(R.id.category_tv);
    android.widget.TextView priceTv = rootView.findViewById(R.id.price_tv);
    android.widget.TextView originalWeightTv = rootView.findViewById(R.id.original_weight_tv);
    android.widget.TextView currentWeightTv = rootView.findViewById(R.id.current_weight_tv);
    android.widget.Button closeBtn = rootView.findViewById(R.id.close_btn);
    android.widget.Button updateWeightBtn = rootView.findViewById(R.id.update_weight_btn);
    // The root cast requires a LinearLayout at the top of activity_weight_acquiring.
    return new ActivityWeightAcquiringBinding((android.widget.LinearLayout) rootView, productIv, nameTv, barcodeTv, categoryTv, priceTv, originalWeightTv, currentWeightTv, closeBtn, updateWeightBtn);
  }
}
