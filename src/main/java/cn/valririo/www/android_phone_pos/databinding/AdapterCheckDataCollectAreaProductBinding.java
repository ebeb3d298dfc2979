/*
 * bind casts an already inflated view to LinearLayout, and the private constructor resolves seven
 * child views with findViewById. It stores them in public final fields for the code that fills the
 * row, and getRoot returns the same root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of a product row of a finished collecting task: picture, name, barcode, spec, unit, category, quantity.
 */
public final class AdapterCheckDataCollectAreaProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final NetworkImageView img;
  @NonNull
  public final TextView nameTv;
  @NonNull
  public final TextView barcodeTv;
  @NonNull
  public final TextView specTv;
  @NonNull
  public final TextView unitTv;
  @NonNull
  public final TextView categoryTv;
  @NonNull
  public final TextView quantityTv;

  /**
   * The lookups use the R class imported from the warehouseJob package, and each one searches
   * rootView and its descendants.
   */
  private AdapterCheckDataCollectAreaProductBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.img = rootView.findViewById(R.id.img);
    this.nameTv = rootView.findViewById(R.id.name_tv);
    this.barcodeTv = rootView.findViewById(R.id.barcode_tv);
    this.specTv = rootView.findViewById(R.id.spec_tv);
    this.unitTv = rootView.findViewById(R.id.unit_tv);
    this.categoryTv = rootView.findViewById(R.id.category_tv);
    this.quantityTv = rootView.findViewById(R.id.quantity_tv);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCheckDataCollectAreaProductBinding bind(@NonNull View rootView) {
    // No inflate overload exists here, so callers supply a view already built from the layout; a
    // root other than LinearLayout throws ClassCastException.
    return new AdapterCheckDataCollectAreaProductBinding((LinearLayout) rootView);
  }
}
