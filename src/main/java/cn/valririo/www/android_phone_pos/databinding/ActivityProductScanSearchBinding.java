/*
 * Gives typed access to the back image and the search button of the activity_product_scan_search
 * layout. inflate builds the view tree without attaching it and optionally adds it to a parent.
 * bind then looks up both views by id and stores them with the LinearLayout root.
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
 * Views of the scan search screen: back and the search button.
 */
public final class ActivityProductScanSearchBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backBtn;

  @NonNull
  public final android.widget.Button searchBtn;

  private ActivityProductScanSearchBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView backBtn, @NonNull android.widget.Button searchBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductScanSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductScanSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent, while parent still supplies
    // layout parameters; attaching is done by addView, which needs a non-null parent when the flag
    // is true.
    View root = inflater.inflate(R.layout.activity_product_scan_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductScanSearchBinding bind(@NonNull View rootView) {
    // Each lookup searches rootView and its descendants with findViewById and stores whatever it
    // returns; the cast below requires a LinearLayout root or throws ClassCastException.
    android.widget.ImageView backBtn = rootView.findViewById(R.id.back_btn);
    android.widget.Button searchBtn = rootView.findViewById(R.id.search_btn);
    return new ActivityProductScanSearchBinding((android.widget.LinearLayout) rootView, backBtn, searchBtn);
  }
}
