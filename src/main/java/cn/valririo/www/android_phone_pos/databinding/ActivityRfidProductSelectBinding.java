/*
 * Gives typed access to the search field, product list, select-all button and selected-count text
 * of activity_rfid_product_select. A single inflate method both inflates the layout and looks up
 * the four views, so there is no separate bind entry point for an already inflated view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the RFID plan's product picker: the search, the product list, select all and the count
 * picked.
 */
public final class ActivityRfidProductSelectBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.EditText searchEt;

  @NonNull
  public final android.widget.ListView productLs;

  @NonNull
  public final android.widget.Button selectAllBtn;

  @NonNull
  public final android.widget.TextView selectedCntTv;

  private ActivityRfidProductSelectBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.EditText searchEt,
      @NonNull android.widget.ListView productLs, @NonNull android.widget.Button selectAllBtn, @NonNull android.widget.TextView selectedCntTv) {
    this.rootView = rootView;
    this.searchEt = searchEt;
    this.productLs = productLs;
    this.selectAllBtn = selectAllBtn;
    this.selectedCntTv = selectedCntTv;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRfidProductSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from inflation; the caller attaches
    // getRoot itself, for example through setContentView.
    View root = inflater.inflate(R.layout.activity_rfid_product_select, null, false);
    // Each findViewById result is inferred to the type of its constructor parameter, and the root
    // must be a LinearLayout for the cast.
    return new ActivityRfidProductSelectBinding((android.widget.LinearLayout) root, root.findViewById(R.id.search_et),
        root.findViewById(R.id.product_ls), root.findViewById(R.id.select_all_btn), root.findViewById(R.id.selected_cnt_tv));
  }
}
