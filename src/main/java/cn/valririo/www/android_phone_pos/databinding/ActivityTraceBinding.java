/*
 * Holds typed references to the trace screen's views, among them a custom EmptyView and the RFID
 * row. The single inflate inflates the layout, adds it to the parent if asked, and passes the root
 * to the constructor. The constructor fills every field through find. find checks each lookup and
 * throws at the first absent id, so a returned binding has all eleven views.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of activity_trace: the code input, the RFID row, the scan mode
 * choice and the list.
 */
public final class ActivityTraceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull public final EditText inputEt;
  @NonNull public final ImageView clearIv;
  @NonNull public final ImageView scanIv;
  @NonNull public final LinearLayout rfidLayout;
  @NonNull public final ImageView rotateIv;
  @NonNull public final Button syncBtn;
  @NonNull public final Button testBtn;
  @NonNull public final RadioButton scanRb;
  @NonNull public final RadioButton scanSettingsRb;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final EmptyView emptyView;

  private ActivityTraceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Because find can throw, construction stops at the first missing id; without scan_rb, for
    // example, the exception names scan_rb and no binding is returned.
    inputEt = find(rootView, R.id.input_et);
    clearIv = find(rootView, R.id.clear_iv);
    scanIv = find(rootView, R.id.scan_iv);
    rfidLayout = find(rootView, R.id.rfid_layout);
    rotateIv = find(rootView, R.id.rotate_iv);
    syncBtn = find(rootView, R.id.sync_btn);
    testBtn = find(rootView, R.id.test_btn);
    scanRb = find(rootView, R.id.scan_rb);
    scanSettingsRb = find(rootView, R.id.scan_settings_rb);
    recyclerView = find(rootView, R.id.recycler_view);
    emptyView = find(rootView, R.id.empty_view);
  }

  /**
   * V is inferred from the field being assigned, so a view of the wrong class fails with a
   * ClassCastException at that assignment, not inside this method.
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
  public static ActivityTraceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_trace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityTraceBinding((LinearLayout) root);
  }
}
