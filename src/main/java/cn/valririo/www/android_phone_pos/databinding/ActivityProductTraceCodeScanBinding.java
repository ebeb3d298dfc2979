/*
 * Holds the views of the trace code scan layout: a barcode scanning view, a network image, text
 * views, a button, a list and a light icon. Only the three-argument inflate is offered, and it
 * hands the inflated root to bind. bind looks up all eight children in field order inside a
 * labeled block. Each step records the id it is about to look up, so the first lookup returning
 * null jumps out with that id and is turned into a NullPointerException naming the resource; when
 * all succeed, the block returns the binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.android.volley.toolbox.NetworkImageView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/**
 * Binds activity_product_trace_code_scan: the camera scan view, the product scanned for and its trace codes.
 */
public final class ActivityProductTraceCodeScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MLCompoundBarcodeView scanView;

  @NonNull
  public final NetworkImageView img;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView lightIv;

  @NonNull
  public final TextView countTv;

  private ActivityProductTraceCodeScanBinding(@NonNull LinearLayout rootView, @NonNull MLCompoundBarcodeView scanView, @NonNull NetworkImageView img, @NonNull TextView barcodeTv, @NonNull TextView nameTv, @NonNull Button okBtn, @NonNull RecyclerView recyclerView, @NonNull ImageView lightIv, @NonNull TextView countTv) {
    this.rootView = rootView;
    this.scanView = scanView;
    this.img = img;
    this.barcodeTv = barcodeTv;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.recyclerView = recyclerView;
    this.lightIv = lightIv;
    this.countTv = countTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists, so callers pass null and false themselves when they want
   * an unattached root; a true attachToParent needs a non-null parent for addView.
   */
  @NonNull
  public static ActivityProductTraceCodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_product_trace_code_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductTraceCodeScanBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it must be assigned before each lookup so the code
    // after the block reports the view that was actually missing.
    int id;
    // Every break leaves the block and falls through to the throw; the only normal exit is the
    // return at its end.
    missingId: {
      id = R.id.scan_view;
      MLCompoundBarcodeView scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }

      id = R.id.img;
      NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.light_iv;
      ImageView lightIv = ViewBindings.findChildViewById(rootView, id);
      if (lightIv == null) {
        break missingId;
      }

      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view, so each constructor argument is
      // non-null; the root cast needs a LinearLayout.
      return new ActivityProductTraceCodeScanBinding((LinearLayout) rootView, scanView, img, barcodeTv, nameTv, okBtn, recyclerView, lightIv, countTv);
    }
    // For example, a layout lacking light_iv leaves id at R.id.light_iv, and getResourceName
    // yields its full name in the package:id/light_iv form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
