/*
 * Wraps the activity_rfid_ctg_select layout so callers reach its load and open buttons as fields.
 * inflate creates the unattached root and optionally adds it to parent. bind finds both buttons by
 * id before the private constructor stores them with the LinearLayout root.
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
 * Views of the RFID plan's category screen: load the categories, open the RFID check.
 */
public final class ActivityRfidCtgSelectBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button loadBtn;

  @NonNull
  public final android.widget.Button openBtn;

  private ActivityRfidCtgSelectBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.Button loadBtn, @NonNull android.widget.Button openBtn) {
    this.rootView = rootView;
    this.loadBtn = loadBtn;
    this.openBtn = openBtn;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRfidCtgSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRfidCtgSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout's root, which bind casts;
    // a true attachToParent then requires parent to be non-null for addView.
    View root = inflater.inflate(R.layout.activity_rfid_ctg_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRfidCtgSelectBinding bind(@NonNull View rootView) {
    // Both lookups use findViewById directly, which also matches rootView itself, and store the
    // results as returned.
    android.widget.Button loadBtn = rootView.findViewById(R.id.load_btn);
    android.widget.Button openBtn = rootView.findViewById(R.id.open_btn);
    return new ActivityRfidCtgSelectBinding((android.widget.LinearLayout) rootView, loadBtn, openBtn);
  }
}
