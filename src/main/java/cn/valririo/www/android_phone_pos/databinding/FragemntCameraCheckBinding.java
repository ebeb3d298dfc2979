/*
 * Binds fragemnt_camera_check's barcode scanner view, list and scan frame image to typed fields.
 * Only the three-argument inflate is offered, so callers always choose the parent and whether to
 * attach. bind looks the views up in a fixed order and throws a NullPointerException naming the
 * first one missing.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Typed references to the views of fragemnt_camera_check.
 */
public final class FragemntCameraCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * A barcode scanner view from the ZXing Android Embedded library, found by id like the other
   * views.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeV;

  @NonNull
  public final ListView checkedLs;

  @NonNull
  public final ImageView scanRectIv;

  private FragemntCameraCheckBinding(@NonNull LinearLayout root, @NonNull DecoratedBarcodeView barcodeV,
      @NonNull ListView checkedLs, @NonNull ImageView scanRectIv) {
    this.root = root;
    this.barcodeV = barcodeV;
    this.checkedLs = checkedLs;
    this.scanRectIv = scanRectIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragemntCameraCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; a requested attachment
    // is done next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragemnt_camera_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragemntCameraCheckBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id naming the view that was not found, for the error path after the block.
    missingId: {
      id = R.id.barcode_v;
      DecoratedBarcodeView barcodeV = ViewBindings.findChildViewById(rootView, id);
      if (barcodeV == null) {
        break missingId;
      }

      id = R.id.checked_ls;
      ListView checkedLs = ViewBindings.findChildViewById(rootView, id);
      if (checkedLs == null) {
        break missingId;
      }

      id = R.id.scan_rect_iv;
      ImageView scanRectIv = ViewBindings.findChildViewById(rootView, id);
      if (scanRectIv == null) {
        break missingId;
      }

      // Reached only when all three views exist; the layout root must be a LinearLayout.
      return new FragemntCameraCheckBinding((LinearLayout) rootView, barcodeV, checkedLs, scanRectIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
